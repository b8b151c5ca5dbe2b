/*
 * Butter Knife binding that sets MainActivity's badge field from the source view on construction
 * and nulls it in unbind. After unbind, this binding holds no reference to the activity.
 */
package cn.branolor.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.branolor.app.R;

import com.flyco.roundview.RoundTextView;

/**
 * Binds MainActivity's message badge on the fourth bottom tab.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if activity_main lacks the id.
    target.mTvItemRedPoint = Utils.findRequiredViewAsType(source, R.id.tv_item_red_point, "field 'mTvItemRedPoint'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvItemRedPoint = null;

    this.target = null;
  }
}

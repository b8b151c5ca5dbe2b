/*
 * Butter Knife binding that fills WalkThroughActivity's pager field from the source view and
 * empties it on unbind.
 */
package cn.branolor.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.branolor.app.R;

/**
 * Binds WalkThroughActivity's pager.
 */
public class WalkThroughActivity_ViewBinding<T extends WalkThroughActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WalkThroughActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if activity_walk_through lacks the id.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;

    // Dropping the reference means this binding no longer keeps the activity.
    this.target = null;
  }
}

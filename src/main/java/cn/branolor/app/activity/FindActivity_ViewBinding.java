/*
 * Butter Knife view binding for FindActivity. The constructor looks up the tab strip and the pager
 * in the source view and assigns them to the activity's fields, and unbind clears them again.
 */
package cn.branolor.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.branolor.app.R;

/**
 * Binds FindActivity's tab strip and pager.
 */
public class FindActivity_ViewBinding<T extends FindActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FindActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if activity_find lacks either id.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.find_tl, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.find_vp, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;

    // Dropping the reference means this binding no longer holds the activity.
    this.target = null;
  }
}

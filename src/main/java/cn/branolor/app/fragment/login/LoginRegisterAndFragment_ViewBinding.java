/*
 * Connects a LoginRegisterAndFragment to its layout. The constructor finds the two label views and
 * the ViewPager in source, stores them in the target's package-visible fields, and sends clicks on
 * the labels to clickToLogin and clickToRegister through debouncing listeners. unbind undoes all
 * of this and may run only once.
 */
package cn.branolor.app.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.branolor.app.R;

public class LoginRegisterAndFragment_ViewBinding<T extends LoginRegisterAndFragment> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can detach the click listener after the target's own field has been set to
   * null.
   */
  private View tvLoginView;

  private View tvRegisterView;

  @UiThread
  public LoginRegisterAndFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, quoting this description, if the id is not in source, so the layout
    // must contain all three ids.
    view = Utils.findRequiredView(source, R.id.id_tv_login, "field 'tv_login' and method 'clickToLogin'");
    target.tv_login = Utils.castView(view, R.id.id_tv_login, "field 'tv_login'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_tv_register, "field 'tv_register' and method 'clickToRegister'");
    target.tv_register = Utils.castView(view, R.id.id_tv_register, "field 'tv_register'", TextView.class);
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToRegister();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_login = null;
    target.tv_register = null;
    target.mViewPager = null;

    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;

    this.target = null;
  }
}

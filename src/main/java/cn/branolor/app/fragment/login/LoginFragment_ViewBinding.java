/*
 * Binds LoginFragment's annotated views and click methods. The constructor looks up each id in the
 * source view, casts it to the field's type and stores it on the target, and for the four
 * clickable views sets a listener that calls the matching method. unbind reverses this by clearing
 * the target's fields and the listeners and dropping the target; a second call throws. Both are
 * meant to run on the UI thread.
 */
package cn.branolor.app.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.branolor.app.R;

import com.flyco.roundview.RoundTextView;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that the bindings are already cleared.
   */
  protected T target;

  /**
   * Kept here so unbind can remove the listener even though it also clears the target's field.
   */
  private View viewBtnLoginOk;

  private View viewIvClearUid;

  private View viewIvShowPwd;

  private View viewTvForget;

  @UiThread
  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the id is missing or has the wrong type, Butter Knife fails with an error that names the
    // field, using the description string.
    target.et_uid = Utils.findRequiredViewAsType(source, R.id.et_login_uid, "field 'et_uid'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'et_password'", EditText.class);
    // Clickable views are first found as plain View and then cast, so the same object is stored on
    // the target and kept here for unbind.
    view = Utils.findRequiredView(source, R.id.btn_login_ok, "field 'btn_login_ok' and method 'clickToLogin'");
    target.btn_login_ok = Utils.castView(view, R.id.btn_login_ok, "field 'btn_login_ok'", RoundTextView.class);
    viewBtnLoginOk = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_uid, "field 'iv_clear_uid' and method 'clickToClearUid'");
    target.iv_clear_uid = Utils.castView(view, R.id.iv_clear_uid, "field 'iv_clear_uid'", ImageView.class);
    viewIvClearUid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToClearUid();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_pwd, "field 'iv_show_pwd' and method 'clickToShowOrHidePwd'");
    target.iv_show_pwd = Utils.castView(view, R.id.iv_show_pwd, "field 'iv_show_pwd'", ImageView.class);
    viewIvShowPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToShowOrHidePwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'tv_forget' and method 'clickToDealForgetPwd'");
    target.tv_forget = Utils.castView(view, R.id.tv_forget, "field 'tv_forget'", TextView.class);
    viewTvForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToDealForgetPwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing views that are already
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_uid = null;
    target.et_password = null;
    target.btn_login_ok = null;
    target.iv_clear_uid = null;
    target.iv_show_pwd = null;
    target.tv_forget = null;

    // Removing the listeners keeps the views from calling into the fragment after unbind.
    viewBtnLoginOk.setOnClickListener(null);
    viewBtnLoginOk = null;
    viewIvClearUid.setOnClickListener(null);
    viewIvClearUid = null;
    viewIvShowPwd.setOnClickListener(null);
    viewIvShowPwd = null;
    viewTvForget.setOnClickListener(null);
    viewTvForget = null;

    this.target = null;
  }
}

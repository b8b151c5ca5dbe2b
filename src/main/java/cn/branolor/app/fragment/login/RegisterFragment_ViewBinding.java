/*
 * Connects a RegisterFragment to its layout. The constructor finds the four input fields, the code
 * button, the show-password icon and the register button, stores them in the target's
 * package-visible fields, and sends clicks on the last three to clickToGetCode, clickToShowPwd and
 * clickToRegister through debouncing listeners. unbind clears those fields and listeners and the
 * target itself, so it may be called only once.
 */
package cn.branolor.app.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.branolor.app.R;

import com.flyco.roundview.RoundTextView;

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept here as well as in the target so that unbind can remove its
   * listener after the target's field has been set to null.
   */
  private View getCodeView;

  private View showPwdView;

  private View registerView;

  @UiThread
  public RegisterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The four inputs have no click handlers, so they are only looked up and cast; a missing id or
    // a view of the wrong type makes this call throw, quoting the field name.
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_register_username, "field 'et_username'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'et_phone'", EditText.class);
    target.et_Code = Utils.findRequiredViewAsType(source, R.id.et_register_code_input, "field 'et_Code'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_register_password, "field 'et_password'", EditText.class);
    // For the three clickable views, findRequiredView and castView run as two steps so the same
    // view can serve as the field value and as the owner of the listener.
    view = Utils.findRequiredView(source, R.id.btn_register_get_code, "field 'btn_getCode' and method 'clickToGetCode'");
    target.btn_getCode = Utils.castView(view, R.id.btn_register_get_code, "field 'btn_getCode'", RoundTextView.class);
    getCodeView = view;
    // DebouncingOnClickListener groups rapid repeated taps, so a double tap on the code button
    // reaches clickToGetCode once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToGetCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_pwd, "field 'iv_show_pwd' and method 'clickToShowPwd'");
    target.iv_show_pwd = Utils.castView(view, R.id.iv_show_pwd, "field 'iv_show_pwd'", ImageView.class);
    showPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToShowPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register_ok, "field 'btn_register' and method 'clickToRegister'");
    target.btn_register = Utils.castView(view, R.id.btn_register_ok, "field 'btn_register'", RoundTextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToRegister();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here instead of removing
    // listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_username = null;
    target.et_phone = null;
    target.et_Code = null;
    target.et_password = null;
    target.btn_getCode = null;
    target.iv_show_pwd = null;
    target.btn_register = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;
    showPwdView.setOnClickListener(null);
    showPwdView = null;
    registerView.setOnClickListener(null);
    registerView = null;

    this.target = null;
  }
}

/*
 * Connects MeFragment to its layout. The constructor looks up each required view in source and
 * assigns the eleven view fields. For each of the fifteen tappable views it attaches a debouncing
 * click listener that calls the matching MeFragment handler. The tappable views are kept in the
 * view2131690530-style fields so that unbind can later detach their listeners. unbind nulls the
 * fragment's view fields, clears every listener and drops target, so it can run only once per
 * binding.
 */
package cn.branolor.app.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.branolor.app.R;
import cn.branolor.app.widget.HorizontalListView;

import com.flyco.roundview.RoundTextView;

/**
 * Generic in T, so the same binding also serves subclasses of MeFragment. It writes MeFragment's
 * package-private fields directly, which is why it sits in the same package.
 */
public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  /**
   * Held until unbind; a null target marks the binding as already cleared.
   */
  protected T target;

  /**
   * Each of these fields keeps one tappable view, only so that unbind can remove its listener.
   */
  private View view2131690530;

  private View view2131690532;

  private View view2131690538;

  private View view2131690540;

  private View view2131690542;

  private View view2131690545;

  private View view2131690548;

  private View view2131690551;

  private View view2131690554;

  private View view2131690555;

  private View view2131690561;

  private View view2131690565;

  private View view2131690559;

  private View view2131690564;

  private View view2131690566;

  @UiThread
  public MeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // my_avatar is both a bound field and a click target, so it is looked up once, cast, stored
    // and then given a listener.
    view = Utils.findRequiredView(source, R.id.my_avatar, "field 'iv_my_avatar' and method 'clickMyAvatar'");
    target.iv_my_avatar = Utils.castView(view, R.id.my_avatar, "field 'iv_my_avatar'", ImageView.class);
    view2131690532 = view;
    // The debouncing listener ignores further taps until the main thread has finished the current
    // frame, which keeps a quick double tap from starting two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyAvatar();
      }
    });
    // Views without a click handler use findRequiredViewAsType, which looks up and casts in one
    // step.
    target.tv_my_name = Utils.findRequiredViewAsType(source, R.id.my_name, "field 'tv_my_name'", TextView.class);
    target.horizontalListView = Utils.findRequiredViewAsType(source, R.id.horizontallistvew_history, "field 'horizontalListView'", HorizontalListView.class);
    target.tv_confirm_deal_redpoint = Utils.findRequiredViewAsType(source, R.id.tv_confirm_deal_redpoint, "field 'tv_confirm_deal_redpoint'", RoundTextView.class);
    target.tv_wait_pay_redpoint = Utils.findRequiredViewAsType(source, R.id.tv_wait_pay_redpoint, "field 'tv_wait_pay_redpoint'", RoundTextView.class);
    target.tv_sign_deal_redpoint = Utils.findRequiredViewAsType(source, R.id.tv_sign_deal_redpoint, "field 'tv_sign_deal_redpoint'", RoundTextView.class);
    target.tv_change_stock_redpoint = Utils.findRequiredViewAsType(source, R.id.tv_change_stock_redpoint, "field 'tv_change_stock_redpoint'", RoundTextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.me_tv_money, "field 'tv_money'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.me_tv_score, "field 'tv_score'", TextView.class);
    target.iv_level = Utils.findRequiredViewAsType(source, R.id.me_iv_level, "field 'iv_level'", ImageView.class);
    target.tv_levelName = Utils.findRequiredViewAsType(source, R.id.me_tv_level_name, "field 'tv_levelName'", RoundTextView.class);
    // Method-only binding: the header row gets a listener and is kept for unbind, but no fragment
    // field is set.
    view = Utils.findRequiredView(source, R.id.ll_myheader, "method 'clickToMorePersonInfo'");
    view2131690530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToMorePersonInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_rl_account, "method 'clickMyAccount'");
    view2131690538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_rl_score, "method 'clickMyScore'");
    view2131690540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyScore();
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_confirm_deal, "method 'clickConfirmDeal'");
    view2131690542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirmDeal();
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_wait_pay, "method 'clickWaitPay'");
    view2131690545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWaitPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_sign_deal, "method 'clickSignDeal'");
    view2131690548 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSignDeal();
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_change_stock, "method 'clickChangeStock'");
    view2131690551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangeStock();
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_my_invest, "method 'clickToMyInvest'");
    view2131690554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToMyInvest();
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_after_invest, "method 'clickAfterIvest'");
    view2131690555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAfterIvest();
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_browse_history, "method 'clickBrowseHistory'");
    view2131690561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBrowseHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_my_setting, "method 'clickToSetting'");
    view2131690565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_browse_attention_project, "method 'clickMyAttention'");
    view2131690559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyAttention();
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_my_vipCenter, "method 'clickVipCenter'");
    view2131690564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVipCenter();
      }
    });
    // Calls cilckYouDuo, spelled exactly as the handler in MeFragment.
    view = Utils.findRequiredView(source, R.id.iv_youduo, "method 'cilckYouDuo'");
    view2131690566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cilckYouDuo();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this. A second call throws IllegalStateException,
   * because target is already null.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the fragment's references to the views it was bound to.
    target.iv_my_avatar = null;
    target.tv_my_name = null;
    target.horizontalListView = null;
    target.tv_confirm_deal_redpoint = null;
    target.tv_wait_pay_redpoint = null;
    target.tv_sign_deal_redpoint = null;
    target.tv_change_stock_redpoint = null;
    target.tv_money = null;
    target.tv_score = null;
    target.iv_level = null;
    target.tv_levelName = null;

    // Each listener captures target, so it is detached from its view before the field is cleared;
    // otherwise the view would keep the fragment reachable.
    view2131690532.setOnClickListener(null);
    view2131690532 = null;
    view2131690530.setOnClickListener(null);
    view2131690530 = null;
    view2131690538.setOnClickListener(null);
    view2131690538 = null;
    view2131690540.setOnClickListener(null);
    view2131690540 = null;
    view2131690542.setOnClickListener(null);
    view2131690542 = null;
    view2131690545.setOnClickListener(null);
    view2131690545 = null;
    view2131690548.setOnClickListener(null);
    view2131690548 = null;
    view2131690551.setOnClickListener(null);
    view2131690551 = null;
    view2131690554.setOnClickListener(null);
    view2131690554 = null;
    view2131690555.setOnClickListener(null);
    view2131690555 = null;
    view2131690561.setOnClickListener(null);
    view2131690561 = null;
    view2131690565.setOnClickListener(null);
    view2131690565 = null;
    view2131690559.setOnClickListener(null);
    view2131690559 = null;
    view2131690564.setOnClickListener(null);
    view2131690564 = null;
    view2131690566.setOnClickListener(null);
    view2131690566 = null;

    // Cleared last; this null is what makes a second unbind throw.
    this.target = null;
  }
}

/*
 * Builds the signed-in user's personal page: it binds the header, the authentication badges, the
 * investment rows, the count badges and a browsing-history strip, then refreshes them from the
 * network on each resume. onResume fires four independent asynchronous requests, and only when the
 * application holds a token. Each callback fills its own part of the screen, so the callbacks may
 * complete in any order. The account-detail response is kept in the userInfo field, which the
 * authentication buttons and the account row both consult when tapped. Row taps open investment,
 * settings, history and web-page screens, and the account row is gated on the stored
 * authentication status.
 */
package com.drarovan.branolor.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.WebPageActivity;
import com.drarovan.branolor.activity.base.DMBaseFragmentActivity02;
import com.drarovan.branolor.activity.me.myinvestment.MyInvestmentActivity;
import com.drarovan.branolor.activity.user.AuthPickActivity;
import com.drarovan.branolor.activity.user.PersonalInfoActivity;
import com.drarovan.branolor.adapter.base.pageradapter.BrowseHistroyAdapter;
import com.drarovan.branolor.backend.DMNetErrorHandler;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.backend.request.DMListReqRetWrapper;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.ImagePathUtil;
import com.drarovan.branolor.helpers.Utils;
import com.drarovan.branolor.model.InvestmentM;
import com.drarovan.branolor.model.Wrappers.ProjectNumberWrapper;
import com.drarovan.branolor.model.Wrappers.UserAccountDetailWrapper;
import com.drarovan.branolor.model.account.PersonalInfo;
import com.drarovan.branolor.model.project.BrowseHistoryM;
import com.drarovan.branolor.model.project.ProjectNumberM;
import com.drarovan.branolor.model.user.UserAccountDetailM;
import com.drarovan.branolor.model.user.UserConfig;
import com.drarovan.branolor.model.user.UserM;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMToast;
import com.drarovan.branolor.widget.HorizontalListView;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * The fragment is its own click listener for the fixed rows. The avatar and authentication images
 * get anonymous listeners instead, attached only after account details arrive.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

  private ImageView iv_my_avatar;
  private TextView tv_my_name;

  private ImageView iv_my_auth_realname;
  private ImageView iv_my_auth_invest;

  private ImageView iv_my_setup;

  private RelativeLayout rela_my_invest;
  private RelativeLayout rela_confirm_deal;
  private RelativeLayout rela_wait_pay;
  private RelativeLayout rela_change_stock;
  private RelativeLayout rela_sign_deal;
  private RelativeLayout rela_after_invest;

  private RelativeLayout rela_browse_history;

  private RelativeLayout rela_my_account;

  private RoundTextView tv_confirm_deal_redpoint;
  private RoundTextView tv_wait_pay_redpoint;
  private RoundTextView tv_sign_deal_redpoint;
  private RoundTextView tv_change_stock_redpoint;

  /**
   * Holds the latest account detail from getAuth. It is null until the first response, and the
   * account row ignores taps while it is null.
   */
  private UserAccountDetailM userInfo;
  //历史浏览
  private HorizontalListView horizontalListView;
  private ImageView iv_my_more;
  /**
   * Created in initHistoryBroswe; item taps read their entry back from its data list by position.
   */
  private BrowseHistroyAdapter adapter;
  /**
   * Profile from getBaseUserInfo, used to fill the avatar and the nickname.
   */
  private PersonalInfo psersonInfo;
  private PersonalInfo currentPerson;

  // @formatter:off
  @Override
  protected void findViewByIDS() {
    iv_my_avatar = myFindViewsById(R.id.my_avatar);
    tv_my_name = myFindViewsById(R.id.my_name);

    iv_my_auth_realname = myFindViewsById(R.id.my_auth_realname);
    iv_my_auth_invest = myFindViewsById(R.id.my_auth_invest);

    iv_my_setup = myFindViewsById(R.id.my_setup);
    iv_my_setup.setOnClickListener(this);

    iv_my_more = myFindViewsById(R.id.my_more);
    iv_my_more.setOnClickListener(this);

    rela_my_invest = myFindViewsById(R.id.rela_my_invest);
    rela_my_invest.setOnClickListener(this);
    rela_confirm_deal = myFindViewsById(R.id.rela_confirm_deal);
    rela_confirm_deal.setOnClickListener(this);
    rela_wait_pay = myFindViewsById(R.id.rela_wait_pay);
    rela_wait_pay.setOnClickListener(this);
    rela_sign_deal = myFindViewsById(R.id.rela_sign_deal);
    rela_sign_deal.setOnClickListener(this);
    rela_change_stock = myFindViewsById(R.id.rela_change_stock);
    rela_change_stock.setOnClickListener(this);
    rela_after_invest = myFindViewsById(R.id.rela_after_invest);
    rela_after_invest.setOnClickListener(this);

    rela_browse_history = myFindViewsById(R.id.rela_browse_history);
    rela_browse_history.setOnClickListener(this);
    // No click listener is set here; item taps are wired in initHistoryBroswe once the adapter
    // exists.
    horizontalListView = myFindViewsById(R.id.horizontallistvew_history);

    rela_my_account = myFindViewsById(R.id.rela_my_account);
    rela_my_account.setOnClickListener(this);

    tv_confirm_deal_redpoint = myFindViewsById(R.id.tv_confirm_deal_redpoint);
    tv_wait_pay_redpoint = myFindViewsById(R.id.tv_wait_pay_redpoint);
    tv_sign_deal_redpoint = myFindViewsById(R.id.tv_sign_deal_redpoint);
    tv_change_stock_redpoint = myFindViewsById(R.id.tv_change_stock_redpoint);

    // All four badges start hidden so no count shows before getRedPoints answers; showRedPoint
    // later reveals only the nonzero ones.
    Utils.setViewsAllGone(tv_confirm_deal_redpoint, tv_wait_pay_redpoint,
        tv_sign_deal_redpoint, tv_change_stock_redpoint);
  }

  public static MeFragment newInstance() {
    MeFragment fragment = new MeFragment();
    // The bundle is empty because the fragment takes no parameters.
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    createView(R.layout.fragment_me, inflater, container, savedInstanceState);
    // Must run after createView because it dereferences horizontalListView, which has to be bound
    // by then.
    initHistoryBroswe();
    return mView;
  }

  @Override public void onResume() {
    super.onResume();
    // Each request below reads the logged-in user or the token, so nothing is fetched without a
    // token and the screen keeps whatever it last showed.
    if (DMApplication.getToken() != null) {
      getBaseUserInfo();
      getAuth();
      // The four requests are not chained. A slow account-detail response leaves userInfo null, so
      // account-row taps do nothing until it lands.
      getRedPoints();
      getDataHistoryBrowse();
    }
  }

  private void getAuth() {
    // Uses the cached user's access token and openid. The result is stored in the field and then
    // rendered by initviews.
    UserM user = DMApplication.getmMyselfUser();
    UserManager userManager = new UserManager();
    userManager.getAccountDetail(user.getAccess_token(), user.getOpenid(),
        new Response.Listener<UserAccountDetailWrapper>() {
          @Override public void onResponse(UserAccountDetailWrapper response) {
            userInfo = response.getData();
            initviews(response);
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            ErrorUtils.showErrorInfo(error);
          }
        }, this);
  }

  /**
   * Runs on every account-detail response, so each setOnClickListener call replaces the previous
   * listener rather than adding another.
   */
  private void initviews(UserAccountDetailWrapper response) {
    iv_my_avatar.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The profile address is the fixed page path with the current user's openid appended,
        // followed by the page suffix.
        startActivity(WebPageActivity.newIntent(mContext,
            "http://www.crowdfund.example/profile/index/oid/"
                + DMApplication.getmMyselfUser().getOpenid()
                + ".html"
            , "个人主页"));
      }
    });
    // This final local shadows the field so the listeners below capture this response's snapshot;
    // a later response installs new listeners that use its own data.
    final UserAccountDetailM userInfo = response.getData();
    Logger.e("实名认证-AuthStatus " + userInfo.getAuthStatus() + "  "
        + "合格投资人认证-QaStatus  " + userInfo.getQaStatus());
    // Status "9" shows the greyed drawable and disables the button. Any other status, for example
    // "0" or "2", shows the active drawable and keeps it tappable.
    if (userInfo.getAuthStatus().equals("9")) {
      iv_my_auth_realname.setImageResource(R.drawable.my_realname_d);
      iv_my_auth_realname.setEnabled(false);
    } else {
      iv_my_auth_realname.setImageResource(R.drawable.my_realname);
      iv_my_auth_realname.setEnabled(true);
    }

    iv_my_auth_realname.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Status "2" only shows a waiting toast, and "9" does nothing, which also covers the
        // disabled case. Every other status opens the authentication picker.
        if ("2".equals(userInfo.getAuthStatus())) {
          DMToast.show("审核中，请耐心等待");
        } else if ("9".equals(userInfo.getAuthStatus())) {
          return;
        } else {
          startActivity(AuthPickActivity.newInstance(mContext));
        }
      }
    });

    // QaStatus "1" greys out the investor button and records the survey as read in the user
    // config; any other value re-enables the button and clears the flag.
    if (userInfo.getQaStatus().equals("1")) {
      iv_my_auth_invest.setImageResource(R.drawable.my_investor_d);
      iv_my_auth_invest.setEnabled(false);
      setIsReadSurvey(true);
    } else {
      iv_my_auth_invest.setImageResource(R.drawable.my_investor);
      iv_my_auth_invest.setEnabled(true);
      setIsReadSurvey(false);
    }
    // Opens the same picker as real-name authentication. The listener only fires while the button
    // is enabled, that is, when QaStatus is not "1".
    iv_my_auth_invest.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(AuthPickActivity.newInstance(mContext));
      }
    });
  }

  private void setIsReadSurvey(boolean isRead) {
    // Read-modify-write: fetches the current config, flips one flag, then hands the object back to
    // DMApplication so later readers of the config see the change.
    UserConfig userConfig = DMApplication.getuserConfig();
    userConfig.setReadSurvey(isRead);
    DMApplication.setUserConfig(userConfig);
  }

  private void initHistoryBroswe() {
    adapter = new BrowseHistroyAdapter(mContext);
    horizontalListView.setAdapter(adapter);
    horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes the adapter's current list. Stage arrives as a string and is parsed
        // to an int, so a non-numeric stage throws NumberFormatException here.
        BrowseHistoryM browseHistoryM = adapter.getData().get(position);
        startActivity(WebPageActivity.newProjectDetailIntent(mContext, browseHistoryM.getProjectId()
            , Integer.parseInt(browseHistoryM.getStage())));
      }
    });
  }

  private void getDataHistoryBrowse() {

    ProjectManager projectManager = new ProjectManager();
    // Requests the first five history entries. The strip shows at most this first page; the
    // history row opens the full list.
    projectManager.getBrowseHistoryList(0, 5, new Response.Listener<DMListReqRetWrapper<BrowseHistoryM>>() {
      @Override public void onResponse(DMListReqRetWrapper<BrowseHistoryM> response) {

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) horizontalListView
            .getLayoutParams(); //取控件当前的布局参数
        // An empty result collapses the strip to 0 dp without touching the adapter, so earlier
        // items stay in it but are not visible. A non-empty result restores 120 dp and replaces
        // the data.
        if (response.getDataList().size() == 0) {
          linearParams.height = Utils.Dp2Px(0);
        } else {
          linearParams.height = Utils.Dp2Px(120);// 控件的高强制设成120dp
          adapter.setData(response.getDataList());
        }
        // Reassigning the params is what makes the new height take effect on the next layout pass.
        horizontalListView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        ErrorUtils.showErrorInfo(error);
      }
    }, this);
  }

  @Override public void onClick(View v) {
    // Only views registered with this fragment in findViewByIDS arrive here; the avatar and
    // authentication images use their own listeners.
    switch (v.getId()) {
      case R.id.my_setup:
        startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_setting"));
        break;
      case R.id.my_more:
        startActivity(PersonalInfoActivity.newInstance(mContext));
        break;
      case R.id.rela_my_invest:
        // The string picks which list MyInvestmentActivity opens: "0" for the all-investments row,
        // and "1" to "4" for confirm, wait-pay, sign and change-stock, matching the status codes
        // the get*Point helpers query.
        startActivity(MyInvestmentActivity.newIntent(mContext, "0"));
        break;
      case R.id.rela_confirm_deal:
        startActivity(MyInvestmentActivity.newIntent(mContext, "1"));
        break;
      case R.id.rela_wait_pay:
        startActivity(MyInvestmentActivity.newIntent(mContext, "2"));
        break;
      case R.id.rela_sign_deal:
        startActivity(MyInvestmentActivity.newIntent(mContext, "3"));
        break;
      case R.id.rela_change_stock:
        startActivity(MyInvestmentActivity.newIntent(mContext, "4"));
        break;
      case R.id.rela_after_invest:
        startActivity(WebPageActivity.newIntent(mContext,
            "https://www.crowdfund.example/applogin?user_token=" + DMApplication.getToken()
                + "&redirect_url=http%3A%2F%2F" + "http://www.crowdfund.example".substring(7,
                "http://www.crowdfund.example".length()) + "%2FAfter%2Findex.html&need_login=1", "投后管理"));
        break;
      case R.id.rela_browse_history:
        startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_browse_history"));
        break;
      case R.id.rela_my_account:
        // Tapping before getAuth has answered is silently ignored.
        if (userInfo == null) {
          break;
        }
        // Status "2" only shows a waiting toast. "0" or "1" shows a prompt and opens the
        // authentication picker. "9" opens the account screen. Any other status falls through and
        // does nothing.
        if ("2".equals(userInfo.getAuthStatus())) {
          DMToast.show("审核中，请耐心等待");
          break;
        } else if ("0".equals(userInfo.getAuthStatus()) || "1".equals(userInfo.getAuthStatus())) {
          DMToast.show("请完成实名认证");
          startActivity(AuthPickActivity.newInstance(mContext));
        } else if ("9".equals(userInfo.getAuthStatus())) {
          startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_account"));
        }
        break;
      default:
        break;
    }
  }

  /**
   * Fetches all four badge counts in one call; a response with null data leaves the badges as they
   * were.
   */
  private void getRedPoints() {
    ProjectManager projectManager = new ProjectManager();
    projectManager.getInvestMentNumber(new Response.Listener<ProjectNumberWrapper>() {
      @Override public void onResponse(ProjectNumberWrapper response) {
        // Errors go through ErrorUtils like the other requests, and the badges keep their previous
        // state.
        ProjectNumberM data = response.getData();
        if (data != null) {
          showRedPoint(data);
        }
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        ErrorUtils.showErrorInfo(error);
      }
    }, this);
  }

  private void showRedPoint(ProjectNumberM data) {
    // Each badge maps to one count field: UnSignCnt to confirm, UnpayCnt to wait-pay, UnESignCnt
    // to sign and PaidCnt to change-stock. For example, UnpayCnt 3 shows "3" on the wait-pay
    // badge, and 0 hides it with GONE so it takes no space.
    if (data.getUnSignCnt() != 0) {
      tv_confirm_deal_redpoint.setText("" + data.getUnSignCnt());
      tv_confirm_deal_redpoint.setVisibility(View.VISIBLE);
    } else {
      Utils.setViewsAllGone(tv_confirm_deal_redpoint);
    }

    if (data.getUnpayCnt() != 0) {
      tv_wait_pay_redpoint.setText("" + data.getUnpayCnt());
      tv_wait_pay_redpoint.setVisibility(View.VISIBLE);
    } else {
      Utils.setViewsAllGone(tv_wait_pay_redpoint);
    }

    if (data.getUnESignCnt() != 0) {
      tv_sign_deal_redpoint.setText("" + data.getUnESignCnt());
      tv_sign_deal_redpoint.setVisibility(View.VISIBLE);
    } else {
      Utils.setViewsAllGone(tv_sign_deal_redpoint);
    }

    if (data.getPaidCnt() != 0) {
      tv_change_stock_redpoint.setText("" + data.getPaidCnt());
      tv_change_stock_redpoint.setVisibility(View.VISIBLE);
    } else {
      Utils.setViewsAllGone(tv_change_stock_redpoint);
    }
  }

  //确认交易
  private void getConfirmPoint() {
    // Sets the confirm badge from the size of the status "1" investment list rather than from a
    // count field. A list of 2 items shows "2"; an empty list hides the badge.
    ProjectManager projectManager = new ProjectManager();
    projectManager.getInvestMentList("1", "0", "100",
        new Response.Listener<DMListReqRetWrapper<InvestmentM>>() {
          @Override public void onResponse(DMListReqRetWrapper<InvestmentM> response) {
            int size = response.getDataList().size();
            if (size != 0) {
              tv_confirm_deal_redpoint.setText("" + size);
              tv_confirm_deal_redpoint.setVisibility(View.VISIBLE);
            } else {
              Utils.setViewsAllGone(tv_confirm_deal_redpoint);
            }
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            ErrorUtils.showErrorInfo(error);
          }
        }, this);
  }

  //等待付款
  private void getWaitPoint() {
    // Same list-size approach as getConfirmPoint, for status "2" and the wait-pay badge.
    ProjectManager projectManager = new ProjectManager();
    projectManager.getInvestMentList("2", "0", "100",
        new Response.Listener<DMListReqRetWrapper<InvestmentM>>() {
          @Override public void onResponse(DMListReqRetWrapper<InvestmentM> response) {
            int size = response.getDataList().size();
            if (size != 0) {
              tv_wait_pay_redpoint.setText("" + size);
              tv_wait_pay_redpoint.setVisibility(View.VISIBLE);
            } else {
              Utils.setViewsAllGone(tv_wait_pay_redpoint);
            }
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            ErrorUtils.showErrorInfo(error);
          }
        }, this);
  }

  //待电子签章
  private void getSignPoint() {
    // Same list-size approach, for status "3" and the sign badge.
    ProjectManager projectManager = new ProjectManager();
    projectManager.getInvestMentList("3", "0", "100",
        new Response.Listener<DMListReqRetWrapper<InvestmentM>>() {
          @Override public void onResponse(DMListReqRetWrapper<InvestmentM> response) {
            int size = response.getDataList().size();
            if (size != 0) {
              tv_sign_deal_redpoint.setText("" + size);
              tv_sign_deal_redpoint.setVisibility(View.VISIBLE);
            } else {
              Utils.setViewsAllGone(tv_sign_deal_redpoint);
            }
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            ErrorUtils.showErrorInfo(error);
          }
        }, this);
  }

  //待进行股权变更
  private void getChangePoint() {
    // Same list-size approach, for status "4" and the change-stock badge.
    ProjectManager projectManager = new ProjectManager();
    projectManager.getInvestMentList("4", "0", "100",
        new Response.Listener<DMListReqRetWrapper<InvestmentM>>() {
          @Override public void onResponse(DMListReqRetWrapper<InvestmentM> response) {
            int size = response.getDataList().size();
            if (size != 0) {
              tv_change_stock_redpoint.setText("" + size);
              tv_change_stock_redpoint.setVisibility(View.VISIBLE);
            } else {
              Utils.setViewsAllGone(tv_change_stock_redpoint);
            }
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            ErrorUtils.showErrorInfo(error);
          }
        }, this);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  public void getBaseUserInfo() {
    UserManager userManager = new UserManager();

    // Reads the token and openid from the cached user on each call, so it always fetches the
    // profile of whoever is currently signed in.
    userManager.getPersonalInfo(DMApplication.getmMyselfUser().getAccess_token(),
        DMApplication.getmMyselfUser().getOpenid(),
        new Response.Listener<PersonalInfo.PersonalInfoRequestData>() {
          @Override
          public void onResponse(PersonalInfo.PersonalInfoRequestData response) {

            psersonInfo = response.getData();
            Logger.e(psersonInfo.toJson());
            // The photo path is normalised by ImagePathUtil, decoded as a bitmap and cropped to a
            // circle. The default avatar shows while loading.
            Glide.with((Context) mContext).load(ImagePathUtil.formatPath(psersonInfo.getPhotoUrl()))
                .asBitmap()
                .transform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.default_avatar)
                .into(iv_my_avatar);
            tv_my_name.setText(psersonInfo.getNickname());
          }
        },
        new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            // Unlike the other requests, profile failures go to DMNetErrorHandler with the hosting
            // activity instead of ErrorUtils.showErrorInfo.
            new DMNetErrorHandler().handleError(error, getActivity());
          }
        }, this);
  }
}

/*
 * Shows the personal investor qualification form and submits it. The form has two yes/no radio
 * pairs for assets and income, two agreement checkboxes, required investment-type tags, optional
 * investment-years tags, and a "none" checkbox for investment types. Agreement state is mirrored
 * into two boolean flags by checkbox listeners, and `doAuth` checks those flags, the radio pairs
 * and the type tags in a fixed order before encoding the answers as strings. On success the other
 * activities are closed and a real-name authentication screen is opened. Pressing back writes a
 * read type of "0" into the shared user config.
 */
package com.drarovan.branolor.fragment.AuthFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.WebPageActivity;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.activity.base.DMBaseFragmentActivity02;
import com.drarovan.branolor.backend.DMNetErrorHandler;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.model.user.UserConfig;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.flyco.roundview.RoundTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Set;

public class PersonAuthFragment extends BaseFragment {


    /**
     * Two radio pairs; for each pair, `doAuth` requires one button to be checked and sends "1"
     * only when the over-threshold button is checked.
     */
    private RadioButton mRadioButtonPropertyOver300, mRadioButtonPropertyBelow300
            , mRadioButtonIncomeOver50, mRadioButtonIncomeBelow50;
    private CheckBox mCheckBoxrisk, mCheckBoxWarming;
    private RoundTextView mBtnAuthSumbit;
    private CheckBox tv_invest_type_none;

    /**
     * 投资类型标签选择布局
     */
    private TagFlowLayout mTagFlowLayoutInvestType;
    /**
     * 投资年限标签选择布局
     */
    private TagFlowLayout mTagFlowLayoutInvestAge;

    private String[] investTypes = new String[]{
            "股票",
            "信托",
            "公募基金",
            "私募基金",
            "PE",
            "VC",
            "早期股权投资"
    };
    private String[] investAge = new String[]{
            "1-3年",
            "3-5年",
            "5-10年",
            "10年以上"
    };
    private TagAdapter<String> investTypeAdapter;

    /**
     * Mirrors the two agreement checkboxes through their listeners; `doAuth` reads these flags,
     * not the checkboxes.
     */
    private boolean isReadRisk = false, isRead = false;


    @Override
    protected void findViewByIDS() {

        mTagFlowLayoutInvestAge = (TagFlowLayout) myFindViewsById(R.id.id_flowlayout_investAge);
        mTagFlowLayoutInvestType = (TagFlowLayout) myFindViewsById(R.id.id_flowlayout_investType);
        mRadioButtonPropertyOver300 = (RadioButton) myFindViewsById(R.id.propertyover300);
        mRadioButtonPropertyBelow300 = (RadioButton) myFindViewsById(R.id.propertybelow300);
        mRadioButtonIncomeOver50 = (RadioButton) myFindViewsById(R.id.incomeover50);
        mRadioButtonIncomeBelow50 = (RadioButton) myFindViewsById(R.id.incomebelow50);

        mCheckBoxrisk = (CheckBox) myFindViewsById(R.id.riskcheckbox);
        mCheckBoxrisk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isReadRisk = isChecked;
            }
        });
        mCheckBoxWarming = (CheckBox) myFindViewsById(R.id.warmingcheckbox);
        mCheckBoxWarming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRead = isChecked;
            }
        });
        mBtnAuthSumbit = (RoundTextView) myFindViewsById(R.id.btn_auth_submit);
        mBtnAuthSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doAuth();

            }
        });

        tv_invest_type_none = (CheckBox) myFindViewsById(R.id.tv_invest_type_none);
        // Checking "none" swaps in a fresh adapter over the same labels, so the type tags are
        // redrawn without the previous selection. Unchecking does nothing. `doAuth` still requires
        // at least one type tag, so "none" alone cannot be submitted.
        tv_invest_type_none.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    investTypeAdapter = new TagAdapter<String>(investTypes) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) getActivity().getLayoutInflater()
                                    .inflate(R.layout.project_textview,
                                            mTagFlowLayoutInvestType, false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                    mTagFlowLayoutInvestType.setAdapter(investTypeAdapter);
                }
            }

        });
    }

    public static PersonAuthFragment newInstance() {
        return new PersonAuthFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.fragment_invest_person_authentication,
                inflater, container, savedInstanceState);

        setTitle("投资人认证");
        // Sets up the links to the agreement and risk pages before the tag layouts are built.
        initButton();
        setupTagLayout();
        return mView;
    }

    private void initButton() {
        myFindViewsById(R.id.tv_serviceprotocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the service agreement page in `WebPageActivity`, using the bracketed name
                // as the page title.
                PersonAuthFragment.this.mContext.startActivity(WebPageActivity.newIntent(
                        PersonAuthFragment.this.mContext,
                        "http://www.invest-portal.example/static/about/key/agreement.html", "《注册服务协议》"));
            }
        });
        myFindViewsById(R.id.tv_riskwarming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the risk notice page the same way, with its own title.
                PersonAuthFragment.this.mContext.startActivity(WebPageActivity.newIntent(
                        PersonAuthFragment.this.mContext,
                        "http://www.invest-portal.example/static/about/key/shenmingshu.html", "《风险提示书》"));

            }
        });
    }

    private void setupTagLayout() {

        investTypeAdapter = new TagAdapter<String>(investTypes) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getActivity().getLayoutInflater()
                        .inflate(R.layout.project_textview,
                                mTagFlowLayoutInvestType, false);
                tv.setText(s);
                //标签样式
                return tv;
            }
        };
        mTagFlowLayoutInvestType.setAdapter(investTypeAdapter);
        // Any change reported by the type tags unchecks "none", so selecting a type clears the
        // "none" box.
        mTagFlowLayoutInvestType.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                tv_invest_type_none.setChecked(false);
            }
        });
        // Kept as a local because the years selection is read only through the layout in `doAuth`,
        // and choosing a value is optional.
        TagAdapter<String> investAgeAdapter = new TagAdapter<String>(investAge) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getActivity().getLayoutInflater()
                        .inflate(R.layout.project_textview,
                                mTagFlowLayoutInvestAge, false);
                tv.setText(s);
                //标签样式
                return tv;
            }
        };
        mTagFlowLayoutInvestAge.setAdapter(investAgeAdapter);

    }


    private void doAuth() {
        // Validation order: risk notice, agreement, asset pair, income pair, then at least one
        // type tag. Only the first failing check shows its message.
        if (!isReadRisk) {
            DMToast.show("您已知晓股权融资是一种高风险投资，是一种没有固定收益和固定期限的投资，有产生本金亏损的可能性!");
        } else if (!isRead) {
            DMToast.show("请阅读并签署相关协议");
        } else if (!mRadioButtonPropertyBelow300.isChecked()
                && !mRadioButtonPropertyOver300.isChecked()) {
            DMToast.show("请确认您的资产是否高于300万人民币");
        } else if (!mRadioButtonIncomeBelow50.isChecked()
                && !mRadioButtonIncomeOver50.isChecked()) {
            DMToast.show("请确认您近三年个人平均收入是否高于50万人民币");
        } else if (mTagFlowLayoutInvestType.getSelectedList().isEmpty()) {
            DMToast.show("请选择您进行过的投资类型");
        } else {

            // The radio checks above guarantee one button per pair is checked, so "0" here means
            // the below-threshold option was chosen.
            final String property = (mRadioButtonPropertyOver300.isChecked()) ? "1" : "0";
            final String income = (mRadioButtonIncomeOver50.isChecked()) ? "1" : "0";

            Integer[] typelist = new Integer[mTagFlowLayoutInvestType.getSelectedList().size()];
            // Copies the selected zero-based positions into an array sized to the set, in the
            // set's iteration order.
            typelist = (Integer[]) mTagFlowLayoutInvestType.getSelectedList().toArray(typelist);
            String[] typeStrList = new String[typelist.length];
            for (int i = 0; i < typelist.length; i++) {
                // Shifts each position to a one-based value. For example, selecting the first and
                // fifth labels gives positions 0 and 4, which are sent as "1" and "5" and joined
                // with commas.
                typeStrList[i] = (typelist[i] + 1) + "";
            }
            final String investType = TextUtils.join(",", typeStrList);
            String invest = "";
            // Takes only the first selected years position and sends it as the raw zero-based
            // number, for example "2" for the third option. If nothing is selected, an empty
            // string is sent.
            if (mTagFlowLayoutInvestAge.getSelectedList().size() != 0) {
                invest = mTagFlowLayoutInvestAge.getSelectedList().toArray()[0].toString();
            }
            final String credit = invest;
            UserManager userManager = new UserManager();
            // The dialog is hidden in both callbacks before any other handling.
            DMProgressBar.showProgressDialog(getActivity());
            userManager.authInvestor(
                    DMApplication.getmMyselfUser().getAccess_token(),
                    DMApplication.getmMyselfUser().getOpenid(),
                    property, income, investType, credit,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            DMProgressBar.hideProgressDislog();
                            DMToast.show("恭喜您，您已成为合格投资人。");
                            ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
                            startActivity(DMBaseFragmentActivity02.newIntent(
                                    mContext, "fragment_realname_auth"));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DMProgressBar.hideProgressDislog();
                            // Error display is handed to `DMNetErrorHandler` with this fragment's
                            // context.
                            new DMNetErrorHandler().handleError(error, PersonAuthFragment.this.getContext());
                        }
                    }, this);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Stores read type "0" before the base class decides how back is handled, so the value is
        // written whatever that result is.
        setReadTypeSurvey("0");
        return super.onBackPressed();
    }

    private void setReadTypeSurvey(String readType) {
        // 读取用户配置
        UserConfig userConfig = DMApplication.getuserConfig();
        userConfig.setReadType(readType);
        DMApplication.setUserConfig(userConfig);
    }
}

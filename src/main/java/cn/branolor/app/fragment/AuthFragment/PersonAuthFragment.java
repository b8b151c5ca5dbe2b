/*
 * Shows a qualified-investor questionnaire and submits it: two tag grids for past investment types
 * and years of experience, radio pairs for asset and income thresholds, and checkboxes for the
 * risk notice, the agreement and "no investments". Checkbox listeners copy their state into
 * isReadRisk and isRead, and doAuth checks those flags first. The "none" checkbox and the type
 * tags exclude each other: checking "none" installs a fresh adapter with nothing selected, and any
 * tag selection unchecks "none". doAuth turns selections into codes and calls
 * UserApi.authInvestor. On success it marks the survey as read in the shared UserConfig and opens
 * the real-name screen, while a back press sets the read type to "0".
 */
package cn.branolor.app.fragment.AuthFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.user.UserConfig;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Set;

public class PersonAuthFragment extends BaseFragment {

    private TagFlowLayout mTagFlowLayoutInvestAge, mTagFlowLayoutInvestType;

    private RadioButton mRadioButtonPropertyOver300, mRadioButtonPropertyBelow300, mRadioButtonIncomeOver50,
            mRadioButtonIncomeBelow50;
    private CheckBox mCheckBoxrisk, mCheckBoxWarming, tv_invest_type_none;
    private RoundTextView mBtnAuthSumbit;
    /**
     * A selected type is sent as its position plus one, so "PE" at index 4 goes out as "5".
     */
    private String[] investTypes = {"股票", "信托", "公募基金", "私募基金", "PE", "VC", "早期股权投资"};
    /**
     * Unlike types, the chosen experience range is sent as its zero-based index.
     */
    private String[] investAge = {"1-3年", "3-5年", "5-10年", "10年以上"};
    private TagAdapter<String> investTypeAdapter;
    /**
     * Both flags change only through the checkbox listeners below, so they always mirror the
     * boxes.
     */
    private boolean isReadRisk = false;//未进行阅读风险告知页
    private boolean isRead = false;//是否已签署协议

    public static PersonAuthFragment newInstance() {
        return new PersonAuthFragment();
    }

    @Override
    protected void findViewByIDS() {
        mTagFlowLayoutInvestAge = (TagFlowLayout) myFindViewsById(R.id.id_flowlayout_investAge);
        mTagFlowLayoutInvestType = (TagFlowLayout) myFindViewsById(R.id.id_flowlayout_investType);
        mRadioButtonPropertyOver300 = (RadioButton) myFindViewsById(R.id.propertyover300);
        mRadioButtonPropertyBelow300 = (RadioButton) myFindViewsById(R.id.propertybelow300);
        mRadioButtonIncomeOver50 = (RadioButton) myFindViewsById(R.id.incomeover50);
        mRadioButtonIncomeBelow50 = (RadioButton) myFindViewsById(R.id.incomebelow50);
        mCheckBoxrisk = (CheckBox) myFindViewsById(R.id.riskcheckbox);
        mCheckBoxrisk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//阅读风险告知选择按钮
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isReadRisk = isChecked;
            }
        });
        mCheckBoxWarming = (CheckBox) myFindViewsById(R.id.warmingcheckbox);
        mCheckBoxWarming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//阅读相关协议按钮
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRead = isChecked;
            }
        });
        mBtnAuthSumbit = (RoundTextView) myFindViewsById(R.id.btn_auth_submit);
        mBtnAuthSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAuth();
            }
        });
        tv_invest_type_none = (CheckBox) myFindViewsById(R.id.tv_invest_type_none);
        //勾选“无”时重置投资类型的选择
        tv_invest_type_none.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Replacing the adapter redraws the tags with nothing selected. Unchecking "none"
                // leaves the tags as they are.
                if (isChecked) {
                    investTypeAdapter = new TagAdapter<String>(investTypes) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) getActivity().getLayoutInflater()
                                    .inflate(R.layout.project_textview, mTagFlowLayoutInvestType, false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                    mTagFlowLayoutInvestType.setAdapter(investTypeAdapter);

                }

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.fragment_invest_person_authentication, inflater, container,
                savedInstanceState);
        setTitle("投资人认证");
        // Both run after createView because they look up views in the inflated layout.
        initButton();
        setupTagLayout();
        return mView;
    }

    private void initButton() {
        // Each link opens its page in WebPageActivity, with the document name as the title.
        myFindViewsById(R.id.tv_serviceprotocol).setOnClickListener(new View.OnClickListener() {//注册服务协议
            @Override
            public void onClick(View v) {
                mContext.startActivity(WebPageActivity.newIntent(mContext,
                        "https://www.invest-platform.example/static/about/key/agreement.html", "《注册服务协议》"));
            }
        });
       //风险告知书
        myFindViewsById(R.id.tv_riskwarming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(WebPageActivity.newIntent(mContext,
                        "https://www.invest-platform.example/static/about/key/shenmingshu.html", "《风险提示书》"));
            }
        });
    }

    private void setupTagLayout() {
        investTypeAdapter = new TagAdapter<String>(investTypes) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getActivity().getLayoutInflater()
                        .inflate(R.layout.project_textview, mTagFlowLayoutInvestType, false);
                tv.setText(s);
                return tv;
            }
        };
        mTagFlowLayoutInvestType.setAdapter(investTypeAdapter);
        // Fires on any change to the type selection, so picking a tag clears "none".
        mTagFlowLayoutInvestType.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                tv_invest_type_none.setChecked(false);
            }
        });
        // Kept local because the chosen age is read later from the layout's getSelectedList, not
        // from the adapter.
        TagAdapter<String> investAgeAdapter = new TagAdapter<String>(investAge) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getActivity().getLayoutInflater()
                        .inflate(R.layout.project_textview, mTagFlowLayoutInvestAge, false);
                tv.setText(s);
                return tv;
            }
        };
        mTagFlowLayoutInvestAge.setAdapter(investAgeAdapter);
    }

    private void doAuth() {
        // The conditions are checked in order, and only the first one that fails is shown.
        if (!isReadRisk) {
            DMToast.show("您已知晓股权融资是一种高风险投资，是一种没有固定收益和固定期限的投资，有产生本金亏损的可能性!");
        } else if (!isRead) {
            DMToast.show("请阅读并签署相关协议");
        } else if (!(mRadioButtonPropertyBelow300.isChecked() || mRadioButtonPropertyOver300.isChecked())) {
            DMToast.show("请确认您的资产是否高于300万人民币");
        } else if (!(mRadioButtonIncomeBelow50.isChecked() || mRadioButtonIncomeOver50.isChecked())) {
            DMToast.show("请确认您近三年个人平均收入是否高于50万人民币");
        } else if (mTagFlowLayoutInvestType.getSelectedList().isEmpty() && !tv_invest_type_none.isChecked()) {
            DMToast.show("请选择您进行过的投资类型");
        } else {
            // The validation above ensures one button of each pair is checked, so "0" here means
            // the below-threshold option.
            String property = mRadioButtonPropertyOver300.isChecked() ? "1" : "0";//资产具体情况
            String income = mRadioButtonIncomeOver50.isChecked() ? "1" : "0";//近三年收入情况
            int investTypeNum = mTagFlowLayoutInvestType.getSelectedList().size();//投资类型情况，进行过哪些投资
            Integer[] investTypeCodeNum = new Integer[investTypeNum];
            // The array follows the set's iteration order, which is also the order of the joined
            // codes.
            investTypeCodeNum = mTagFlowLayoutInvestType.getSelectedList().toArray(investTypeCodeNum);
            String[] investTypeCodeStrNum = new String[investTypeNum];
            for (int i = 0; i < investTypeNum; i++) {
                // Integer addition happens before the string concatenation: selections {0, 4} give
                // "1" and "5", which join into "1,5".
                investTypeCodeStrNum[i] = investTypeCodeNum[i] + 1 + "";
            }
            String invest_type_join = TextUtils.join(",", investTypeCodeStrNum);
            String age = "";//投资经历年限情况
            // Only the first element of the set is sent. With nothing selected, age stays an empty
            // string and the request still goes out.
            if (mTagFlowLayoutInvestAge.getSelectedList().size() != 0) {
                age = mTagFlowLayoutInvestAge.getSelectedList().toArray()[0].toString();
            }
            // The progress dialog is hidden in both callbacks.
            DMProgressBar.showProgressDialog(getActivity());
            UserApi.getInstance().authInvestor(DMApplication.getmMyselfUser().getAccess_token(),
                    DMApplication.getmMyselfUser().getOpenid(), property, income, invest_type_join, age, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            DMProgressBar.hideProgressDislog();
                            DMToast.show("恭喜您，您已成为合格投资人。");
                            //已完成问卷，再选个人身份时直接进入实名认证
                            UserConfig userConfig = DMApplication.getuserConfig();
                            userConfig.setReadSurvey(true);
                            DMApplication.setUserConfig(userConfig);
                            //清除所有界面
                            ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
                            //初始化实名认证界面
                            startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                                    "fragment_realname_auth"));

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            DMProgressBar.hideProgressDislog();
                            // Unlike the validation toasts, network failures are passed to
                            // DMNetErrorHandler with the fragment's context.
                            new DMNetErrorHandler().handleError(volleyError, getContext());
                        }
                    }, this);
        }
    }

    @Override
    public boolean onBackPressed() {
            // This runs on every back press before the base handling, whose result is returned
            // unchanged.
            setReadTypeSurvey("0");//设置为未进行阅读；
        return super.onBackPressed();
    }

    private void setReadTypeSurvey(String value) {
        // This is the same fetch, change and store pattern used on success, here applied to the
        // read type.
        UserConfig userConfig = DMApplication.getuserConfig();
        userConfig.setReadType(value);
        DMApplication.setUserConfig(userConfig);
    }
}

/*
 * Runs the third step of an organization's authentication: a tag grid of nine investment interests
 * and three amount fields are filled from saved step-three data fetched through OrgApi, then
 * checked and sent back on confirm. The shared orgAuth03 model is replaced by the fetched data and
 * then overwritten field by field in confirm before upload. Selected interests travel as a
 * bracketed list of tag indexes, written with Set.toString and parsed back in initViews.
 * setupTagLayout installs fieldAdapter before it starts the fetch, because initViews calls
 * setSelectedList on that adapter.
 */
package cn.branolor.app.fragment.AuthFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.OrgApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.helpers.ViewUtils;
import cn.branolor.app.model.Wrappers.orgauth.OrgAuthInfo03MWrapper;
import cn.branolor.app.model.orgauth.OrgAuthInfo03M;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Set;

public class OrgAuth3Fragment extends BaseFragment {

    private TagFlowLayout mTagFlowLayout;
    private RoundTextView mConfirmBtn;
    private EditText mInvestAbility, mInvestSingleProjectStart, mInvestSingleProjectEnd;
    /**
     * Only the index of each entry is stored on the server, so reordering or inserting entries
     * changes what saved selections mean.
     */
    private String[] interests = {"pc互联网", "移动互联网", "IT软件/硬件",
            "服务器", "文化创意", "节能环保", "新能源", "生物医药", "其他"};
    /**
     * Starts as an empty model so confirm still has an object to fill if the fetch has not
     * returned or has failed.
     */
    private OrgAuthInfo03M orgAuth03 = new OrgAuthInfo03M();
    private TagAdapter<String> fieldAdapter;

    @Override
    protected void findViewByIDS() {
        mTagFlowLayout = (TagFlowLayout) myFindViewsById(R.id.id_flowlayout);
        mConfirmBtn = (RoundTextView) myFindViewsById(R.id.btn_ok);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        mInvestAbility = (EditText) myFindViewsById(R.id.et_investmen_scope);
        mInvestSingleProjectStart = (EditText) myFindViewsById(R.id.et_invest_start_money);
        mInvestSingleProjectEnd = (EditText) myFindViewsById(R.id.et_invest_end_money);

    }

    public static OrgAuth3Fragment newInstance() {
        return new OrgAuth3Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The tag layout and focus request come after createView, since the views they use belong
        // to the inflated layout.
        createView(R.layout.fragment_invest_organization_authentication_step03, inflater, container, savedInstanceState);
        setTitle(getString(R.string.title_invest_organization_auth));
        ViewUtils.requestFocus(myFindViewsById(R.id.tv_InvestAbility));
        setupTagLayout();
        return mView;
    }

    private void setupTagLayout() {
        // Each tag is inflated from project_textview with attachToRoot false, so the flow layout
        // adds the view itself.
        fieldAdapter = new TagAdapter<String>(interests) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getActivity().getLayoutInflater()
                        .inflate(R.layout.project_textview, mTagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        mTagFlowLayout.setAdapter(fieldAdapter);
        // Called only after the adapter is set, so a fast response can mark selections on an
        // existing adapter.
        getOrgAuthInfo03();

    }

    public void getOrgAuthInfo03() {
        OrgApi.getInstance().getOrgAuth3(new Response.Listener<OrgAuthInfo03MWrapper>() {
            @Override
            public void onResponse(OrgAuthInfo03MWrapper orgAuthInfo03M) {
                // Only the wrapper is null-checked; getData is used directly for logging, filling
                // views and storing.
                if (orgAuthInfo03M != null) {
                    Logger.e(orgAuthInfo03M.getData().toJson());
                    initViews(orgAuthInfo03M.getData());
                    // Keeping the fetched object means confirm edits it in place, so any fields
                    // this screen does not touch are sent back as received.
                    OrgAuth3Fragment.this.orgAuth03 = orgAuthInfo03M.getData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                new DMNetErrorHandler().handleError(volleyError, mContext);
            }
        }, this);
    }

    private void initViews(OrgAuthInfo03M data) {
        // An empty string means nothing was chosen before. Otherwise, for example, "[0, 2]" loses
        // its brackets to give "0, 2", splits into "0" and " 2", and after trim becomes {0, 2}.
        if (!"".equals(data.getAttention())) {
            //该字段为选中下标列表，格式如[0, 2]
            String str=data.getAttention().substring(1, data.getAttention().length()-1);
            String[] numbers=str.split(",");
            Logger.e("长度"+numbers.length);
            int[] selected = new int[numbers.length];
            for (int i = 0; i <numbers.length ; i++) {
                selected[i] = Integer.parseInt(numbers[i].trim().toString());
            }
            // Marks the tags at those positions as checked in the grid.
            fieldAdapter.setSelectedList(selected);
        }

        //输入金额框
        mInvestAbility.setText(data.getInvestAmount());
        mInvestSingleProjectStart.setText(data.getProjectInvestAmountStart());
        mInvestSingleProjectEnd.setText(data.getProjectInvestAmountEnd());
    }

    private void confirm() {
        // Each check shows one toast and stops; the three amount fields are checked in screen
        // order before the tag selection.
        if (MyEditTextUtils.isEmptys(mInvestAbility)) {
            DMToast.show("请输入您的投资规模");
        } else if (MyEditTextUtils.isEmptys(mInvestSingleProjectStart)) {
            DMToast.show("请输入起始单项目投资金额");
        } else if (MyEditTextUtils.isEmptys(mInvestSingleProjectEnd)) {
            DMToast.show("请输入结束单项目投资金额");
        } else {
            Set<Integer> selectdata = mTagFlowLayout.getSelectedList();
            if (selectdata.size() == 0) {
                DMToast.show("请选择您关注的投资方向");
            } else {
                // Set.toString gives the bracketed, comma-separated form that initViews parses
                // when the screen is next opened.
                orgAuth03.setAttention(selectdata.toString());
                orgAuth03.setInvestAmount(mInvestAbility.getText().toString());
                orgAuth03.setProjectInvestAmountStart(mInvestSingleProjectStart.getText().toString());
                orgAuth03.setProjectInvestAmountEnd(mInvestSingleProjectEnd.getText().toString());
                // The progress dialog is hidden in both the success and the error callback.
                DMProgressBar.showProgressDialog(getActivity());
                OrgApi.getInstance().doOrgAuth3(DMApplication.getmMyselfUser().getAccess_token(),
                        DMApplication.getmMyselfUser().getOpenid(), orgAuth03, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                DMProgressBar.hideProgressDislog();
                                DMToast.show("提交认证成功");
                                ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
                                if (DMApplication.projectIdBeforInspect != null) {
                                    startActivity(WebPageActivity.newProjectDetailIntent(mContext,DMApplication.projectIdBeforInspect,DMApplication.projectStageBeforInspect));
                                    DMApplication.projectIdBeforInspect = null;
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        DMProgressBar.hideProgressDislog();
                        // Submit errors show the error's toString as a toast, while fetch errors
                        // go through DMNetErrorHandler.
                        DMToast.show(volleyError.toString());
                    }
                }, this);
            }
        }
    }

}

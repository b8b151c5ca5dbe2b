/*
 * Shows the third step of organisation authentication: it loads the saved step-three record from
 * the server, fills three amount fields and preselects the industry tags from it, then validates
 * the form and submits it. The `orgAuth03` record is shared by both paths. The load replaces it
 * with server data, and `confirm` writes the edited values into that same object before sending
 * it. The tag selection is saved as a bracketed list of positions, and `initViews` parses that
 * same format back. After a successful submit, the other activities are closed and any project
 * detail that was pending before authentication is opened.
 */
package com.drarovan.branolor.fragment.AuthFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.WebPageActivity;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.backend.netmanager.home.OrgManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.helpers.ViewUtils;
import com.drarovan.branolor.model.Wrappers.orgauth.OrgAuthInfo03MWrapper;
import com.drarovan.branolor.model.orgauth.OrgAuthInfo03M;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Set;

public class OrgAuth3Fragment extends BaseFragment {

    /**
     * Investment scale and single-project start and end amounts; `confirm` requires all three to
     * be non-empty, checked in that order.
     */
    private EditText mInvestAbility, mInvestSingleProjectStart, mInvestSingleProjectEnd;
    private RoundTextView mConfirmBtn;

    /**
     * 行业领域标签选择布局
     */
    private TagFlowLayout mTagFlowLayout;

    private TagAdapter<String> fieldAdapter;

    /**
     * Tag labels for the industry fields; tag positions 0 to 8 index this array, and those
     * positions, not the labels, are what get saved and restored.
     */
    private String[] interests = new String[]{
            "pc互联网",
            "移动互联网",
            "IT软件/硬件",
            "服务器",
            "文化创意",
            "节能环保",
            "新能源",
            "生物医药",
            "其他"
    };
    /**
     * Starts as an empty record so `confirm` can fill and submit it even if the load fails or
     * returns no data; a successful load replaces it.
     */
    private OrgAuthInfo03M orgAuth03 = new OrgAuthInfo03M();

    @Override
    protected void findViewByIDS() {
        mTagFlowLayout = (TagFlowLayout) myFindViewsById(R.id.id_flowlayout);
        mConfirmBtn = (RoundTextView) myFindViewsById(R.id.btn_ok);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        createView(R.layout.fragment_invest_organization_authentication_step03,
                inflater, container, savedInstanceState);

        setTitle(getString(R.string.title_invest_organization_auth));

        ViewUtils.requestFocus(myFindViewsById(R.id.tv_InvestAbility));
        // Runs after `createView`, because `setupTagLayout` uses `mTagFlowLayout` and starts the
        // load, which later needs `fieldAdapter`.
        setupTagLayout();
        return mView;
    }

    private void setupTagLayout() {
        fieldAdapter = new TagAdapter<String>(interests) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getActivity().getLayoutInflater()
                        .inflate(R.layout.project_textview,
                        mTagFlowLayout, false);
                tv.setText(s);
                //标签样式
                return tv;
            }
        };
        mTagFlowLayout.setAdapter(fieldAdapter);
        // The load is started only after `fieldAdapter` exists, because `initViews` calls
        // `setSelectedList` on it when the response arrives.
        getOrgAuthInfo03();

    }

    public void getOrgAuthInfo03() {
        new OrgManager().getOrgAuth3(
                new Response.Listener<OrgAuthInfo03MWrapper>() {
                    @Override
                    public void onResponse(OrgAuthInfo03MWrapper response) {
                        // A null response or null data leaves the fields empty and keeps the
                        // current `orgAuth03`.
                        if (response != null && response.getData() != null) {
                            Logger.e(response.getData().toJson());
                            initViews(response.getData());
                            // The server record becomes the object `confirm` edits, so fields not
                            // shown on this screen are sent back unchanged.
                            orgAuth03 = response.getData();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the error is shown and the form stays blank, with `orgAuth03`
                        // still the default instance.
                        ErrorUtils.showErrorInfo(error);
                    }
                }, this);
    }

    private void initViews(OrgAuthInfo03M data) {
        //布局初始化  标签选择
        if (!"".equals(data.getAttention())) {
            // The attention value is expected to look like the output of `Set.toString` in
            // `confirm`. For example, "[0, 3]" has its brackets stripped to "0, 3", is split into
            // "0" and " 3", and each part is trimmed and parsed to give positions 0 and 3. An
            // empty string skips preselection.
            String[] strSplit = data.getAttention().substring(1, data.getAttention().length() - 1).split(",");
            Logger.e("长度" + strSplit.length);
            int[] selected = new int[strSplit.length];
            for (int i = 0; i < strSplit.length; i++) {

                selected[i] = Integer.parseInt(strSplit[i].trim().toString());
            }
            // Marks the parsed positions as selected so those tags appear checked.
            fieldAdapter.setSelectedList(selected);
        }
        //布局初始化 文本布局
        mInvestAbility.setText(data.getInvestAmount());
        mInvestSingleProjectStart.setText(data.getProjectInvestAmountStart());
        mInvestSingleProjectEnd.setText(data.getProjectInvestAmountEnd());
    }


    private void confirm() {
        // Checks run in order; the first empty field shows its prompt and nothing is submitted.
        if (MyEditTextUtils.isEmptys(mInvestAbility)) {
            DMToast.show("请输入您的投资规模");
        } else if (MyEditTextUtils.isEmptys(mInvestSingleProjectStart)) {
            DMToast.show("请输入起始单项目投资金额");
        } else if (MyEditTextUtils.isEmptys(mInvestSingleProjectEnd)) {
            DMToast.show("请输入结束单项目投资金额");
        } else {
            // Zero-based positions of the selected tags in `interests`.
            Set<Integer> selectPosSet = mTagFlowLayout.getSelectedList();
            if (selectPosSet.size() == 0) {
                DMToast.show("请选择您关注的投资方向");
            } else {

                // `Set.toString` produces text such as "[0, 3]", which is the format `initViews`
                // parses when the record is loaded again.
                orgAuth03.setAttention(selectPosSet.toString());
                orgAuth03.setInvestAmount(mInvestAbility.getText().toString());
                orgAuth03.setProjectInvestAmountStart(mInvestSingleProjectStart.getText().toString());
                orgAuth03.setProjectInvestAmountEnd(mInvestSingleProjectEnd.getText().toString());
                OrgManager mOrgManager = new OrgManager();
                // The progress dialog is hidden in both the success and the error callback.
                DMProgressBar.showProgressDialog(getActivity());
                mOrgManager.doOrgAuth3(
                        DMApplication.getmMyselfUser().getAccess_token(),
                        DMApplication.getmMyselfUser().getOpenid(),
                        orgAuth03,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                DMProgressBar.hideProgressDislog();
                                DMToast.show("提交认证成功");
                                ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
                                // If a project id was stored before authentication started, its
                                // detail page is opened with the stored stage. The id is then
                                // cleared so the page opens only once.
                                if (DMApplication.projectIdBeforInspect != null) {
                                    startActivity(WebPageActivity.newProjectDetailIntent
                                            (mContext, DMApplication.projectIdBeforInspect, DMApplication.projectStageBeforInspect));
                                    DMApplication.projectIdBeforInspect = null;
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                DMProgressBar.hideProgressDislog();
                                // Shows the Volley error text directly instead of going through
                                // `ErrorUtils`.
                                DMToast.show(error.toString());
                            }
                        }, this);
            }
        }

    }

}

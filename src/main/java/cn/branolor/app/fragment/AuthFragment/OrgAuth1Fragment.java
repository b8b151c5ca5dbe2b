/*
 * Collects and submits the first step of organization authentication: company name, legal
 * representative, contact, region and registration numbers. On view creation it inflates the
 * layout, builds the region picker and fetches any saved data, which replaces the shared orgAuth01
 * model and fills the fields. The picker writes province and city names into the text fields and
 * their codes into orgAuth01. gotoNext copies the remaining text fields into the same model, sends
 * it, and on success opens the second step. Pressing back resets the user config's read type to
 * "0" before normal back handling.
 */
package cn.branolor.app.fragment.AuthFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.OrgApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.helpers.ViewUtils;
import cn.branolor.app.model.Wrappers.orgauth.OrgAuthInfo01MWrapper;
import cn.branolor.app.model.orgauth.OrgAuthInfo01M;
import cn.branolor.app.model.user.UserConfig;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;
import cn.branolor.app.widget.OptionPickerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class OrgAuth1Fragment extends BaseFragment {

    private TextView tv_business_name;
    private EditText mEdOrgName;
    private EditText mEdLegalName;
    private EditText mEdLegalId;
    private EditText mEdContact;
    private EditText mEdContactTel;
    private EditText mEdBelongProvice;
    private EditText mEdBelongCity;
    private EditText mEdBsLicenseId;
    private EditText mEdBsCode;
    private EditText mEdTaxCode;
    private RoundTextView mNextButton;
    private OptionPickerView mOptionPickerView;
    /**
     * Model that gotoNext sends. It starts empty and getOrgAuthInfo01 replaces it with the server
     * copy. Province and city codes reach it only from the picker or that server copy, never from
     * the text fields.
     */
    private OrgAuthInfo01M orgAuth01=new OrgAuthInfo01M();

    @Override
    protected void findViewByIDS() {
        tv_business_name = myFindViewsById(R.id.tv_business_name);
        mEdOrgName = myFindViewsById(R.id.et_organization_name);
        mEdLegalName = myFindViewsById(R.id.et_legal_name);
        mEdLegalId = myFindViewsById(R.id.et_legal_id);
        mEdContact = myFindViewsById(R.id.et_contacts);
        mEdContactTel = myFindViewsById(R.id.et_contact_infomation);
        mEdBelongProvice = myFindViewsById(R.id.et_district_belong_province);
        // The province and city fields share one listener that opens the same picker, because one
        // selection sets both of them.
        mEdBelongProvice.setOnClickListener(mOnClickListener);
        mEdBelongCity = myFindViewsById(R.id.et_district_belong_city);
        mEdBelongCity.setOnClickListener(mOnClickListener);
        mEdBsLicenseId = myFindViewsById(R.id.et_business_license_id);
        mEdBsCode = myFindViewsById(R.id.et_business_code);
        mEdTaxCode = myFindViewsById(R.id.et_business_tax_id);
        mNextButton = myFindViewsById(R.id.btn_step_next);

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });
    }

    public static OrgAuth1Fragment newInstance() {
        return new OrgAuth1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the focus, picker and data calls below, which rely on the fields being
        // bound; mView is returned afterwards.
        createView(R.layout.fragment_invest_organization_authentication_step01, inflater, container, savedInstanceState);
        setTitle(getString(R.string.title_invest_organization_auth));
        // Puts initial focus on the heading text rather than on an input field.
        ViewUtils.requestFocus(tv_business_name);
        setupPickerView();
        getOrgAuthInfo01();
        return mView;
    }

    private void setupPickerView() {
        // The picker is built only once; later calls from showOptionPickerView reuse it and its
        // listener.
        if (mOptionPickerView == null) {
            // Region options come from personcitycode.json.
            mOptionPickerView = new OptionPickerView("personcitycode.json", getActivity(), "person");
            mOptionPickerView.setOnSelectListener(new OptionPickerView.OnSelectListener() {
                @Override
                public void onSelect(String provinceName, String provinceCode, String cityName, String cityCode) {
                    // Names go to the visible fields and codes go to the model, so the text shown
                    // and the values sent are kept apart. For example, picking a province shows
                    // its name here and stores its code in orgAuth01.
                    mEdBelongProvice.setText(provinceName);
                    mEdBelongCity.setText(cityName);
                    orgAuth01.setProvince(provinceCode);
                    orgAuth01.setCity(cityCode);
                }
            });
        }
    }

    public void getOrgAuthInfo01(){
        OrgApi.getInstance().getOrgAuth1(new Response.Listener<OrgAuthInfo01MWrapper>() {
            @Override
            public void onResponse(OrgAuthInfo01MWrapper response) {
                // A null wrapper is ignored and the form stays as typed. Otherwise the server data
                // replaces orgAuth01, including its province and city codes, before the fields are
                // filled.
                if (response != null){
                    Logger.e(response.getData().toJson());
                    orgAuth01 = response.getData();
                    initViews(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Load failures go to the shared network error handler; the fields stay empty or
                // as typed.
                new DMNetErrorHandler().handleError(error, mContext);
            }
        },this);
    }
    /**
     * Fills every field from the model. The region fields get the display names, not the codes.
     */
    private void initViews(OrgAuthInfo01M data) {
        mEdOrgName.setText(data.getName());
        mEdLegalName.setText(data.getLegalName());
        mEdLegalId.setText(data.getIdcard());
        mEdContact.setText(data.getContact());
        mEdContactTel.setText(data.getTel());
        mEdBsLicenseId.setText(data.getLicenseNo());
        mEdBelongProvice.setText(data.getProvinceName());
        mEdBelongCity.setText(data.getCityName());
        mEdBsCode.setText(data.getOrgCode());
        mEdTaxCode.setText(data.getTaxCode());
    }

    private void showOptionPickerView() {
        setupPickerView();
        mOptionPickerView.show();
    }

    /**
     * Checks the fields top to bottom and stops at the first empty one, showing that field's hint
     * as a toast. For example, with the name filled but the legal name empty, only the legal-name
     * hint appears and nothing is sent.
     */
    private void gotoNext() {
        if (MyEditTextUtils.isEmptys(mEdOrgName)) {
            DMToast.show(getResources().getString(R.string.business_name_hint));
        } else if (MyEditTextUtils.isEmptys(mEdLegalName)) {
            DMToast.show(getResources().getString(R.string.legal_name_hint));
        } else if (MyEditTextUtils.isEmptys(mEdLegalId)) {
            DMToast.show(getResources().getString(R.string.legal_id_hint));
        } else if (MyEditTextUtils.isEmptys(mEdContact)) {
            DMToast.show(getResources().getString(R.string.contacts_hint));
        } else if (MyEditTextUtils.isEmptys(mEdContactTel)) {
            DMToast.show(getResources().getString(R.string.contact_infomation_hint));
        } else if (MyEditTextUtils.isEmptys(mEdBelongProvice)) {
            DMToast.show(getResources().getString(R.string.district_belong_hint_province));
        } else if (MyEditTextUtils.isEmptys(mEdBelongCity)) {
            DMToast.show(getResources().getString(R.string.district_belong_hint_city));
        } else if (MyEditTextUtils.isEmptys(mEdBsLicenseId)) {
            DMToast.show(getResources().getString(R.string.business_license_id_hint));
        } else if (MyEditTextUtils.isEmptys(mEdBsCode)) {
            DMToast.show(getResources().getString(R.string.business_code_hint));
        } else if (MyEditTextUtils.isEmptys(mEdTaxCode)) {
            DMToast.show(getResources().getString(R.string.business_tax_id_hint));
        } else {

            // Province and city are not copied here, because the model already holds their codes
            // from the picker or the server.
            orgAuth01.setContact(mEdContact.getText().toString());
            orgAuth01.setIdcard(mEdLegalId.getText().toString());
            orgAuth01.setLegalName(mEdLegalName.getText().toString());
            orgAuth01.setTel(mEdContactTel.getText().toString());
            orgAuth01.setLicenseNo(mEdBsLicenseId.getText().toString());
            orgAuth01.setOrgCode(mEdBsCode.getText().toString());
            orgAuth01.setName(mEdOrgName.getText().toString());
            orgAuth01.setTaxCode(mEdTaxCode.getText().toString());
            // Both callbacks hide the progress dialog, so every finished request closes it.
            DMProgressBar.showProgressDialog(getActivity());
            OrgApi.getInstance().doOrgAuth1(orgAuth01, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    DMProgressBar.hideProgressDislog();
                    // Success opens the second step in a new activity by its fragment key; this
                    // screen is not finished.
                    getActivity().startActivity(DMBaseFragmentActivity02.newIntent(getActivity(), "fragment_org_auth2"));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DMProgressBar.hideProgressDislog();
                    new DMNetErrorHandler().handleError(error, mContext);
                }
            },this);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.et_district_belong_province:
                    showOptionPickerView();
                    break;
                case R.id.et_district_belong_city:
                    showOptionPickerView();
                    break;
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        // Resets the stored read type to "0" first; the return value is whatever the base class
        // returns.
        setReadTypeSurvey("0");
        return super.onBackPressed();

    }

    private void setReadTypeSurvey(String type) {
        // The config is read, changed and written back through DMApplication so the new read type
        // is stored.
        UserConfig userConfig = DMApplication.getuserConfig();
        userConfig.setReadType(type);
        DMApplication.setUserConfig(userConfig);
    }
}

/*
 * Collects step one of organization authentication: the organization's name, legal person,
 * contact, region and registration numbers. On creation it fetches any saved step-one data and
 * fills the form. The fetched object then becomes orgAuth01, the single model that both the region
 * picker and the form write into. Tapping next checks the fields in form order, copies their text
 * into orgAuth01, submits it and, on success, opens the step-two screen. Going back resets the
 * user's read type to "0" before normal back handling runs.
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
import com.drarovan.branolor.activity.base.DMBaseFragmentActivity02;
import com.drarovan.branolor.backend.netmanager.home.OrgManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.helpers.ViewUtils;
import com.drarovan.branolor.model.Wrappers.orgauth.OrgAuthInfo01MWrapper;
import com.drarovan.branolor.model.orgauth.OrgAuthInfo01M;
import com.drarovan.branolor.model.user.UserConfig;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.drarovan.branolor.widget.OptionPickerView;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class OrgAuth1Fragment extends BaseFragment {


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
    private TextView tv_business_name;
    /**
     * Model that gotoNext submits. It starts empty so the picker has an object to write to before
     * the server replies. getOrgAuthInfo01 swaps in the server's object when the reply arrives, so
     * picker choices made before that stay on the old instance.
     */
    private OrgAuthInfo01M orgAuth01 = new OrgAuthInfo01M();


    /**
     * Only the two region fields get click handling, and both use the same listener. The other
     * fields are plain text inputs that gotoNext reads.
     */
    @Override
    protected void findViewByIDS() {
        tv_business_name = myFindViewsById(R.id.tv_business_name);
        mEdOrgName = myFindViewsById(R.id.et_organization_name);
        mEdLegalName = myFindViewsById(R.id.et_legal_name);
        mEdLegalId = myFindViewsById(R.id.et_legal_id);
        mEdContact = myFindViewsById(R.id.et_contacts);
        mEdContactTel = myFindViewsById(R.id.et_contact_infomation);
        mEdBelongProvice = myFindViewsById(R.id.et_district_belong_province);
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

        createView(R.layout.fragment_invest_organization_authentication_step01, inflater, container, savedInstanceState);
        setTitle(getString(R.string.title_invest_organization_auth));
        ViewUtils.requestFocus(tv_business_name);
        setupPickerView();
        // The fetch starts after the picker is built, and its reply fills the form later,
        // asynchronously.
        getOrgAuthInfo01();
        return mView;
    }

    /**
     * Creates the picker at most once per fragment instance; the null check makes the call from
     * showOptionPickerView a no-op after the first time. A selection shows the names in both
     * fields but stores the province and city codes, not the names, on orgAuth01.
     */
    private void setupPickerView() {
        if (mOptionPickerView == null) {
            mOptionPickerView = new OptionPickerView("personcitycode.json", getActivity(), "person");
            mOptionPickerView.setOnSelectListener(new OptionPickerView.OnSelectListener() {
                @Override
                public void onSelect(String province, String provinceCode, String city, String cityCode) {
                    mEdBelongProvice.setText(province);
                    mEdBelongCity.setText(city);
                    orgAuth01.setProvince(provinceCode);
                    orgAuth01.setCity(cityCode);
                }
            });
        }
    }

    /**
     * Loads saved step-one data. On success the response's data object replaces orgAuth01
     * wholesale, so the server's province and city codes are kept unless the user picks again. A
     * null response leaves the form empty, and a request error is shown through ErrorUtils.
     */
    public void getOrgAuthInfo01() {
        OrgManager orgManager = new OrgManager();
        orgManager.getOrgAuth1(new Response.Listener<OrgAuthInfo01MWrapper>() {
            @Override
            public void onResponse(OrgAuthInfo01MWrapper response) {
                if (response != null) {
                    Logger.e(response.getData().toJson());
                    orgAuth01 = response.getData();
                    initViews(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
            }
        }, this);
    }

    /**
     * The region fields show names from getProvinceName and getCityName, while orgAuth01 keeps the
     * matching codes.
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

    /**
     * Field initializers run when the fragment is constructed, so this listener already exists
     * when findViewByIDS attaches it. Both region fields open the same picker because one
     * selection fills province and city together.
     */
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

    private void showOptionPickerView() {
        setupPickerView();
        mOptionPickerView.show();
    }

    /**
     * 跳到第二步
     */
    private void gotoNext() {
        // Fields are checked in form order, and only the first empty one is reported, with its own
        // hint. Whether a field is empty is decided by MyEditTextUtils.isEmptys.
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
            // Province and city are not read from the text fields here, because orgAuth01 already
            // carries their codes from the picker or from the server.
            orgAuth01.setContact(mEdContact.getText().toString());
            orgAuth01.setIdcard(mEdLegalId.getText().toString());
            orgAuth01.setLegalName(mEdLegalName.getText().toString());
            orgAuth01.setTel(mEdContactTel.getText().toString());
            orgAuth01.setLicenseNo(mEdBsLicenseId.getText().toString());
            orgAuth01.setOrgCode(mEdBsCode.getText().toString());
            orgAuth01.setName(mEdOrgName.getText().toString());
            orgAuth01.setTaxCode(mEdTaxCode.getText().toString());
            OrgManager manager = new OrgManager();
            // The progress dialog is hidden in both callbacks, so success and error both close it.
            DMProgressBar.showProgressDialog(getActivity());
            manager.doOrgAuth1(orgAuth01, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    DMProgressBar.hideProgressDislog();
                    // Step two opens as a new activity through DMBaseFragmentActivity02 with the
                    // key fragment_org_auth2.
                    getActivity().startActivity(DMBaseFragmentActivity02.newIntent(getActivity(), "fragment_org_auth2"));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DMProgressBar.hideProgressDislog();
                    ErrorUtils.showErrorInfo(error);
                }
            }, this);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Resets the stored read type to "0" before the base class handles back; the base class's
        // result is returned unchanged.
        setReadTypeSurvey("0");
        return super.onBackPressed();
    }

    /**
     * Reads the application's user config, changes only the read type, and hands the config back
     * to DMApplication through setUserConfig.
     */
    private void setReadTypeSurvey(String type) {
        UserConfig userConfig = DMApplication.getuserConfig();
        userConfig.setReadType(type);
        DMApplication.setUserConfig(userConfig);
    }
}

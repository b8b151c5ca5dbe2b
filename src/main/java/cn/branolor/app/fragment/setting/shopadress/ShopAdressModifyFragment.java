/*
 * Provides a form for adding or editing one shipping address, chosen by the "modify_type"
 * argument. "modify_add" starts with an empty form; any other type parses the "modify_data" JSON
 * into the fields. Province and city are chosen in an OptionPickerView loaded from
 * "personcitycode.json" and are stored as codes while the text view shows their names. Submitting
 * checks lengths, completeness and phone format, then posts either a new address, with token and
 * openid, or an edited one carrying the saved id, and goes back on success. When
 * FollowInvestActivity.canEditAddress is true, name and phone are locked: in add mode they are
 * filled from the account detail request, and in edit mode from the saved address.
 */
package cn.branolor.app.fragment.setting.shopadress;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.project.FollowInvestActivity;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.model.ShopAdressM;
import cn.branolor.app.model.Wrappers.UserAccountDetailWrapper;
import cn.branolor.app.model.user.UserAccountDetailM;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;
import cn.branolor.app.widget.OptionPickerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

public class ShopAdressModifyFragment extends BaseFragment {

    private EditText et_name;
    private EditText et_phone;
    private TextView tv_province;
    private EditText et_address;
    private RoundTextView btn_next;
    private OptionPickerView mOptionPickerView;
    private String name;
    /**
     * Set only in edit mode and copied into the edited object.
     */
    private String id;
    private String phone;
    /**
     * Province and city hold codes, not names. They come from the saved address in edit mode or
     * from a picker selection, and stay null in add mode until the user picks, which blocks
     * submission in obtainData.
     */
    private String province;
    private String city;
    private String adress;
    /**
     * Taken from the saved address; editAdressData copies it only when it equals "0".
     */
    private String status;
    private String currentType;
    /**
     * Used only to preselect the picker in edit mode; picker selections do not update these two
     * fields.
     */
    private String provinceCode;
    private String cityCode;
    private ShopAdressM currentAdress;
    /**
     * Copied once, when the fragment object is constructed, so later changes to the static flag do
     * not affect this instance.
     */
    private boolean fromWeb = FollowInvestActivity.canEditAddress;

    @Override
    protected void findViewByIDS() {
        et_name = (EditText) myFindViewsById(R.id.et_name);
        et_phone = (EditText) myFindViewsById(R.id.et_phone);
        tv_province = (TextView) myFindViewsById(R.id.tv_province);
        et_address = (EditText) myFindViewsById(R.id.et_address);
        btn_next = (RoundTextView) myFindViewsById(R.id.btn_next);
    }

    public static ShopAdressModifyFragment newInstance(String type) {
        ShopAdressModifyFragment fragment = new ShopAdressModifyFragment();
        Bundle bu = new Bundle();
        bu.putString("modify_type", type);
        fragment.setArguments(bu);
        return fragment;
    }

    /**
     * The two-argument form is the one that fits edit mode, because onCreateView parses
     * "modify_data" for every type other than "modify_add".
     */
    public static ShopAdressModifyFragment newInstance(String type, String json) {
        ShopAdressModifyFragment fragment = new ShopAdressModifyFragment();
        Bundle bu = new Bundle();
        bu.putString("modify_type", type);
        bu.putString("modify_data", json);
        fragment.setArguments(bu);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_adress_modify, inflater, container, savedInstanceState);
        currentType = getArguments().getString("modify_type");
        if("modify_add".equals(currentType)){
            // Outside the fromWeb case, add mode leaves name and phone empty and editable.
            if(fromWeb)
                initData();
            setTitle("增加地址");
        }else {
            setTitle("编辑地址");
            String json = getArguments().getString("modify_data");
            Gson gson = new Gson();
            ShopAdressM adressM = gson.fromJson(json,ShopAdressM.class);
            id = adressM.getId();
            name = adressM.getName();
            phone = adressM.getPhone();
            province = adressM.getProvince();
            city = adressM.getCity();
            adress = adressM.getAddress();
            status = adressM.getStatus();
            et_name.setText(name);
            et_phone.setText(phone);
            // Locks name and phone the same way getUsetInfo does in add mode.
            if(fromWeb) {
                et_name.setEnabled(false);
                et_phone.setEnabled(false);
                et_phone.setTextColor(getResources().getColor(R.color.gray_text));
                et_name.setTextColor(getResources().getColor(R.color.gray_text));
            }
            // Shows the names, while the codes are kept in province and city for submission.
            tv_province.setText(adressM.getProvinceName()+"  "+adressM.getCityName());
            et_address.setText(adress);
            provinceCode = adressM.getProvince();
            cityCode = adressM.getCity();
        }
        // Must come after provinceCode and cityCode are set, because in edit mode the picker is
        // built with them as the initial selection.
        setupPickerView();
        initViews();
        return mView;
    }

    private void initData() {
        DMProgressBar.showProgressDialog(mContext);
        String display = "1";
        UserM user = DMApplication.getmMyselfUser();
        UserApi.getInstance().getAccountDetail(user.getAccess_token(), user.getOpenid(),
                new Response.Listener<UserAccountDetailWrapper>() {
                    @Override
                    public void onResponse(UserAccountDetailWrapper response) {
                        // The dialog is hidden before the fields are filled.
                        DMProgressBar.hideProgressDislog();
                        getUsetInfo(response);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Logger.e(error.toString());
                        DMProgressBar.hideProgressDislog();
                    }
                }, this,display);
    }

    private void getUsetInfo(UserAccountDetailWrapper response) {
        UserAccountDetailM userInfo = response.getData();

        et_name.setText(userInfo.getRealname());
        et_phone.setText(userInfo.getMobile());
        // Name and phone come from the account, so they cannot be edited here.
        et_name.setEnabled(false);
        et_phone.setEnabled(false);
        et_phone.setTextColor(getResources().getColor(R.color.gray_text));
        et_name.setTextColor(getResources().getColor(R.color.gray_text));
    }

    private void initViews() {
        tv_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPickerView();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtainData();
            }
        });
    }

    private void obtainData() {
        // The trimmed or raw contents, depending on MyEditTextUtils, are kept in the fields that
        // addAdressData and editAdressData read.
        name = MyEditTextUtils.getContent(et_name);
        phone = MyEditTextUtils.getContent(et_phone);
        adress = MyEditTextUtils.getContent(et_address);
        // The length limits are checked first, so a 21-character name shows the name-length
        // message even when other fields are empty. Only one message is shown for each tap.
        if (MyEditTextUtils.getContent(et_name).length() > 20) {
            DMToast.show("姓名不能超过20位");
        }else if(MyEditTextUtils.getContent(et_phone).length() > 15){
            DMToast.show("手机号码不能超过15位");
        }else if(MyEditTextUtils.getContent(et_address).length() > 200){
            DMToast.show("详细地址不能超过200位");
        }else if (MyEditTextUtils.isEmptys(et_name, et_phone, et_address) || province == null || city == null) {
            DMToast.show("请填写完整地址信息");
        }else if (!MyTextViewUtils.isCorrectPhoneNumber(phone)) {
            DMToast.show("手机号码不正确");
        } else {
            if ("modify_add".equals(currentType)) {
                addAdressData();
            } else {
                editAdressData();
            }
        }
    }

    private void editAdressData() {
        ShopAdressM object = new ShopAdressM();
        object.setId(id);
        object.setName(name);
        object.setPhone(phone);
        object.setProvince(province);
        object.setCity(city);
        object.setAddress(adress);
        // For any other status the new object's status is left as its default rather than copied.
        if("0".equals(status)) {
            object.setStatus(status);
        }
        String postParams = new Gson().toJson(object);
        // The edit request sends only the JSON body, without the token and openid that the add
        // request passes.
        UserApi.getInstance().editShopAdress(postParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DMToast.show("修改地址成功");
                // Going back after success lets the list screen reload in its onResume.
                onBack();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMToast.show(error.toString());
            }
        }, this);
    }

    private void addAdressData() {
        ShopAdressM object = new ShopAdressM();
        object.setName(name);
        object.setPhone(phone);
        object.setProvince(province);
        object.setCity(city);
        object.setAddress(adress);
        Gson gson = new Gson();
        UserM user = DMApplication.getmMyselfUser();
        String postParams = gson.toJson(object);
        UserApi.getInstance().addShopAdress(user.getAccess_token(), user.getOpenid(), postParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DMToast.show("增加成功");
                        onBack();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DMToast.show(error.toString());
                    }
                }, this);
    }

    private void showOptionPickerView() {
        // The picker is normally already built in onCreateView, so the null check inside makes
        // this call reuse that instance.
        setupPickerView();
        mOptionPickerView.show();
        hideKeyBoardK();
    }

    private void setupPickerView() {
        if (mOptionPickerView == null) {
            // Add mode builds the picker with "person"; edit mode passes the saved codes so the
            // current province and city are preselected.
            if("modify_add".equals(currentType)) {
                mOptionPickerView = new OptionPickerView("personcitycode.json", getActivity(), "person");
            }else {
                mOptionPickerView = new OptionPickerView("personcitycode.json", getActivity(), provinceCode, cityCode);
            }
            mOptionPickerView.setOnSelectListener(new OptionPickerView.OnSelectListener() {
                @Override
                public void onSelect(String provinceName, String provinceCode, String cityName, String cityCode) {

                    province = provinceCode;
                    city = cityCode;
                    tv_province.setText(provinceName+"   "+cityName);
                }
            });
        }
    }


    private void hideKeyBoardK() {
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // There is no focused view or window token when no input has focus, in which case there is
        // no keyboard to hide and the call is skipped.
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().
                            getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

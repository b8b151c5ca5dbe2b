/*
 * A form that creates or edits one shop address: name, phone, a province/city pair chosen in
 * OptionPickerView, and a street address. The "modify_type" argument picks the mode: "modify_add"
 * means add, and any other value means edit, in which case "modify_data" holds the address as JSON
 * and fills the form. The picker callback stores the chosen province and city codes in fields. The
 * submit button checks the inputs and posts either an add or an edit through UserManager, then
 * goes back on success.
 */
package com.drarovan.branolor.fragment.setting.shopadress;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.model.ShopAdressM;
import com.drarovan.branolor.model.user.UserM;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMToast;
import com.drarovan.branolor.widget.OptionPickerView;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;

public class ShopAdressModifyFragment extends BaseFragment {

    private EditText et_name;
    private EditText et_phone;
    private TextView tv_province;
    private EditText et_address;
    private RoundTextView btn_next;

    /**
     * name, phone and adress are copied from the inputs when submit is pressed. province and city
     * instead hold codes set by the picker or by edit-mode loading.
     */
    private String name;
    private String phone;
    private String province;
    /**
     * Used only to give the picker the stored selection in edit mode.
     */
    private String provinceCode;
    private String city;
    private String cityCode;
    private String adress;

    /**
     * Loaded in edit mode. editAdressData sends it back only when it equals "0".
     */
    private String status;
    /**
     * The id of the address being edited. It is null in add mode, and addAdressData does not send
     * it.
     */
    private String id;

    /**
     * Must be read before setupPickerView, because that method builds a different picker depending
     * on it.
     */
    private String currentType;
    private OptionPickerView mOptionPickerView;

    @Override
    protected void findViewByIDS() {
        et_name = (EditText)myFindViewsById(R.id.et_name);
        et_phone = (EditText)myFindViewsById(R.id.et_phone);
        tv_province = (TextView)myFindViewsById(R.id.tv_province);
        et_address = (EditText)myFindViewsById(R.id.et_address);
        btn_next = (RoundTextView)myFindViewsById(R.id.btn_next);
    }

    /**
     * Stores only the type, which suits "modify_add", since that mode never reads "modify_data".
     */
    public static ShopAdressModifyFragment newInstance(String type) {
        ShopAdressModifyFragment fragment = new ShopAdressModifyFragment();
        Bundle bu = new Bundle();
        bu.putString("modify_type", type);
        fragment.setArguments(bu);

        return fragment;
    }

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
        //setContentView
        createView(R.layout.fragment_adress_modify, inflater, container, savedInstanceState);

        currentType = getArguments().getString("modify_type");
        if ("modify_add".equals(currentType)) {
            setTitle("增加地址");
        } else {
            setTitle("编辑地址");
            // In edit mode, province and provinceCode both receive getProvince(), and city and
            // cityCode both receive getCity(). This keeps submit valid even if the picker is never
            // opened.
            String json = getArguments().getString("modify_data");
            Gson gson = new Gson();
            ShopAdressM adressM = gson.fromJson(json, ShopAdressM.class);

            id = adressM.getId();
            name = adressM.getName();
            phone = adressM.getPhone();
            province = adressM.getProvince();
            city = adressM.getCity();
            adress = adressM.getAddress();
            status = adressM.getStatus();
            et_name.setText(name);
            et_phone.setText(phone);
            // The label shows the province and city names, while the fields keep the codes, which
            // are what gets sent.
            tv_province.setText(adressM.getProvinceName()+"  "+adressM.getCityName());
            et_address.setText(adress);

            provinceCode = adressM.getProvince();
            cityCode = adressM.getCity();


        }

        // Builds the picker now so it can start from the loaded codes. Later calls from
        // showOptionPickerView reuse this instance.
        setupPickerView();

        //初始化view
        initViews();

        return mView;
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

    /**
     * Name, phone and address are stored before validation, so they hold the latest text even when
     * a check fails. The checks run in order and only the first failure is shown. For example, a
     * 21-character name is rejected for length before emptiness or phone format are checked, and
     * no request is sent.
     */
    private void obtainData() {
        name = MyEditTextUtils.getContent(et_name);
        phone = MyEditTextUtils.getContent(et_phone);
        adress = MyEditTextUtils.getContent(et_address);
        if (MyEditTextUtils.getContent(et_name).length()> 20){
            DMToast.show("姓名不能超过20位");
        }else if (MyEditTextUtils.getContent(et_phone).length() > 15){
            DMToast.show("手机号码不能超过15位");
        }else if (MyEditTextUtils.getContent(et_address).length() > 200){
            DMToast.show("详细地址不能超过200位");
        }else if (MyEditTextUtils.isEmptys(et_name, et_phone, et_address) || province == null || city == null){
            DMToast.show("请填写完整地址信息");
        }else if (!MyTextViewUtils.isCorrectPhoneNumber(phone)){
            DMToast.show("手机号码不正确");
        }
        else if ("modify_add".equals(currentType)){
            addAdressData();
        }else {
            editAdressData();
        }
    }

    private void editAdressData(){
        // A new ShopAdressM is built and given the loaded id, and editShopAdress is called without
        // a token or openid.
        ShopAdressM object =new ShopAdressM();
        object.setId(id);
        object.setName(name);
        object.setPhone(phone);
        object.setProvince(province);
        object.setCity(city);
        object.setAddress(adress);
        // Any other loaded status is not copied, so the new object's status is whatever
        // ShopAdressM sets by default.
        if ("0".equals(status)){
            object.setStatus(status);
        }

        Gson gson = new Gson();
        String postParams = gson.toJson(object);

        new UserManager().editShopAdress(postParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DMToast.show("修改地址成功");
                onBack();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMToast.show(error.toString());
            }
        }, this);
    }

    //新增
    private void addAdressData(){
        ShopAdressM object =new ShopAdressM();
        object.setName(name);
        object.setPhone(phone);
        object.setProvince(province);
        object.setCity(city);
        object.setAddress(adress);


        Gson gson = new Gson();
        // Unlike editing, adding sends the signed-in user's access token and openid.
        UserM user = DMApplication.getmMyselfUser();
        String postParams = gson.toJson(object);

        new UserManager().addShopAdress(user.getAccess_token(),user.getOpenid(),postParams, new Response.Listener<String>() {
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


    /**
     * setupPickerView does nothing once the picker exists. Repeated taps therefore reuse one
     * instance, and its select listener is attached only once.
     */
    private void showOptionPickerView(){
        setupPickerView();
        mOptionPickerView.show();
        hideKeyBoardK();
    }
    private void setupPickerView() {
        if (mOptionPickerView == null){
            if ("modify_add".equals(currentType)) {
                mOptionPickerView = new OptionPickerView("personcitycode.json", getActivity(), "person");
            }else {
                mOptionPickerView = new OptionPickerView("personcitycode.json", getActivity(), provinceCode, cityCode);
            }
            mOptionPickerView.setOnSelectListener(new OptionPickerView.OnSelectListener() {
                @Override
                public void onSelect(String provinceName, String provinceCode, String cityName, String cityCode) {
                    // The callback parameters hide the provinceCode and cityCode fields. Only
                    // province and city change here, and the seed fields keep their loaded values.
                    province = provinceCode;
                    city = cityCode;
                    tv_province.setText(provinceName+"   "+cityName);
                }
            });
        }
    }
    private void hideKeyBoardK(){
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If no focused view with a window token exists, the call is skipped. HIDE_NOT_ALWAYS
        // leaves the keyboard up if it was shown with SHOW_FORCED.
        if(getActivity().getCurrentFocus() != null &&
                getActivity().getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

/*
 * Second step of binding, also used to edit an existing card. It collects the branch's province
 * and city codes and a branch name, then submits them with the card ID from the earlier check
 * result. Which factory is used decides the mode: a MyCard in the arguments means edit mode. That
 * card drives the title, the prefilled fields, the picker's starting selection and the success
 * toast. The check result travels through the Bundle as Gson JSON and is parsed back in initAll.
 * The picker callback and gotoNext share the selected region codes, and after a successful save
 * the origin tag picks where navigation goes.
 */
package cn.branolor.app.fragment.user.bankoperation.BankcardBind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.model.Wrappers.UserAuthInfoMWrapper;
import cn.branolor.app.model.bank.BankCardCheckInfoM;
import cn.branolor.app.model.bank.MyCard;
import cn.branolor.app.singleton.DMConst;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;
import cn.branolor.app.widget.OptionPickerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

public class BankBind02Fragment extends BaseFragment {

	private static final String ARG_INFOJSON="arg_infojson";
	private static final String ARG_USERINFO="arg_userinfo";
	private static final String ARG_BANKCARD ="arg_bankcard";
	private static final String ARG_MYCARD="arg_mycard";

	private TextView mTVUsernameAndCard;
	private ImageView mBankLogo;
	private EditText mArea;
	private EditText mBankBranchName;
	private TextView mCardNumber;
	private RoundTextView mNext;

	private OptionPickerView mOptionPickerView;

	/**
	 * Province and city codes come from the MyCard prefill or from the picker listener, and both
	 * must be non-null before gotoNext submits.
	 */
	private String selectedProvinceCode;
	private String selectedCityCode;
	private String brabankName;
	/**
	 * Card ID taken from the parsed check info and sent to modifyBankInfo; it stays null if the
	 * JSON argument parses to null.
	 */
	private String cardId;
	private BankCardCheckInfoM bankinfo;

	/**
	 * Non-null only on the edit path, and checked throughout to choose titles, defaults and
	 * toasts.
	 */
	private MyCard myCard;
	private String from;

	@Override
	protected void findViewByIDS() {
		mTVUsernameAndCard = (TextView) myFindViewsById(R.id.tv_usernameandcard);
		mBankLogo = (ImageView) myFindViewsById(R.id.bank_logo);
		mArea=(EditText)myFindViewsById(R.id.area);
		mArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptionPickerView();
			}
		});
		mCardNumber=(TextView)myFindViewsById(R.id.cardnumber);
		mNext=(RoundTextView)myFindViewsById(R.id.btn_step_next);
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoNext();
			}
		});
		mBankBranchName=(EditText)myFindViewsById(R.id.bank_branch_name);
	}

	/**
	 * Add-path factory; the check info is turned into a JSON string so the Bundle holds only
	 * strings.
	 */
	public static BankBind02Fragment newInstance(BankCardCheckInfoM bankinfo,String userInfo,String bankCard,String from){
		String infoJson=new Gson().toJson(bankinfo);
		BankBind02Fragment fragment = new BankBind02Fragment();
		Bundle arg=new Bundle();
		arg.putString(ARG_INFOJSON,infoJson);
		arg.putString(ARG_USERINFO,userInfo);
		arg.putString(ARG_BANKCARD,bankCard);
		arg.putString(DMConst.ARG_FORM,from);
		fragment.setArguments(arg);
		return fragment;
	}

	/**
	 * Edit-path factory; putSerializable stores the card object itself, so MyCard must be
	 * Serializable for this to compile.
	 */
	public static BankBind02Fragment newInstance(BankCardCheckInfoM bankinfo,String bankCard,MyCard myCard,String from){
		String infoJson=new Gson().toJson(bankinfo);
		BankBind02Fragment fragment = new BankBind02Fragment();
		Bundle arg=new Bundle();
		arg.putString(ARG_INFOJSON,infoJson);
		arg.putString(ARG_BANKCARD,bankCard);
		arg.putSerializable(ARG_MYCARD, myCard);
		arg.putString(DMConst.ARG_FORM,from);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createView(R.layout.fragment_bank_bind02,inflater,container,savedInstanceState);
		// On the add path this key is absent, so myCard is null, which selects add mode.
		myCard = (MyCard) getArguments().getSerializable(ARG_MYCARD);
		from=getArguments().getString(DMConst.ARG_FORM);
		Logger.e("来源  "+from);
		if(myCard != null){//从修改银行卡进入
			setTitle("修改银行卡");
		}else{//从添加进入
			setTitle("添加银行卡");
		}
		initData();
		// initAll reads the arguments and fills the card fields synchronously, while initData's
		// name lookup completes later.
		initAll();
		return mView;
	}

	private void initData(){
		UserApi.getInstance().getAuthRealname(new Response.Listener<UserAuthInfoMWrapper>() {
			@Override
			public void onResponse(UserAuthInfoMWrapper response) {
				Logger.e(response.getData().toJson());
				// Name and ID are joined with two spaces here, in a single TextView.
				mTVUsernameAndCard.setText(response.getData().getRealname()+"  "+response.getData().getIdcard());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				new DMNetErrorHandler().handleError(error, mContext);
			}
		},this);
	}

	private void initAll(){
		String jsonstring=getArguments().getString(ARG_INFOJSON);
		// Rebuilds the check info from the JSON stored by newInstance; Gson returns null for a
		// null string, and then the logo and cardId are skipped.
		bankinfo=new Gson().fromJson(jsonstring,BankCardCheckInfoM.class);
		if(bankinfo!=null){
			Glide.with(getActivity()).load(bankinfo.getNormalLogo()).crossFade().into(mBankLogo);
			cardId=bankinfo.getCardId();
		}
		mCardNumber.setText(getArguments().getString(ARG_BANKCARD));
		// Prefilling both codes and the area text lets an edit be saved without opening the
		// picker.
		if(myCard != null){//从修改银行卡进入
			selectedCityCode=myCard.getCityCode();
			selectedProvinceCode=myCard.getProvinceCode();
			mArea.setText(myCard.getProvinceName() + "  " + myCard.getCityName());
			brabankName=myCard.getBrabankName();
			mBankBranchName.setText(brabankName);
		}
		// Creating the picker here fixes its starting selection to the codes known now; later
		// calls reuse it.
		setupPickerView();
	}

	private void showOptionPickerView(){
		setupPickerView();
		mOptionPickerView.show();
	}

	private void setupPickerView(){
		// The null guard makes the picker a one-time object shared by initAll and every area tap.
		if(mOptionPickerView==null){
			if(myCard != null){//从修改银行卡进入
				mOptionPickerView=new OptionPickerView("bankcitycode.json",getActivity(),selectedProvinceCode,selectedCityCode);
			}else{//从添加进入
				// On the add path the picker starts at fixed default codes for both province and
				// city.
				mOptionPickerView = new OptionPickerView("bankcitycode.json", getActivity(),"110000","110000");
			}
			mOptionPickerView.setOnSelectListener(new OptionPickerView.OnSelectListener() {
				@Override
				public void onSelect(String provinceName, String provinceCode, String cityName, String cityCode) {
					// The picker's text uses one space between the names, while the edit prefill
					// uses two.
					mArea.setText(provinceName+" "+cityName);
					selectedCityCode=cityCode;
					selectedProvinceCode=provinceCode;
				}
			});
		}
	}

	private void gotoNext(){
		if(MyEditTextUtils.isEmptys(mArea)){
			DMToast.show("请选择地区");
		}else if(selectedProvinceCode==null||selectedCityCode==null){
			DMToast.show("请选择地区");
		}else{
			// The branch name is captured before validation, so the field holds the trimmed or raw
			// content that MyEditTextUtils returns.
			brabankName=MyEditTextUtils.getContent(mBankBranchName);
			if(MyEditTextUtils.isEmptys(mBankBranchName)){
				DMToast.show("请输入支行名称");
			}else if(MyEditTextUtils.getContent(mBankBranchName).length()>300){
				DMToast.show("支行名称不能超过300位");
			}else{
				DMProgressBar.showProgressDialog(getActivity());
				// The add and edit paths send the same request; only the toasts and navigation
				// differ afterwards.
				UserApi.getInstance().modifyBankInfo(cardId, brabankName, selectedProvinceCode, selectedCityCode, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						DMProgressBar.hideProgressDislog();
						if(myCard != null){//从修改银行卡进入
							DMToast.show("银行卡信息完善成功");
						}else{//从添加进入
							DMToast.show("绑卡成功");
						}
						// Withdraw origin opens the withdraw screen and pops this step.
						// BankInfoShowFragment's simple name only pops back to it. Any other
						// origin, including null, leaves the user on this screen.
						if (DMConst.BINDCARD_TO_WITHDRAW.equals(from)) {
							startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_bank_withdraw"));
							getActivity().onBackPressed();
						}else if (BankInfoShowFragment.class.getSimpleName().equals(from)) {
							getActivity().onBackPressed();
						}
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
	}
}

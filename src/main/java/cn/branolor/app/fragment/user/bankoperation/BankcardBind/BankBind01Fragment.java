/*
 * First step of binding a bank card. It fetches the user's verified real name and ID number from
 * the server into two read-only fields, takes a card number, and asks the server to check that
 * card. When the check succeeds it replaces itself with BankBind02Fragment. That fragment receives
 * the check result, the displayed name and ID, the typed number and the caller's origin tag.
 * findViewByIDS wires the next button to gotoNext, and onCreateView builds the layout before
 * starting the name lookup.
 */
package cn.branolor.app.fragment.user.bankoperation.BankcardBind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.model.Wrappers.BankCardCheckInfoMWrapper;
import cn.branolor.app.model.Wrappers.UserAuthInfoMWrapper;
import cn.branolor.app.singleton.DMConst;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;

/**
 * 认证银行卡信息
 */
public class BankBind01Fragment extends BaseFragment {

	/**
	 * Bundle key under which newInstance stores the caller's origin string.
	 */
	private static String ARG_FORM="arg_frgom";

	private EditText mBankCardNumber;
	private RoundTextView mNext;
	private TextView mTVrealname;
	private TextView mTVIdcard;
	@Override
	protected void findViewByIDS() {
		mTVrealname = (TextView) myFindViewsById(R.id.realname);
		mTVIdcard = (TextView) myFindViewsById(R.id.idcardnumber);
		mBankCardNumber = (EditText) myFindViewsById(R.id.bankcardnumber);
		mNext = (RoundTextView) myFindViewsById(R.id.btn_step_next);
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoNext();
			}
		});
	}

	public static BankBind01Fragment newInstance(String from){
		BankBind01Fragment fragment = new BankBind01Fragment();
		Bundle arg=new Bundle();
		arg.putString(ARG_FORM,from);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createView(R.layout.fragment_bank_bind01,inflater,container,savedInstanceState);
		setTitle("添加银行卡");
		// The lookup is asynchronous, so the name and ID fields stay empty until the server
		// replies.
		initData();
		return mView;
	}

	private void initData(){
		UserApi.getInstance().getAuthRealname(new Response.Listener<UserAuthInfoMWrapper>() {
			@Override
			public void onResponse(UserAuthInfoMWrapper response) {
				mTVrealname.setText(response.getData().getRealname());
				mTVIdcard.setText(response.getData().getIdcard());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DMToast.show(error.toString());
			}
		},this);
	}

	private void gotoNext(){
		// An empty card field ends here with a toast, and no request is sent.
		if( MyEditTextUtils.isEmptys(mBankCardNumber)){
			DMToast.show("请输入银行卡");
		}else{
			// The progress dialog opened here is closed in both the success and the error
			// listener, so either outcome dismisses it.
			DMProgressBar.showProgressDialog(getActivity());
			UserApi.getInstance().checkCard(mBankCardNumber.getText().toString(), new Response.Listener<BankCardCheckInfoMWrapper>() {
				@Override
				public void onResponse(BankCardCheckInfoMWrapper response) {
					DMProgressBar.hideProgressDislog();
					DMBaseActivity base= (DMBaseActivity) getActivity();
					// Name and ID are joined with one space; for example, name "Li" and ID "X1"
					// give "Li X1".
					String userinfo=mTVrealname.getText().toString()+" "+mTVIdcard.getText().toString();
					// Adding to the back stack lets Back return to this step with the typed number
					// still present. The origin tag forwarded to the next step is read under
					// DMConst.ARG_FORM.
					base.getFgManager().beginTransaction()
							.replace(R.id.id_content, BankBind02Fragment.newInstance(response.getData(), userinfo,mBankCardNumber.getText().toString(),getArguments().getString(DMConst.ARG_FORM))).addToBackStack(null).commit();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DMProgressBar.hideProgressDislog();
					// Network failures are passed to the shared handler instead of shown as a raw
					// toast.
					new DMNetErrorHandler().handleError(error, mContext);
				}
			},this);
		}
	}
}

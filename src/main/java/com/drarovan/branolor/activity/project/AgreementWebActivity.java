/*
 * Shows an investment agreement page in a WebView and lets the user confirm it before paying. The
 * project id, invest id and append flag from the intent build both the page URL and the agreement
 * request. The esign value in the agreement response decides whether a notice view is shown and
 * whether confirming must first sign the agreement on the server. The confirm button is enabled
 * only while the checkbox is ticked. Confirming opens PayChooseActivity with the invest id.
 */
package com.drarovan.branolor.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.activity.me.myinvestment.PayChooseActivity;
import com.drarovan.branolor.backend.DMNetErrorHandler;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.helpers.Utils;
import com.drarovan.branolor.model.project.Agreement;
import com.drarovan.branolor.singleton.DMProgressBar;

public class AgreementWebActivity extends DMBaseActivity {
	
	private WebView mWebView;
	
	/**
	 * Intent extra keys; only newInstance sets them.
	 */
	private static final String KEY_PROJECT = "key_project";
	
	private static final String KEY_INVEST = "key_invest";
	
	private static final String KEY_APPEND = "key_append";
	
	private String investId;
	
	private String projectId;
	
	private Button btnConfirm;
	
	private CheckBox checkBox;
	
	/**
	 * False when the extra is missing. It is sent as 1 or 0 in the page URL and passed as a
	 * boolean to the requests.
	 */
	private boolean isAppend;
	
	private TextView tvesign;
	
	/**
	 * Null until initData's request succeeds.
	 */
	private Agreement agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement_web);
		setTitle(getString(R.string.title_activity_agreement));
		projectId = getIntent().getStringExtra(KEY_PROJECT);
		investId = getIntent().getStringExtra(KEY_INVEST);
		isAppend = getIntent().getBooleanExtra(KEY_APPEND, false);
		initViews();
		initData();
	}

	private void initViews(){
		mWebView = (WebView) myFindViewsById(R.id.webView);
		checkBox = (CheckBox) myFindViewsById(R.id.checkBox2);
		tvesign = (TextView) myFindViewsById(R.id.textView89);
		btnConfirm = (Button) myFindViewsById(R.id.button16);
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The button's enabled state and colours follow the checkbox, so confirming needs
				// the box ticked.
				if(isChecked){
					btnConfirm.setEnabled(true);
					btnConfirm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					btnConfirm.setTextColor(getResources().getColor(R.color.white));
				}else{
					btnConfirm.setEnabled(false);
					btnConfirm.setBackgroundColor(getResources().getColor(R.color.gray_btn));
					btnConfirm.setTextColor(getResources().getColor(R.color.black));
				}
			}
		
		});
		
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to a browser app.
		mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Replaces the default user agent entirely with this fixed string.
        mWebView.getSettings().setUserAgentString("branolor-android");
        // For example, investId "7", projectId "3" and isAppend true give the path
        // "/agreement/xieyi/id/7/project_id/3/append/1" before Utils.constructUrlNeedLogin is
        // applied. A missing id appears in the path as the text "null".
        mWebView.loadUrl(Utils.constructUrlNeedLogin("/agreement/xieyi/id/"+investId+"/project_id/" + projectId + "/append/" + (isAppend ? 1 : 0)));
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }
	
	private void initData(){
		// The dialog is hidden in both the success and the error callback.
		DMProgressBar.showProgressDialog(this);
		ProjectManager mManager = new ProjectManager();
		mManager.getAgreement(projectId, investId, isAppend, new Response.Listener<Agreement.AgreementRequestData>() {

			@Override
			public void onResponse(Agreement.AgreementRequestData response) {
				agreement = response.getData();
				// Only "1" shows the notice view; any other value hides it.
				if(agreement.getEsign().equals("1")){
					tvesign.setVisibility(View.VISIBLE);
				}else{
					tvesign.setVisibility(View.GONE);
				}
				DMProgressBar.hideProgressDislog();
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				new DMNetErrorHandler().handleError(error, AgreementWebActivity.this);
				DMProgressBar.hideProgressDislog();
			}
		}, this);
	}
	
	/**
	 * Does nothing until initData has succeeded, because agreement is read here. When esign is "0" the
	 * sign request must succeed before payment opens. Any other value goes straight to payment.
	 */
	public void onConfirmClick(View view){
		if(agreement == null){
			return;
		}
		if(agreement.getEsign().equals("0")){
			DMProgressBar.showProgressDialog(this);
			ProjectManager mManager = new ProjectManager();
			// Inside this branch the esign value sent is always "0".
			mManager.signAgreement(projectId, investId, isAppend, agreement.getEsign(), new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// The dialog is hidden before payment opens. This activity is not finished, so
					// it stays underneath the payment screen.
					DMProgressBar.hideProgressDislog();
					startActivity(PayChooseActivity.newIntent(AgreementWebActivity.this, investId));
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					DMProgressBar.hideProgressDislog();
					new DMNetErrorHandler().handleError(error, AgreementWebActivity.this);
				}
			}, this);
		}else{
			// No server call is made here; payment opens at once.
			startActivity(PayChooseActivity.newIntent(AgreementWebActivity.this, investId));
		}
	}
	
	/**
	 * Builds the only intent this screen reads. Without these extras, both ids arrive as null.
	 */
	public static Intent newInstance(
			Context context, 
			String projectId,
			String investId, 
			boolean isAppend) {
		Intent intent = new Intent(context, AgreementWebActivity.class);
		intent.putExtra(KEY_APPEND, isAppend);
		intent.putExtra(KEY_INVEST, investId);
		intent.putExtra(KEY_PROJECT, projectId);
		return intent;
	}
	
}

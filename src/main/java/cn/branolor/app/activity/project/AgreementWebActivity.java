/*
 * Shows an investment agreement in a WebView and moves the user on to choosing a payment once they
 * accept it. The launch extras (project id, investment id, append flag) build the page URL. They
 * also drive a separate API call that returns the agreement's esign flag, which decides whether
 * the e-sign notice is shown and whether confirming first sends a sign request. The confirm button
 * is enabled only while the checkbox is ticked, and onConfirmClick leads on to PayChooseActivity.
 */
package cn.branolor.app.activity.project;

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

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.me.myinvestment.PayChooseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.helpers.Utils;
import cn.branolor.app.model.project.Agreement;
import cn.branolor.app.singleton.DMProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

public class AgreementWebActivity extends DMBaseActivity {

    private WebView mWebView;

    private CheckBox checkBox;

    private Button btnConfirm;

    private Agreement agreement;

    private String projectId;

    private String investId;

    /**
     * This flag goes into the page URL as 1 or 0 and into both agreement API calls.
     */
    private boolean isAppend;

    private TextView tvesign;

    private static final String KEY_PROJECT = "key_project";

    private static final String KEY_INVEST = "key_invest";

    private static final String KEY_APPEND = "key_append";

    @Override
    protected int layoutId() {
        return R.layout.activity_agreement_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_activity_agreement));
        projectId = getIntent().getStringExtra(KEY_PROJECT);
        investId = getIntent().getStringExtra(KEY_INVEST);
        isAppend = getIntent().getBooleanExtra(KEY_APPEND, false);

        initViews();
        initData();
    }

    private void initViews() {
        mWebView = (WebView) myFindViewsById(R.id.webView);
        checkBox = (CheckBox) myFindViewsById(R.id.checkBox2);
        tvesign = (TextView) myFindViewsById(R.id.textView89);
        btnConfirm = (Button) myFindViewsById(R.id.button16);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The button state follows the checkbox: ticking enables it with primary colours,
                // unticking disables it and greys it out. Its state before the first toggle comes
                // from the layout.
                if (isChecked) {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btnConfirm.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundColor(getResources().getColor(R.color.gray_btn));
                    btnConfirm.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });


        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser; the chrome client only forwards progress to the default.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.getSettings().setUserAgentString("branolor-android branolor-83 branolor-android-1.3.0");

        // For example, investId "7", projectId "3" and isAppend true give
        // "/agreement/xieyi/id/7/project_id/3/append/1". This path then passes through
        // Utils.constructUrlWithLogin and DMRequestManager.toServer before loading.
        String url = "/agreement/xieyi/id/" + investId + "/project_id/" + projectId + "/append/";

        if (isAppend){
            url += "1";
        } else {
            url += "0";
        }

        String agreementURL = Utils.constructUrlWithLogin(url);

        mWebView.loadUrl(
                DMRequestManager.toServer(agreementURL));

        Logger.e("agreement:" + agreementURL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when there is none left does the default
        // handling run and leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        DMProgressBar.showProgressDialog(this);
        // The progress dialog is hidden in both callbacks. agreement stays null until this
        // succeeds, and onConfirmClick does nothing until then.
        ProjectApi.getInstance().getAgreement(projectId, investId, isAppend, new Response.Listener<Agreement.AgreementRequestData>() {
            @Override
            public void onResponse(Agreement.AgreementRequestData response) {

                // esign "1" shows the notice text; any other value hides it.
                agreement = response.getData();
                if (agreement.getEsign().equals("1")){
                    tvesign.setVisibility(View.VISIBLE);
                } else {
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
     * Handler for the confirm button. With esign "0" it first calls signAgreement, passing the
     * agreement's esign value, and opens the payment choice only after that call succeeds, with
     * errors going to DMNetErrorHandler. Any other esign value goes straight to the payment choice
     * for this investment.
     */
    public void onConfirmClick(View v){

        if (agreement == null) {
            return;
        }

        if (agreement.getEsign().equals("0")){
            // The dialog covers the sign request and is hidden in both of its callbacks, before
            // navigating or reporting the error.
            DMProgressBar.showProgressDialog(this);
            ProjectApi.getInstance().signAgreement(projectId, investId, isAppend, agreement.getEsign(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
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
        } else {
            startActivity(PayChooseActivity.newIntent(this, investId));
        }

    }

    /**
     * Packs the three values that onCreate reads back; a missing append flag is read as false.
     */
    public static Intent newInstance(Context context, String projectId, String investId, boolean isAppend){
        Intent mIntent = new Intent(context, AgreementWebActivity.class);
        mIntent.putExtra(KEY_APPEND, isAppend);
        mIntent.putExtra(KEY_INVEST, investId);
        mIntent.putExtra(KEY_PROJECT, projectId);

        return mIntent;
    }


}

/*
 * Shows a URL passed as an argument in an embedded WebView, with JavaScript on and a JSBridge
 * object exposed to page scripts. Links open inside the same WebView. Each resource load sets the
 * toolbar back button's visibility, and MainActivity's isNewsOnTop flag, from whether the WebView
 * has history. Back presses step through that history before deferring to the base fragment. The
 * WebView also follows the fragment's resume, pause and view destruction.
 */
package com.drarovan.branolor.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.MainActivity;
import com.orhanobut.logger.Logger;

public class WebpageFragment extends BaseFragment {
    private static final String URL_TOLOAD = "url_toload";
    private String mUrlToLoad;
    private String defaultUA;
    private WebView mWebView;

    private ImageView btnBack;

    private MyJavaScriptInterface mJavaScriptInterface;

    /**
     * The URL goes into the arguments bundle, which onCreateView reads without a null check, so
     * instances should come from this factory.
     */
    public static WebpageFragment newInstance(String urlToLoadComingIn) {
        Bundle args = new Bundle();
        args.putString(URL_TOLOAD, urlToLoadComingIn);
        WebpageFragment fragment = new WebpageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViewByIDS() {
        mWebView = (WebView) myFindViewsById(R.id.webView);
        btnBack = (ImageView) myFindViewsById(R.id.toolbar_btn_back);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_webpage, inflater, container, savedInstanceState);
        // Hidden at first, since a fresh page has no history to go back to.
        btnBack.setVisibility(View.INVISIBLE);
        this.mUrlToLoad = getArguments().getString(URL_TOLOAD);
        // The default user agent is read before it is overridden, so the app tag is appended
        // rather than replacing it, e.g. "<default UA> branolor-android".
        defaultUA = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mJavaScriptInterface = new MyJavaScriptInterface();
        mWebView.addJavascriptInterface(mJavaScriptInterface, "JSBridge");
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setUserAgentString(defaultUA + " branolor-android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(final WebView view, final String url) {
                super.onLoadResource(view, url);
                if (view.canGoBack()) {
                    if (getActivity() instanceof MainActivity) {
                        (((MainActivity) getActivity())).isNewsOnTop = false;
                    }
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    if (getActivity() instanceof MainActivity) {
                        (((MainActivity) getActivity())).isNewsOnTop = true;
                    }
                    btnBack.setVisibility(View.INVISIBLE);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(mUrlToLoad);

        setTitle("资讯");
        return mView;
    }

    @Override
    public boolean onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the base class tears down the view.
        mWebView.destroy();
        super.onDestroyView();
    }

    public class MyJavaScriptInterface {

        @JavascriptInterface
        public boolean isAndroid() {
            return true;
        }

        @JavascriptInterface
        public void realname() {

        }

        @JavascriptInterface
        public void inspect() {

        }

        @JavascriptInterface
        public void login() {
            Logger.e("MyJavaScriptInterface: about to loginin");
        }


    }

}

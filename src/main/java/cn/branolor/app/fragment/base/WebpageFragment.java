/*
 * Hosts a WebView that loads the URL passed to newInstance, with JavaScript enabled, a JSBridge
 * object exposed to page scripts and extra tokens appended to the default user agent. Every link
 * loads inside the same WebView. On each resource load, the back history decides whether the
 * toolbar back button shows, and when the host is MainActivity it also sets the isNewsOnTop flag.
 * The back key first steps through the WebView history before deferring to BaseFragment. The
 * WebView's resume, pause and destroy calls follow the fragment lifecycle.
 */
package cn.branolor.app.fragment.base;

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

import cn.branolor.app.R;
import cn.branolor.app.activity.MainActivity;

import com.orhanobut.logger.Logger;

/**
 * Loads the web page given as argument.
 * Methods called from h5 go through MyJavaScriptInterface's public methods
 */
public class WebpageFragment extends BaseFragment {
  /**
   * Argument key shared by newInstance, which writes the URL, and onCreateView, which reads it
   * back.
   */
  private static final String      URL_TOLOAD = "url_toload";
  private              WebView     mWebView;
  private              String      mUrlToLoad;
  /**
   * Read before setUserAgentString, so the custom suffix is appended to the platform string only
   * once.
   */
  private              String      defaultUA;

  private ImageView                         btnBack;
  private WebpageFragment.MyJavaScriptInterface mJavaScriptInterface;

  public static WebpageFragment newInstance(String urlToLoad) {
    Bundle args = new Bundle();
    args.putString(URL_TOLOAD, urlToLoad);
    WebpageFragment fragment = new WebpageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected void findViewByIDS() {
    mWebView = (WebView) myFindViewsById(R.id.webView);
    btnBack = (ImageView) myFindViewsById(R.id.toolbar_btn_back);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    createView(R.layout.fragment_webpage, inflater, container, savedInstanceState);

    btnBack.setVisibility(View.INVISIBLE);
    // getArguments() holds the URL only when the fragment was created through newInstance.
    mUrlToLoad = getArguments().getString(URL_TOLOAD);

    //** init mWebView
    // 1. get default UA
    defaultUA = mWebView.getSettings().getUserAgentString();
    // 2. enable js
    mWebView.getSettings().setJavaScriptEnabled(true);
    // 3. add js interface ,name is "JSBridge"
    mJavaScriptInterface = new MyJavaScriptInterface();
    // Page scripts call the @JavascriptInterface methods of mJavaScriptInterface through the
    // global name JSBridge.
    mWebView.addJavascriptInterface(mJavaScriptInterface, "JSBridge");
    mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
    //4. add userAgent
    mWebView.getSettings().setUserAgentString(defaultUA + " branolor-android branolor-66 branolor-android-1.3.0");
    //5. set webviewClient to this webview
    mWebView.setWebViewClient(new WebViewClient() {
      // Loading the URL here and returning true keeps every navigation inside this WebView instead
      // of handing it to another app.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

      // Runs for every resource, not only for page navigations, so the back button and isNewsOnTop
      // follow the history state as it changes.
      @Override public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (view.canGoBack()) {
          if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).isNewsOnTop = false;
          }
          btnBack.setVisibility(View.VISIBLE);
        } else {
          if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).isNewsOnTop = true;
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

  /**
   * Returns true when the WebView used the press to go back one page; with no history the press is
   * passed to BaseFragment.
   */
  @Override public boolean onBackPressed() {
    if (mWebView.canGoBack()) {
      mWebView.goBack();
      return true;
    } else {
      return super.onBackPressed();
    }
  }

  @Override public void onResume() {
    super.onResume();
    mWebView.onResume();
  }

  @Override public void onPause() {
    super.onPause();
    mWebView.onPause();
  }

  /**
   * The WebView is destroyed together with the view, so mWebView must not be used after this
   * point.
   */
  @Override public void onDestroyView() {
    mWebView.destroy();
    super.onDestroyView();
  }

  /**
   * 与h5 交互的接口
   */
  public class MyJavaScriptInterface {
    /**
     * Always returns true, so page scripts can tell they are running inside this app.
     */
    @JavascriptInterface public boolean isAndroid() {
      return true;
    }

    @JavascriptInterface public void login() {
      Logger.e("MyJavaScriptInterface: about to loginin");
    }

    @JavascriptInterface public void realname() {
    }

    @JavascriptInterface public void inspect() {
    }
  }

}

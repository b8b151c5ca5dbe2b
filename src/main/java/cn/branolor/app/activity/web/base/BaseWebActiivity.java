/*
 * Base for screens that show a single web page. DMBaseActivity's onCreate sets the subclass's
 * layout, and findViewByIDS then fetches the WebView and wires the toolbar back button. After
 * that, this onCreate titles the screen, configures the view and loads the URL that
 * DMRequestManager.toServer resolves. The toolbar's up arrow, the back button and the back key all
 * step back through the page history first, and finish the activity only when there is none. The
 * WebView is paused and resumed along with the activity.
 */
package cn.branolor.app.activity.web.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.request.DMRequestManager;

/**
 * Shows one web page in R.id.webView of the subclass's layout, titled with getTargetTitle.
 * Links open in the same view, and back steps through its history before leaving.
 */
public abstract class BaseWebActiivity extends DMBaseActivity {

    protected WebView mWebView;

    public abstract String getTargetUrl();

    public abstract String getTargetTitle();

    protected abstract int getLayoutId();

    /**
     * Runs once the page has started loading, for the subclass's own set-up.
     */
    protected abstract void onGenerate();

    @Override
    protected int layoutId() {
        return getLayoutId();
    }

    @Override
    protected void findViewByIDS() {
        // Runs from setContentView inside super.onCreate, so mWebView is set before onCreate below
        // uses it. The layout must contain R.id.webView.
        mWebView = (WebView) findViewById(R.id.webView);
        View back = findViewById(R.id.toolbar_btn_back);
        // A layout with its own back button gets it wired to onBack. Other layouts get the up
        // arrow from initToolBar.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTargetTitle() != null) {
            setTitle(getTargetTitle());
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Appends a marker to the platform's user agent, so pages can tell they are running inside
        // the app.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " branolor-android");
        // A plain WebViewClient keeps followed links in this view instead of handing them to a
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(DMRequestManager.toServer(getTargetUrl()));
        onGenerate();
    }

    @Override
    protected void onBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while there is history. Otherwise the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }
}

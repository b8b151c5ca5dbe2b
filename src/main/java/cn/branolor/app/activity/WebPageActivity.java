/*
 * Shows a web page in a WebView, and for project pages adds a native bottom bar for leading,
 * following, asking a question and joining the project chat group. The factory methods pack a url
 * and project extras into an Intent. onCreate reads those extras, loads the page, and for project
 * detail pages fetches the project's stage, which later decides what the invest button does. Page
 * script reaches back into the activity through a bridge object named JSBridge, which can show or
 * hide the bar, open login, verification and question screens, and ask for the invest password.
 * Lead and follow replies arrive as raw JSON and are routed by their status code to a toast, a new
 * screen, a dialog, a login prompt or a verification refresh.
 */
package cn.branolor.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.activity.me.myinvestment.PayChooseActivity;
import cn.branolor.app.activity.project.AppendInvestActivity;
import cn.branolor.app.activity.project.FollowInvestActivity;
import cn.branolor.app.activity.project.LeadInvestActivity;
import cn.branolor.app.activity.project.QuestionActivity;
import cn.branolor.app.activity.user.AuthPickActivity;
import cn.branolor.app.backend.DMNetError;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.dialog.UsaDialog;
import cn.branolor.app.helpers.ChatManager;
import cn.branolor.app.helpers.ErrorUtils;
import cn.branolor.app.helpers.Utils;
import cn.branolor.app.model.Wrappers.UserAccountDetailWrapper;
import cn.branolor.app.model.project.ProjectInfo;
import cn.branolor.app.model.user.UserAccountDetailM;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class WebPageActivity extends DMBaseActivity{

    /**
     * Set in findViewByIDS; initWebView, initViews and the JS bridge all rely on it being assigned
     * before they run.
     */
    private WebView mWebView;

    /**
     * Intent extra keys read once in initFirst; the static factory methods below are what fill
     * them.
     */
    public final static String URL_TOLOAD = "url_toload";
    public static final String KEY_PROJECT_STAGE = "key_stage";
    public static final String KEY_IS_LEAD = "key_is_lead";
    public static final String KEY_PROJECT = "key_project";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_SHOULD_HIDE_BOTTOM = "key_hide_bottom";
    public static final String KEY_PROJECT_TYPE = "key_project_type";

    /**
     * Request codes for startActivityForResult; onActivityResult reloads the page only for these
     * two codes and only on RESULT_OK.
     */
    public static final int REQUEST_CODE_LOGIN = 11;
    public static final int REQUEST_CODE_QUESTION = 12;

    private Button btnQuestion;
    private Button btnProject;
    private TextView tvFollow;
    private View layoutBtnInvest;

    private MyJavaScriptInterface mJavaScriptInterface;

    /**
     * Taken from KEY_PROJECT; an empty or null id keeps initViews off the project branch and stops
     * onActivityResult from rebuilding the detail url after login.
     */
    private String projectID;
    private String url;
    private String title;
    /**
     * Starts as the KEY_PROJECT_STAGE extra, or -1 when absent, and is overwritten by the stage
     * from getProjectInfo; the invest button reads it when clicked, not when the listener is set.
     */
    private int stage;
    /**
     * Compared only with "4", which makes a stage-4 click show UsaDialog instead of calling
     * follow.
     */
    private String projectType;

    private AlertDialog passDialog;
    private AlertDialog payDialog;
    /**
     * True for the page built by newLeadStep1; it takes priority over stage when the invest button
     * is clicked.
     */
    private boolean isLeadStep1;
    private View viewBottom;

    /**
     * Only consulted in the project branch of initViews; the page can still show the bar
     * afterwards through showbar.
     */
    private boolean shouldHideBottom = false; //在群组里要屏蔽
    /**
     * Set to true only by status 11 in onFollowError; postInvestPassword reads it to pick between
     * opening the follow screen and reloading the detail page.
     */
    private boolean isInvestPassword = false; //判断是否是投资密码状态
    /**
     * Saved before the user agent is changed, so the app marker is appended to the WebView's own
     * agent and not to an already modified one.
     */
    private String defaultUA;

    @Override
    protected void findViewByIDS() {
        mWebView = (WebView) findViewById(R.id.webView);
        viewBottom = findViewById(R.id.bottom_layout);
        btnProject = (Button) findViewById(R.id.button8);
        btnQuestion = (Button) findViewById(R.id.button9);
        tvFollow = (TextView) findViewById(R.id.tvInvest);
        layoutBtnInvest = findViewById(R.id.layout_btn_invest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because initWebView needs url from initFirst, and initTitle
        // runs last so a passed KEY_TITLE overrides the default titles that initViews sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        initFirst();
        initWebView();
        initViews();
        initTitle();
    }

    private void initFirst(){
        // Every extra has a default except url and the strings, which stay null when missing; a
        // null url would reach url.contains in initViews.
        Intent intent = getIntent();
        url = intent.getStringExtra(URL_TOLOAD);
        Logger.e("url = " + url);

        title = intent.getStringExtra(KEY_TITLE);
        projectID = intent.getStringExtra(KEY_PROJECT);
        stage = intent.getIntExtra(KEY_PROJECT_STAGE,-1);
        projectType = intent.getStringExtra(KEY_PROJECT_TYPE);
        isLeadStep1 = intent.getBooleanExtra(KEY_IS_LEAD,false);
        shouldHideBottom = intent.getBooleanExtra(KEY_SHOULD_HIDE_BOTTOM,false);
    }

    private void initTitle(){
        Logger.e("标题  " + title);
        // A null or empty title leaves the title that initViews chose.
        if (title != null && !"".equals(title)){
            setTitle(title);
        }
    }

    private void initViews(){
        // Default title, replaced for the lead step page and then possibly by initTitle.
        setTitle("项目详情");
        if (isLeadStep1){
            setTitle("领投说明");
        }

        // Three layouts: a url with "project" plus a project id gets the full bar; the lead step
        // page, whose url has no "project", gets only the next-step button; anything else hides
        // the bar.
        if (url.contains("project") && !TextUtils.isEmpty(projectID)){

            // The page's stage comes from the server, not only from the intent, so a detail page
            // opened by plain url still gets a working invest button.
            ProjectApi.getInstance().getProjectInfo(projectID, new Response.Listener<ProjectInfo.ProjectInfoRequestData>() {
                 @Override
                public void onResponse(ProjectInfo.ProjectInfoRequestData response) {
                     ProjectInfo projectInfo =response.getData();
                     Logger.e("project info = " +projectInfo);
                     if(projectInfo != null){
                         // Overwrites the intent stage; onResume's click listener reads this
                         // field, so clicks after the reply use the server value.
                         stage = projectInfo.getStage();
                         // Stage 1 offers leading, 4 offers following, and 5, 8 and 9 grey the
                         // button out as closed; any other stage keeps the layout's text and
                         // colour.
                         switch (stage){
                             case 1:
                                 tvFollow.setText("我要领投");
                                 break;
                             case 4:
                                 tvFollow.setText("我要跟投");
                                 break;
                             case 5:
                             case 8:
                             case 9:
                                 tvFollow.setText("认投结束");
                                 tvFollow.setBackgroundColor(getResources().getColor(R.color.gray_invalid));
                                 layoutBtnInvest.setBackgroundColor(getResources().getColor(R.color.gray_invalid));
                                 break;
                         }
                     }
                }
            }, new Response.ErrorListener() {
                // On failure nothing changes, so stage keeps the intent value, or -1, and the
                // click listener then does nothing for it.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            },this);

            btnQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(QuestionActivity.newInstance(WebPageActivity.this, projectID));
                }
            });

            btnProject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users get a toast and the login screen, started without a result,
                    // so this page is not reloaded afterwards.
                    if (DMApplication.getmMyselfUser() == null) {
                        DMToast.show("请登录");
                        startActivity(LoginRegisterActivity.newIntent(WebPageActivity.this));
                    } else {
                        // The reply is the chat group id as a Long, which ChatManager turns into
                        // the Intent for that group's chat screen.
                        ProjectApi.getInstance().joinProjectGroup(projectID, new Response.Listener<Long>() {
                            @Override
                            public void onResponse(Long response) {
                                ChatManager chatManager = ChatManager.getInstance();
                                startActivity(chatManager.getTribeIntent(WebPageActivity.this, response, true));
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                DMNetErrorHandler handler = new DMNetErrorHandler();
                                handler.handleError(error, WebPageActivity.this);
                            }
                        }, WebPageActivity.this);
                    }
                }
            });
            // Both layout views are asked to re-measure so the WebView grows into or gives back
            // the bar's space right away.
            if (shouldHideBottom) {
                viewBottom.setVisibility(View.GONE);
                mWebView.requestLayout();
                viewBottom.requestLayout();
            } else {
                viewBottom.setVisibility(View.VISIBLE);
                mWebView.requestLayout();
                viewBottom.requestLayout();
            }
        } else if (isLeadStep1){
            viewBottom.setVisibility(View.VISIBLE);
            btnQuestion.setVisibility(View.GONE);
            btnProject.setVisibility(View.GONE);
            tvFollow.setText("下一步");
        } else {
            viewBottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume, replacing the previous listener; the branch is chosen at click time
        // from isLeadStep1, stage and projectType.
        layoutBtnInvest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DMApplication.getmMyselfUser() != null){
                    if (isLeadStep1){
                       leadStep1();
                    } else {
                        switch (stage){
                            case 1:
                                lead();
                                break;
                            case 4:
                                // For a stage-4 project of type "4", UsaDialog is shown instead of
                                // calling follow directly.
                                if ("4".equals(projectType)) {
                                    new UsaDialog(WebPageActivity.this).show();
                                } else {
                                    follow();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // After a successful login, onActivityResult reloads the page with login
                    // attached.
                    startActivityForResult(LoginRegisterActivity.newIntentFromWeb(WebPageActivity.this), REQUEST_CODE_LOGIN);
                }
            }
        });
        // Passes the activity lifecycle on to the WebView so its pause and resume follow the
        // screen's.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    private void initWebView(){
        // Read before setUserAgentString below replaces it.
        defaultUA = mWebView.getSettings().getUserAgentString();

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mJavaScriptInterface = new MyJavaScriptInterface();
        // Page script calls the public @JavascriptInterface methods of this object under the name
        // JSBridge.
        mWebView.addJavascriptInterface(mJavaScriptInterface, "JSBridge");

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);



        // Every request from this WebView carries the default agent plus the app marker.
        mWebView.getSettings().setUserAgentString(defaultUA + " branolor-android");
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {

                // Downloads are not saved by the WebView; the link is handed to whatever app
                // handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });


        // With no logged-in user, all WebView cookies are removed before loading, so the page does
        // not see a session left from an earlier login.
        if (DMApplication.getmMyselfUser() == null){
            clearCookies(this);
        }

        // Setting any WebViewClient makes clicked links load inside this WebView instead of being
        // handed to another app.
        mWebView.setWebViewClient(new WebViewClient() {
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        // The stored url is passed through DMRequestManager.toServer before loading;
        // onActivityResult does the same when reloading.
        mWebView.loadUrl(DMRequestManager.toServer(url));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back steps through the page history first and only leaves the activity when there is
        // none.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void clearCookies( Context context)
    {
        // createInstance is called before CookieManager is used, as older Android versions
        // require.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager=CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    protected void onBack() {
        // Same rule as onKeyDown: go back in page history if possible, otherwise close; a null
        // WebView just closes.
        if (mWebView != null){
            if (mWebView.canGoBack()){
                mWebView.goBack();
            } else{
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Project detail urls are cut down to their id and rebuilt with login: for
     * "…/project/detail/id/123.html" the text after the marker is "123.html", splitting on ".html"
     * gives "123", and both KEY_PROJECT and the login url use "123". Any other url, or an empty
     * one, is stored as given.
     */
    public static Intent newIntent(Context context, String url) {
        Intent i = new Intent(context, WebPageActivity.class);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("/project/detail/id/")) {
                String pid = url.split("/project/detail/id/")[1];
                if (pid.contains(".html")) {
                    // split takes a regular expression, so the dot matches any character; the part
                    // before the first match is kept.
                    pid = pid.split(".html")[0];
                }
                i.putExtra(WebPageActivity.URL_TOLOAD, Utils.constructUrlWithLogin("/project/detail/id/" + pid));
                i.putExtra(KEY_PROJECT,pid);
            } else {
                i.putExtra(WebPageActivity.URL_TOLOAD, url);
            }
        } else {
            i.putExtra(WebPageActivity.URL_TOLOAD, url);
        }
        return i;
    }

    /**
     * Same parsing as the two-argument form, but here the title is stored only for non-project
     * urls; a project page gets the default title from initViews.
     */
    public static Intent newIntent(Context context ,String url,String title){
        Intent i = new Intent(context,WebPageActivity.class);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("/project/detail/id/")) {
                String pid = url.split("/project/detail/id/")[1];
                Logger.e("after split pid = " + pid);
                if (pid.contains(".html")) {
                    pid = pid.split(".html")[0];
                }
                i.putExtra(WebPageActivity.URL_TOLOAD, Utils.constructUrlWithLogin("/project/detail/id/" + pid));
                i.putExtra(KEY_PROJECT,pid);
            } else {
                i.putExtra(WebPageActivity.URL_TOLOAD, url);
                i.putExtra(KEY_TITLE,title);
            }
        } else {
            i.putExtra(WebPageActivity.URL_TOLOAD, url);
            i.putExtra(KEY_TITLE,title);
        }
        return i;
    }

    /**
     * No KEY_PROJECT_TYPE is set, so projectType stays null and a stage-4 click calls follow
     * directly.
     */
    public static Intent newProjectDetailIntent(Context context, String projectID, int stage) {
        Intent i = new Intent(context, WebPageActivity.class);
        i.putExtra(URL_TOLOAD, Utils.constructUrlWithLogin("/project/detail/id/" + projectID));
        i.putExtra(KEY_PROJECT_STAGE, stage);
        i.putExtra(KEY_PROJECT, projectID);
        return i;
    }

    /**
     * As above, with the project type: type "4" (USA) shows UsaDialog before following.
     */
    public static Intent newProjectDetailIntent(Context context, String projectID, int stage, String type) {
        // Builds on the three-argument form and only adds the type.
        Intent i = newProjectDetailIntent(context, projectID, stage);
        i.putExtra(KEY_PROJECT_TYPE, type);
        return i;
    }

    /**
     * A news article, by its id and info type.
     */
    public static Intent newNewsPagerDetailIntent(Context context, String id, String infoType) {
        Intent i = new Intent(context, WebPageActivity.class);
        // No project id is set, so initViews hides the bar for news pages.
        i.putExtra(URL_TOLOAD, Utils.constructUrlWithLogin("/information/detail/id/" + id + "/type/" + infoType));
        return i;
    }

    /**
     * A page whose url already carries the login (Utils.constructUrlWithLogin/NeedLogin); it is
     * loaded as given, under title.
     */
    public static Intent newIntentMustLogin(Context context, String url, String title) {
        // The url is not passed through Utils.constructUrlWithLogin here, unlike the project and
        // news factories.
        Intent i = new Intent(context, WebPageActivity.class);
        i.putExtra(URL_TOLOAD, url);
        i.putExtra(KEY_TITLE, title);
        return i;
    }

    /**
     * The question-and-answer page has "project" in its url and a project id, so initViews takes
     * the project branch but then hides the bar because of KEY_SHOULD_HIDE_BOTTOM.
     */
    public static Intent projectDetailGroupIntent(Context context, String projectID, String id) {
        Intent i = new Intent(context, WebPageActivity.class);
        i.putExtra(URL_TOLOAD, Utils.constructUrlWithLogin("/project/qa/id/" + id + "/pid/" + projectID));
        i.putExtra(KEY_PROJECT, projectID);
        //在群组层级中，需要有两个设置，一个是回答问题，一个是隐藏底部投资工具
        i.putExtra(KEY_SHOULD_HIDE_BOTTOM, true);
        return i;
    }


    /**
     * Stage 4 and KEY_IS_LEAD mark the lead step page; its click goes to leadStep1 whatever the
     * stage is.
     */
    public static Intent newLeadStep1(Context context, String projectID) {
        Intent i = new Intent(context, WebPageActivity.class);
        i.putExtra(URL_TOLOAD, "https://www.crowdinvest.example/invest/lead1/id/" + projectID + ".html");
        i.putExtra(KEY_PROJECT_STAGE, 4);
        i.putExtra(KEY_PROJECT, projectID);
        i.putExtra(KEY_IS_LEAD, true);
        return i;
    }

    private class MyJavaScriptInterface{

        @JavascriptInterface
        public boolean isAndroid() {
            // Lets page script tell it is running inside the Android app.
            return true;
        }

        @JavascriptInterface
        public void login() {
            // Opens login for a result, so onActivityResult reloads the page once login succeeds.
            startActivityForResult(LoginRegisterActivity.newIntentFromWeb(WebPageActivity.this), REQUEST_CODE_LOGIN);
        }

        @JavascriptInterface
        public void realname() {
            //未通过审核时重新获取认证状态
            if (!"9".equals(DMApplication.getmMyselfUser().getAuth_status())) {
                getAuth();
            }
        }

        /**
         * Fetches the current account detail and saves its verification and questionnaire status
         * into the shared DMApplication user before branching on the new status.
         */
        private void getAuth() {
            UserM user = DMApplication.getmMyselfUser();
            UserApi.getInstance().getAccountDetail(user.getAccess_token(), user.getOpenid(), new Response.Listener<UserAccountDetailWrapper>() {
                @Override
                public void onResponse(UserAccountDetailWrapper response) {
                    UserAccountDetailM userInfo = response.getData();
                    UserM userM = DMApplication.getmMyselfUser();
                    // The updated user is written back through DMApplication.setmMyselfUser, so
                    // other screens read the refreshed statuses.
                    userM.setAuth_status(userInfo.getAuthStatus());
                    userM.setQa_status(userInfo.getQaStatus());
                    DMApplication.setmMyselfUser(userM);
                    //如果是状态为0或1，那么进行审核
                    if ("2".equals(DMApplication.getmMyselfUser().getAuth_status())) {
                        DMToast.show("审核中，请耐心等待");
                    } else if ("0".equals(DMApplication.getmMyselfUser().getAuth_status())
                            || "1".equals(DMApplication.getmMyselfUser().getAuth_status())) {
                        // Project id and stage are stored on DMApplication before verification
                        // starts, so the flow after AuthPickActivity can find the project again.
                        DMApplication.projectIdBeforInspect = projectID;
                        DMApplication.projectStageBeforInspect = stage;
                        startActivity(AuthPickActivity.newInstance(WebPageActivity.this));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorUtils.showErrorInfo(error);
                }
            }, this);
        }

        @JavascriptInterface
        public void inspect() {
            DMApplication.projectIdBeforInspect = projectID;
            DMApplication.projectStageBeforInspect = stage;
            startActivity(AuthPickActivity.newInstance(WebPageActivity.this));
        }

        @JavascriptInterface
        public void showbar() {
            // Shows the bottom bar; the view work is posted to the UI thread because this method
            // runs on a bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewBottom.setVisibility(View.VISIBLE);
                    mWebView.requestLayout();
                    viewBottom.requestLayout();
                }
            });
        }

        @JavascriptInterface
        public void hiddenbar(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewBottom.setVisibility(View.GONE);
                    mWebView.requestLayout();
                    viewBottom.requestLayout();
                }
            });
        }

        @JavascriptInterface
        public void gotolist() {
            //点击完成后回到项目列表
            finish();
        }

        @JavascriptInterface
        public void gotocomment() {
            // Without a logged-in user it prompts login for a result and returns; the question
            // screen is opened for REQUEST_CODE_QUESTION so the detail page reloads when it
            // returns OK.
            if (DMApplication.getmMyselfUser() == null){
                DMToast.show("请登录");
                startActivityForResult(LoginRegisterActivity.newIntentFromWeb(WebPageActivity.this),REQUEST_CODE_LOGIN);
                return;
            }
            startActivityForResult(QuestionActivity.newInstance(WebPageActivity.this, projectID), REQUEST_CODE_QUESTION);
        }

        @JavascriptInterface
        public void showcodepage() {
            //输入投资密码，隐藏工具
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPasswordDialog();
                    viewBottom.setVisibility(View.GONE);
                    mWebView.requestLayout();
                    viewBottom.requestLayout();
                }
            });
        }

        @JavascriptInterface
        public void jumptobrowser(String url) {
            Logger.e("jumptobrowser: "+url);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }

    }

    /**
     * Reached from status 6 of lead and follow: refreshes verification and questionnaire status,
     * then toasts for "2" or starts verification for "0" and "1"; other statuses do nothing.
     */
    private void getAuth() {
        UserM user = DMApplication.getmMyselfUser();
        UserApi.getInstance().getAccountDetail(user.getAccess_token(), user.getOpenid(), new Response.Listener<UserAccountDetailWrapper>() {
            @Override
            public void onResponse(UserAccountDetailWrapper response) {
                UserAccountDetailM userInfo = response.getData();
                UserM userM = DMApplication.getmMyselfUser();
                userM.setAuth_status(userInfo.getAuthStatus());
                userM.setQa_status(userInfo.getQaStatus());
                DMApplication.setmMyselfUser(userM);
                //如果是状态为0或1，那么进行审核
                if ("2".equals(DMApplication.getmMyselfUser().getAuth_status())) {
                    DMToast.show("审核中，请耐心等待");
                } else if ("0".equals(DMApplication.getmMyselfUser().getAuth_status())
                        || "1".equals(DMApplication.getmMyselfUser().getAuth_status())) {
                    DMApplication.projectIdBeforInspect = projectID;
                    DMApplication.projectStageBeforInspect = stage;
                    startActivity(AuthPickActivity.newInstance(WebPageActivity.this));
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
     * Asks to lead the project and branches on the status in the JSON body: 0 toasts, 1 opens the
     * lead step page, 5 starts verification, 6 refreshes verification status, NEED_LOGIN prompts
     * login. Any other code, including an unreadable body, does nothing.
     */
    private void lead() {
        ProjectApi.getInstance().lead(projectID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int code = statusOf(response);
                        Logger.d("response code =" + code);
                        switch(code){
                            case 0: //跟投人已经申请了领投人
                                DMToast.show("您已经申请了候选领投人");
                                break;
                            case 1: //跟投人申请领投人
                                startActivity(WebPageActivity.newLeadStep1(WebPageActivity.this, projectID));
                                break;
                            case 5:
                                DMApplication.projectIdBeforInspect = projectID;
                                DMApplication.projectStageBeforInspect = stage;
                                startActivity(AuthPickActivity.newInstance(WebPageActivity.this));
                                break;
                            case 6:
                                getAuth();
                                break;
                            case DMNetError.NEED_LOGIN:
                                startActivityForResult(LoginRegisterActivity.newIntentFromWeb(WebPageActivity.this), REQUEST_CODE_LOGIN);
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport and HTTP errors go to DMNetErrorHandler instead of the status
                        // switch.
                        DMNetErrorHandler handler = new DMNetErrorHandler();
                        handler.handleError(error, WebPageActivity.this);
                    }
                }, this);
    }


    /**
     * Asks to follow the project; UsaDialog calls it for USA projects once the notice is read.
     */
    public void follow() {
        // Success and failure statuses both arrive in onResponse, so non-1 codes are wrapped in a
        // DMNetError and sent to onFollowError, the same place transport errors go.
        ProjectApi.getInstance().follow(projectID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // invest/want answers every status in the body; only 1 goes on.
                        int code = statusOf(response);
                        if (code == 1) {
                            //请求成功后跳转到跟投界面
                            startActivity(FollowInvestActivity.newInstance(WebPageActivity.this, projectID));
                        } else {
                            // For a body whose status is "13" and data is "abc", messageOf picks
                            // data, and onFollowError opens the pay dialog with "abc"; an
                            // unreadable body gives JSONParseError and ends in the parse-error
                            // toast.
                            onFollowError(new DMNetError(code, messageOf(response, code)));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onFollowError(error);
                    }
                }, this);
    }

    /**
     * One switch serves both status codes from follow's body and errors from the network: 0 toasts
     * the message, 5 and 6 handle verification, 11 asks for the invest password, 12 opens the
     * append-invest screen, 13 offers payment. Codes with no case do nothing.
     */
    private void onFollowError(VolleyError error) {
                        if (error instanceof DMNetError) {
                            switch (((DMNetError) error).getStatusCode()) {
                                case 0:
                                    DMToast.show(error.getMessage());
                                    break;
                                case 5:
                                    DMApplication.projectIdBeforInspect = projectID;
                                    DMApplication.projectStageBeforInspect = stage;
                                    startActivity(AuthPickActivity.newInstance(WebPageActivity.this));
                                    break;
                                case 6:
                                    getAuth();
                                    break;
                                case DMNetError.NEED_LOGIN:
                                    startActivityForResult(LoginRegisterActivity.newIntentFromWeb(WebPageActivity.this), REQUEST_CODE_LOGIN);
                                    break;
                                case 11:
                                    // Set before the dialog opens, so a confirmed password leads
                                    // straight to FollowInvestActivity.
                                    isInvestPassword = true;
                                    showPasswordDialog();
                                    break;
                                case 12:
                                    startActivity(AppendInvestActivity.newInstance(WebPageActivity.this, projectID));
                                    break;
                                case 13:
                                    // For status 13 the message comes from data, so it is passed
                                    // to the pay screen as the invest id.
                                    showPayDialog(error.getMessage());
                                    break;
                                case DMNetError.JSONParseError:
                                    DMToast.show("数据解析错误");
                                    break;
                                case DMNetError.REFRESHTOKENExpireError:
                                    // The stored user is cleared before login opens, so the new
                                    // login starts from no session.
                                    DMApplication.clearMySelfUser();
                                    startActivity(LoginRegisterActivity.newIntent(WebPageActivity.this));
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Errors that are not DMNetError go to the shared handler.
                            DMNetErrorHandler handler = new DMNetErrorHandler();
                            handler.handleError(error, WebPageActivity.this);
                        }
    }

    /**
     * Confirms the lead step: 1 opens the lead invest screen, 0 toasts a failure, NEED_LOGIN opens
     * login without a result; other codes do nothing.
     */
    private void leadStep1() {
        ProjectApi.getInstance().leadStep1(projectID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int code = statusOf(response);
                        Logger.d("response code =" + code);
                        switch (code){
                            case 0:
                                DMToast.show("请求失败");
                                break;
                            case 1:
                                startActivity(LeadInvestActivity.newInstance(WebPageActivity.this, projectID));
                                // The step page closes so going back from the lead invest screen
                                // skips it.
                                finish();
                                break;
                            case DMNetError.NEED_LOGIN:
                                startActivity(LoginRegisterActivity.newIntent(WebPageActivity.this));
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DMNetErrorHandler handler = new DMNetErrorHandler();
                        handler.handleError(error, WebPageActivity.this);
                    }
                }, this);
    }

    /**
     * The status of a lead/want, lead/step1 or invest/want reply, which arrives as the whole JSON
     * body; 1000 when the body cannot be read.
     */
    private static int statusOf(String response) {
        try {
            // The status is read as a string and parsed, so a body of {"status":"11"} gives 11; a
            // missing key, a non-number or bad JSON all land in the catch.
            return Integer.parseInt(new JSONObject(response).getString("status"));
        } catch (Exception e) {
            return DMNetError.JSONParseError;
        }
    }

    /**
     * The reply's message: status 13 carries it (the invest id) in data, the others in info.
     */
    private static String messageOf(String response, int code) {
        try {
            // optString gives an empty string when the key is missing; bad JSON also gives an
            // empty string.
            return new JSONObject(response).optString(code == 13 ? "data" : "info");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 输入投资密码弹框
     */
    private void showPasswordDialog() {
        // The dialog and its EditText are built once and reused, so text typed earlier is still
        // there when it is shown again.
        if (passDialog == null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            final EditText edittext = new EditText(this);
            alert.setTitle("输入投资口令");
            alert.setView(edittext);

            alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Surrounding spaces are trimmed before the password is sent.
                    String pass = edittext.getText().toString().trim();
                    postInvestPassword(pass);
                }
            });

            alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancelling closes the whole activity, not just the dialog.
                    finish();
                }
            });
            passDialog =  alert.create();
        }

        passDialog.show();
    }

    private void postInvestPassword(String password) {
        // The reply body is not read here; where the user goes next depends only on
        // isInvestPassword.
        ProjectApi.getInstance().postInvestPassword(projectID, password, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isInvestPassword) {
                    startActivity(FollowInvestActivity.newInstance(WebPageActivity.this, projectID));
                    return;
                }
                // The detail page is opened again as a new activity with the same id, stage and
                // type, and this one finishes.
                startActivity(WebPageActivity.newProjectDetailIntent(WebPageActivity.this, projectID, stage, projectType));
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMNetErrorHandler handler = new DMNetErrorHandler();
                handler.handleError(error, WebPageActivity.this);
                // After the error is handled, this activity finishes as well.
                finish();
            }
        }, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the page as it is.
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CODE_LOGIN) {
                if (!TextUtils.isEmpty(projectID)) {
                    // With a project id, the page becomes that project's detail page with login;
                    // otherwise the same url is reloaded so the new login is used.
                    url = Utils.constructUrlWithLogin("/project/detail/id/"+ projectID);
                }
                mWebView.loadUrl(DMRequestManager.toServer(url));
            } else if (requestCode == REQUEST_CODE_QUESTION) {
                // Unlike the login case, this always rebuilds the detail url from projectID.
                url = Utils.constructUrlWithLogin("/project/detail/id/"+ projectID);
                mWebView.loadUrl(DMRequestManager.toServer(url));
            }
        }
    }

    /**
     * 跟投成功但没有付款，如果点击确定 直接进行购买行为
     */
    private void showPayDialog(final String investId) {
        // Built on the first call and reused for later calls.
        if (payDialog == null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("您已经认投过该项目，是否立即前往支付?");

            alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Opens the payment choice screen for the invest id from the status-13 reply.
                    startActivity(PayChooseActivity.newIntent(WebPageActivity.this, investId));
                }
            });

            alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            });
            payDialog = alert.create();
        }
        payDialog.show();
    }
}

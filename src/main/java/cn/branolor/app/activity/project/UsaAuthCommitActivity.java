/*
 * Collects a US qualified-investor application: three yes/no answers on income and assets, an
 * email address and an uploaded document image, then submits them through UserApi. Tapping the
 * image view opens a picker, and the picked file is uploaded as multipart. The URL returned by the
 * server is stored in usaAuth and the local file is shown as a preview. mViewId records which view
 * opened the picker and is kept across recreation, so the upload result reaches the right field.
 * submit checks that every question is answered, that the email is filled in and that the URL is
 * set before it sends anything.
 */
package cn.branolor.app.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.model.user.UsaAuthInfoM;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.orhanobut.logger.Logger;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美国投资资质申请提交界面
 */
public class UsaAuthCommitActivity extends DMBaseActivity {
    //私有成员变量，用于保存提交的信息
    private UsaAuthInfoM usaAuth = new UsaAuthInfoM();

    /**
     * Shows the "ref_reason" extra that newInstance puts on the launching intent.
     */
    private TextView reasonTextInfo;

    private EditText mEdEmail;

    /**
     * Tapping opens the image picker; after a successful upload it shows the chosen local file.
     */
    private ImageView mIVUsaAuthLicense;

    /**
     * The buttons come in Over/Below pairs, one pair per question; only the Over button of a pair
     * maps to "1" in the submitted data.
     */
    private RadioButton mRadioButtonPropertyOver3001;
    private RadioButton mRadioButtonPropertyBelow3001;
    private RadioButton mRadioButtonPropertyOver3002;
    private RadioButton mRadioButtonPropertyBelow3002;
    private RadioButton mRadioButtonPropertyOver3003;
    private RadioButton mRadioButtonPropertyBelow3003;

    /**
     * Runs submit when clicked.
     */
    private RoundTextView sumitbtn;

    /**
     * Id of the view that last opened the picker, or -1 if none has; the upload callback compares
     * it with the license view's id.
     */
    private int mViewId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before initViews so that an upload finishing after recreation still matches
            // the license view.
            mViewId = savedInstanceState.getInt("mViewId", -1);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mViewId", mViewId);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_usa_auth_submit;
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getString(R.string.usa_auth_commit_title));

        reasonTextInfo = (TextView)myFindViewsById(R.id.usa_tips_info);

        mEdEmail = (EditText)myFindViewsById(R.id.email_address);

        mIVUsaAuthLicense = (ImageView)myFindViewsById(R.id.usa_auth_license);
        // All image picking starts from this listener, which also sets mViewId.
        mIVUsaAuthLicense.setOnClickListener(mChoosePhotoClickListener);

        mRadioButtonPropertyOver3001 = (RadioButton)myFindViewsById(R.id.propertyover3001);// 近两年个人年收入超过20万美元
        mRadioButtonPropertyBelow3001 = (RadioButton)myFindViewsById(R.id.propertybelow3001);//近两年个人年收入低于20万美元

        mRadioButtonPropertyOver3002 = (RadioButton)myFindViewsById(R.id.propertyover3002);// 近两年个人家庭年收入超过30万美元
        mRadioButtonPropertyBelow3002 = (RadioButton)myFindViewsById(R.id.propertybelow3002);// 近两年个人家庭收入低于30万美元

        mRadioButtonPropertyOver3003 = (RadioButton)myFindViewsById(R.id.propertyover3003);// 个人资产超过100万美元以上
        mRadioButtonPropertyBelow3003 = (RadioButton)myFindViewsById(R.id.propertybelow3003);// 个人资产低于100万美元

        sumitbtn = (RoundTextView)myFindViewsById(R.id.btn_ok);

        //设置从上个页面传入的申请理由
        reasonTextInfo.setText(getIntent().getStringExtra("ref_reason"));

        //为提交按钮设置监听
        sumitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();//提交
            }
        });
    }

    //点击提交的时候触发。负责自定义提交逻辑
    private void submit() {
        // The pairs are checked in order 1, 2, 3, and only the first unanswered one is reported;
        // for example, with pairs 1 and 2 answered and pair 3 empty, only the assets toast
        // appears. Either button of a pair counts as an answer.
        if( mRadioButtonPropertyOver3001.isChecked() || mRadioButtonPropertyBelow3001.isChecked() ){
            if( mRadioButtonPropertyOver3002.isChecked() || mRadioButtonPropertyBelow3002.isChecked() ){
                if( mRadioButtonPropertyOver3003.isChecked() || mRadioButtonPropertyBelow3003.isChecked() ){

                } else{
                    DMToast.show("请确认您除自住房产以外拥有100万美元资产");
                    return;
                }
            } else {
                DMToast.show("请确认您近两年家庭年收入超过30万美元");
                return;
            }
        } else {
            DMToast.show("请确认您的近两年个人年收入超过20万美元");
            return ;
        }

        //邮箱为空检查
        if(MyEditTextUtils.isEmptys(mEdEmail) ){
            DMToast.show("请填写您的邮箱");
            return;
        }

        //检查图片有没有上七牛
        if (isNullOrEmpty(usaAuth.getUrl())){
            DMToast.show("请选择税务登记证");
            return;
        }

        // The URL is set only by an upload whose mViewId matched the license view, so reaching
        // this line means an image was uploaded.
        Logger.e("QINIU_URL" + usaAuth.getUrl());

        // Each answer is sent as "1" when Over is checked and "0" otherwise; for example, Over,
        // Below, Over gives "1", "0", "1".
        String propertyOver3001 = "0",propertyOver3002 = "0",propertyOver3003 = "0";

        if (mRadioButtonPropertyOver3001.isChecked()){
            propertyOver3001 = "1";
        }

        if (mRadioButtonPropertyOver3002.isChecked()){
            propertyOver3002 = "1";
        }

        if (mRadioButtonPropertyOver3003.isChecked()){
            propertyOver3003 = "1";
        }

        //填入字段

        usaAuth.setPrivateRevenues(propertyOver3001);
        // The email is stored as the raw field text, which has only been checked for emptiness.
        usaAuth.setFamilyRevenues(propertyOver3002);
        usaAuth.setAssets(propertyOver3003);
        usaAuth.setEmail(mEdEmail.getText().toString());


        //开始申请
        DMProgressBar.showProgressDialog(this);
        // The progress dialog shown just above is hidden in both callbacks. usaAuth keeps its
        // fields after a failure, so the user can tap submit again.
        UserApi.getInstance().usaAuthSubmit(usaAuth, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DMProgressBar.hideProgressDislog();
                DMToast.show("投资资格申请已提交，请耐心等待审核结果。审核结果将以短信形式通知您。");
                Logger.e("usaAuthSubmitresponse:" + response);
                // On success this calls closeAllActivityWithOutMainActivity, as its inline comment
                // says, instead of only finishing this screen.
                closeAllActivityWithOutMainActivity();//关闭除主界面外的所有界面
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //失败
                DMProgressBar.hideProgressDislog();
                // Error display is left to DMNetErrorHandler with this activity as context.
                new DMNetErrorHandler().handleError(error, UsaAuthCommitActivity.this);
            }
        }, this);
    }

    //选择图片后触发，图片上传七牛就在这里了
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with request code 66 are handled, and only the first path in
        // "outputList" is uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == 66) {
                ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");

                uploadAvatar(pathList.get(0));
            }

        }
    }


    /**
     * Returns true for null or "", the two states in which no image URL has been stored.
     */
    private boolean isNullOrEmpty(String s){
        if( s == null || s.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    //七牛上传
    private void uploadAvatar(final String imgPath) {

        // The dialog is hidden in both the failure branch and the success branch of the callback.
        DMProgressBar.showProgressDialog(this);

        // Sends the file as the multipart field "file" and parses the reply as a JSON object.
        Ion.with(this).load("https://app.investhub.example/qiniu/private")
                .setMultipartFile("file", new File(imgPath))//将文件上传
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On failure it only logs and hides the dialog; the stored URL stays
                        // unchanged, so submit keeps asking for the image if none was uploaded
                        // before.
                        if(e != null) {
                            Logger.e("exception:" + e.toString());
                            DMProgressBar.hideProgressDislog();
                        }
                        else{
                            //这里开始分析服务器返回的结果
                            Logger.e("/qiniu/private" + result.toString());
                            String url = null;
                            try {
                                JSONObject json = null;//解析：首先转换成JSON对象
                                json = new JSONObject(result.toString());
                                // The "data" field is itself a JSON string, so it is parsed a
                                // second time to reach "url".
                                JSONObject dataJson = new JSONObject((String) json.get("data"));//然后拿到里层的数据段

                                url = (String) dataJson.get("url");//取得图片URL
                                Logger.e("URL:"+ url);

                            } catch (JSONException e1) {
                                // If parsing fails, url stays null and is stored as null below, so
                                // submit still reports the image as missing.
                                e1.printStackTrace();
                            }
                            ImageView targetImageView = null;
                            // The URL is stored, and the preview target chosen, only when the
                            // picker was opened from the license view.
                            if (mViewId == mIVUsaAuthLicense.getId()){
                                usaAuth.setUrl(url);
                                targetImageView = mIVUsaAuthLicense;
                            }

                            // The preview loads the local file, not the uploaded URL.
                            Glide.with(UsaAuthCommitActivity.this).load(new File(imgPath))
                                    .placeholder(getResources().getDrawable(R.drawable.default_avatar))
                                    .crossFade()
                                    .into(targetImageView);
                            // Padding is cleared and the scale type set to center-crop so the
                            // photo fills the view.
                            targetImageView.setPadding(0, 0, 0, 0);
                            targetImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            DMProgressBar.hideProgressDislog();

                        }
                    }
                });

    }

    //图片上传按钮点击监听
    private View.OnClickListener mChoosePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id is recorded before the picker starts so the later upload callback knows which
            // field it belongs to.
            mViewId = v.getId();
            ImageSelectorActivity.start(UsaAuthCommitActivity.this,1,1,true, true, false);
        }
    };


    /**
     * The reason passed in becomes the "ref_reason" extra, which initViews reads into
     * reasonTextInfo.
     */
    public static Intent newInstance(Context context, String reason){
        Intent intent = new Intent(context, UsaAuthCommitActivity.class);
        intent.putExtra("ref_reason",reason);
        return intent;
    }

}

/*
 * Lets the user change one field of their personal profile and saves it to the server. onCreate
 * reads the requestCode extra. If it is present, initData takes the cached PersonalInfo from
 * DMApplication, and initViews picks the title, the prefilled text and the server parameter name
 * for that field. editParam takes a View as a click handler does. It trims the input, checks the
 * email case and sends a one-entry map through UserApi. On success it updates the cached info
 * (and, for the nickname, the cached user), sets RESULT_OK and closes the screen. initViews must
 * run before editParam because it sets paramToEdit.
 */
package cn.branolor.app.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.model.account.PersonalInfo;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edits one personal-info field, chosen by the "requestCode" extra: 0 nickname, 1 describe, 2
 * company, 3 position, 4 email, 5 investIdea.
 */
public class PersonalInfoEditActivity extends DMBaseActivity {
    /**
     * Which field is being edited; -1 means the extra was missing, and onCreate then closes the
     * screen without building the views.
     */
    private int requestCode = -1;
    /**
     * Server parameter name chosen by initViews; it stays null for an unknown requestCode, and
     * editParam then shows a message instead of sending anything.
     */
    private String paramToEdit = null;
    MaterialEditText tvContent;
    /**
     * 一个将展示的数据
     */
    private PersonalInfo info;

    @Override
    protected int layoutId() {
        return R.layout.activity_personal_info_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to -1, the value the check below treats as an invalid source.
        requestCode = getIntent().getIntExtra("requestCode", -1);
        if (requestCode == -1) {
            DMToast.show("错误的输入源");
            finish();
        } else {
            initData();
            initViews();
        }
    }


    /**
     * 不去网络拉取了
     */
    private void initData() {
        info = DMApplication.getPersonalInfo();
    }

    private void initViews() {
        tvContent = (MaterialEditText) findViewById(R.id.editText);
        // Focus plus SHOW_IMPLICIT asks for the soft keyboard to open so typing can start at once.
        tvContent.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(tvContent, InputMethodManager.SHOW_IMPLICIT);
        switch (requestCode) {
            case PersonalInfoActivity.REQUEST_EDIT_NICKNAME:
                setTitle(getResources().getString(R.string.personal_nickname));
                tvContent.setText(info.getNickname());
                paramToEdit = "nickname";
                break;
            case PersonalInfoActivity.REQUEST_EDIT_SIGN:
                setTitle(getResources().getString(R.string.personal_sign));
                // The signature gets multi-line input, up to 20 visible lines; investIdea below
                // uses the same setup.
                tvContent.setSingleLine(false);
                tvContent.setMaxLines(20);
                tvContent.setText(info.getDescribe());
                paramToEdit = "describe";
                break;
            case PersonalInfoActivity.REQUEST_EDIT_COMPANY:
                setTitle(getResources().getString(R.string.personal_company));
                tvContent.setText(info.getCompany());
                paramToEdit = "company";
                break;
            case PersonalInfoActivity.REQUEST_EDIT_JOB:
                setTitle(getResources().getString(R.string.personal_job));
                tvContent.setText(info.getPosition());
                paramToEdit = "position";
                break;
            case PersonalInfoActivity.REQUEST_EDIT_EMAIL:
                setTitle(getResources().getString(R.string.personal_email));
                tvContent.setText(info.getEmail());
                paramToEdit = "email";
                break;
            case PersonalInfoActivity.REQUEST_EDIT_IDEA:
                setTitle(getResources().getString(R.string.personal_idea));
                tvContent.setSingleLine(false);
                tvContent.setMaxLines(20);
                tvContent.setText(info.getInvestIdea());
                paramToEdit = "investIdea";
                break;
            default:
                break;
        }
    }


    /**
     * 编辑完成，发送到网络
     */
    public void editParam(View v) {
        final String contentToEdit = tvContent.getText().toString().trim();
        if (!TextUtils.isEmpty(paramToEdit)) {
            if (requestCode == 4&&!isEmail(contentToEdit))
            {
                DMToast.show("邮箱格式不正确");
            }else{
                Map<String, String> params = new HashMap<String, String>();
                // Only the edited field goes to the server, keyed by the name initViews chose.
                params.put(paramToEdit, contentToEdit);
                // The access token and openid come from the cached logged-in user; the final
                // argument passes this activity along with the call.
                UserApi.getInstance().updatePersonalInfo(DMApplication.getmMyselfUser().getAccess_token(), DMApplication.getmMyselfUser().getOpenid(), params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The local cache changes only inside the success callback, so a failed
                        // request leaves info and the cached user as they were.
                        switch (requestCode) {
                            case PersonalInfoActivity.REQUEST_EDIT_NICKNAME:
                                info.setNickname(contentToEdit);
                                // The nickname is also held on the cached UserM, so it is written
                                // there as well as into info.
                                UserM user = DMApplication.getmMyselfUser();
                                user.setNickname(contentToEdit);
                                DMApplication.setmMyselfUser(user);
                                break;
                            case PersonalInfoActivity.REQUEST_EDIT_SIGN:
                                info.setDescribe(contentToEdit);
                                break;
                            case PersonalInfoActivity.REQUEST_EDIT_COMPANY:
                                info.setCompany(contentToEdit);
                                break;
                            case PersonalInfoActivity.REQUEST_EDIT_JOB:
                                info.setPosition(contentToEdit);
                                break;
                            case PersonalInfoActivity.REQUEST_EDIT_EMAIL:
                                info.setEmail(contentToEdit);
                                break;
                            case PersonalInfoActivity.REQUEST_EDIT_IDEA:
                                info.setInvestIdea(contentToEdit);
                                break;
                            default:
                                break;
                        }
                        // Stores the edited info back so later reads of DMApplication see the new
                        // value, then reports success to the caller before closing.
                        DMApplication.setPersonalInfo(info);
                        setResult(RESULT_OK, null);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Errors go to DMNetErrorHandler and the screen stays open with the typed
                        // text.
                        new DMNetErrorHandler().handleError(error, PersonalInfoEditActivity.this);
                    }
                }, this);


            }
        } else {
            DMToast.show("没有可编辑的信息");
        }
    }

    /**
     * Carries no extras, so the caller must add requestCode; otherwise onCreate shows an error and
     * finishes.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, PersonalInfoEditActivity.class);
    }


    public boolean isEmail(String email){
        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p=Pattern.compile(str);
        Matcher m=p.matcher(email);
        return m.matches();
    }

}

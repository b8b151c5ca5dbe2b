/*
 * Shows the signed-in user's profile and lets each field be changed. On create it loads a
 * PersonalInfo from the server with the cached user's access token and openid, shares it through
 * DMApplication and fills the views from the info field; every later edit reads and updates that
 * same object. Region, birthday, gender and avatar are changed on this screen. Each sends only the
 * changed keys through updatePersonalInfo and updates info and the views only after the server
 * accepts. Text fields are edited in PersonalInfoEditActivity, launched for a result, after which
 * the profile is reloaded from DMApplication and redrawn.
 */
package com.drarovan.branolor.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.backend.DMNetErrorHandler;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.helpers.ImagePathUtil;
import com.drarovan.branolor.model.account.PersonalInfo;
import com.drarovan.branolor.model.user.UserM;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.drarovan.branolor.widget.OptionPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.orhanobut.logger.Logger;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PersonalInfoActivity extends DMBaseActivity {

    private OptionPickerView mCityPickerView;
    private TimePickerView mDatePickerView;

    protected String[] photoOptions = new String[]{"相册", "拍照"};

    public static final int REQUEST_CODE_CAMERA = 161;
    public static final int REQUEST_CODE_GALLERY = 160;
    public static final int REQUEST_CODE_RESULT = 162;
    protected static int output_X = 280;
    protected static int output_Y = 280;

    protected static String IMAGE_FILE_NAME = "avatar.jpg";
    public static final Uri avatarUri = Uri.parse("file:///sdcard/" + IMAGE_FILE_NAME);
    protected Bitmap avatarBitmap;


    private ImageView imgBtnAvatar;

    private TextView tvNickname;
    private TextView tvSign;
    private TextView tvCompany;
    private TextView tvJob;
    private TextView tvRegion;

    private TextView tvEmail;
    private TextView tvIdea;

    private TextView tvGender;
    private TextView tvDate;
    /**
     * Item order matches the gender codes in formGender: index 0 private, 1 male, 2 female. A
     * dialog position can therefore be sent as the gender value directly.
     */
    final CharSequence[] genders = {"保密", "男", "女"};
    /**
     * Kept in a field so the request callbacks inside the choice listener can dismiss it. It is
     * assigned right after the builder creates it, before any click can reach the listener.
     */
    AlertDialog genderDialog;

    /**
     * Null until the first load succeeds; the region, birthday and gender handlers return early
     * while it is null.
     */
    private PersonalInfo info;

    /**
     * Extra key carrying the request code; the startActivityForResult override adds it to each
     * launch.
     */
    public static final String REQUEST_CODE_EDIT = "requestCode";

    /**
     * Request codes 0 to 5, one per editable text row; onActivityResult treats all six alike.
     */
    public static final int REQUEST_EDIT_NICKNAME = 0;
    public static final int REQUEST_EDIT_SIGN = 1;
    public static final int REQUEST_EDIT_COMPANY = 2;
    public static final int REQUEST_EDIT_JOB = 3;
    public static final int REQUEST_EDIT_EMAIL = 4;
    public static final int REQUEST_EDIT_IDEA = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        setTitle(getResources().getString(R.string.title_activity_personal_info));

        initViews();
        // initViews must run first, because the load callback ends in refreshViews, which writes
        // into the views looked up there.
        getPersonalInfo();
    }

    public void initViews() {
        imgBtnAvatar = (ImageView) findViewById(R.id.imageButton);
        tvNickname = (TextView) findViewById(R.id.textView38);
        tvSign = (TextView) findViewById(R.id.textView40);
        tvCompany = (TextView) findViewById(R.id.textView42);
        tvJob = (TextView) findViewById(R.id.textView44);
        tvRegion = (TextView) findViewById(R.id.textView46);

        tvEmail = (TextView) findViewById(R.id.textView48);
        tvIdea = (TextView) findViewById(R.id.textView50);

        tvGender = (TextView) findViewById(R.id.textView54);
        tvDate = (TextView) findViewById(R.id.textView56);
    }

    /**
     * The progress dialog is hidden on both success and error. On success the response data
     * becomes info, is shared through DMApplication and is drawn; on failure info stays null and
     * the edit handlers stay inactive.
     */
    private void getPersonalInfo() {
        DMProgressBar.showProgressDialog(PersonalInfoActivity.this);
        UserManager userManager = new UserManager();
        userManager.getPersonalInfo(DMApplication.getmMyselfUser().getAccess_token(),
                DMApplication.getmMyselfUser().getOpenid(),
                new Response.Listener<PersonalInfo.PersonalInfoRequestData>() {
                    @Override
                    public void onResponse(PersonalInfo.PersonalInfoRequestData response) {
                        DMProgressBar.hideProgressDislog();
                        info = response.getData();
                        Logger.e(info.toJson());
                        DMApplication.setPersonalInfo(info);
                        refreshViews();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new DMNetErrorHandler().handleError(error, PersonalInfoActivity.this);
                        DMProgressBar.hideProgressDislog();
                    }
                }, this);
    }

    /**
     * Fills every view from info, so it may only run once info is set. The photo path is passed
     * through ImagePathUtil before Glide loads it, with the default avatar shown until the image
     * arrives.
     */
    private void refreshViews() {
        Glide.with(this)
                .load(ImagePathUtil.formatPath(info.getPhotoUrl()))
                .placeholder(getResources().getDrawable(R.drawable.default_avatar)).crossFade()
                .into(imgBtnAvatar);

        tvNickname.setText(info.getNickname());
        tvSign.setText(info.getDescribe());
        tvCompany.setText(info.getCompany());
        tvJob.setText(info.getPosition());
        // An empty or null province name blanks the region. Otherwise provinceName "A" and
        // cityName "B" show as "A B".
        if (TextUtils.isEmpty(info.getProvinceName())) {
            tvRegion.setText("");
        } else {
            tvRegion.setText(info.getProvinceName() + " " + info.getCityName());
        }
        tvEmail.setText(info.getEmail());
        tvIdea.setText(info.getInvestIdea());


        tvGender.setText(formGender(info.getGender()));
        tvDate.setText(info.getBirthday());
    }

    public void changeAvatar(View v) {
        ImageSelectorActivity.start(this, 1, 2, true, true, true);
    }

    /**
     * Maps a gender code to its label: 1 gives male, 2 gives female, and anything else, such as 0
     * or 3, gives private.
     */
    private String formGender(int value) {
        return value == 1 ? getResources().getString(R.string.gender_male) :
                value == 2 ? getResources().getString(R.string.gender_female) :
                        getResources().getString(R.string.gender_private);
    }

    public void showCityPicker(View v) {
        if (info == null) return;
        // The picker is built only on the first tap, seeded with the province and city codes held
        // then, and is reused afterwards.
        if (mCityPickerView == null) {
            mCityPickerView = new OptionPickerView("personcitycode.json", this, info.getProvince() + "", info.getCity() + "");
            mCityPickerView.setOnSelectListener(new OptionPickerView.OnSelectListener() {

                @Override
                public void onSelect(final String provinceName, final String provinceCode, final String cityName, final String cityCode) {

                    UserManager userManager = new UserManager();
                    Map<String, String> params = new HashMap<String, String>();
                    // All four region keys are sent together.
                    params.put("city", cityCode);
                    params.put("province", provinceCode);
                    params.put("cityName", cityName);
                    params.put("provinceName", provinceName);
                    userManager.updatePersonalInfo(DMApplication.getmMyselfUser().getAccess_token(),
                            DMApplication.getmMyselfUser().getOpenid(), params, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    // Runs only after the server accepts, so a failed request
                                    // leaves the old region on screen. parseInt throws on a
                                    // non-numeric code.
                                    info.setProvince(Integer.parseInt(provinceCode));
                                    info.setCity(Integer.parseInt(cityCode));
                                    info.setProvinceName(provinceName);
                                    info.setCityName(cityName);
                                    DMApplication.setPersonalInfo(info);
                                    tvRegion.setText(info.getProvinceName() + " " + info.getCityName());
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    new DMNetErrorHandler().handleError(error, PersonalInfoActivity.this);
                                }
                            }, PersonalInfoActivity.this);
                }
            });
        }
        mCityPickerView.show();
    }

    public void showBirthdayPicker(View v) {
        if (info == null) return;
        // Built once, so setTime below runs only on the first open and takes the birthday held at
        // that moment.
        if (mDatePickerView == null) {
            mDatePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            mDatePickerView.setCancelable(true);
            // Selectable years run from 1900 to 2016.
            mDatePickerView.setRange(1900, 2016);
            mDatePickerView.setTime(formDate());
            mDatePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // Formats as yyyy-MM-dd, for example 5 March 1990 becomes "1990-03-05", the
                    // same form formDate parses.
                    final String newDateString = formatDateString(date);

                    UserManager userManager = new UserManager();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("birthday", newDateString);
                    userManager.updatePersonalInfo(DMApplication.getmMyselfUser().getAccess_token(),
                            DMApplication.getmMyselfUser().getOpenid(), params, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Local info, the date view and the shared copy change only
                                    // after the server accepts.
                                    info.setBirthday(newDateString);
                                    tvDate.setText(newDateString);
                                    DMApplication.setPersonalInfo(info);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    new DMNetErrorHandler().handleError(error, PersonalInfoActivity.this);
                                }
                            }, PersonalInfoActivity.this);
                }
            });
        }
        mDatePickerView.show();
    }

    /**
     * Parses the stored birthday as yyyy-MM-dd. If it is null, empty or unparseable, parse throws
     * and the current date is used, so the picker still opens on a valid day.
     */
    private Date formDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = info.getBirthday();
        Date date = null;
        try {
            date = format.parse(dateString);
        } catch (Exception e) {
            date = new Date();
        }
        return date;
    }

    private String formatDateString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public void changeGender(View v) {
        if (info == null) return;

        // Codes of 3 and above fall back to 0, so the dialog preselects private; for example,
        // gender 4 preselects index 0.
        int gender = info.getGender() < 3 ? info.getGender() : 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择性别");
        // Tapping the already checked item sends nothing and leaves the dialog open.
        final int selectedIndex = gender;
        builder.setSingleChoiceItems(genders, gender, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which != selectedIndex) {
                    DMProgressBar.showProgressDialog(PersonalInfoActivity.this);
                    // The tapped position is sent as the gender code, so tapping the third item
                    // sends "2".
                    final int selectedInstitute = which;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("gender", which + "");

                    UserManager userManager = new UserManager();
                    userManager.updatePersonalInfo(DMApplication.getmMyselfUser().getAccess_token(),
                            DMApplication.getmMyselfUser().getOpenid(), params, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // refreshViews redraws every field from info, including the
                                    // new gender label.
                                    info.setGender(selectedInstitute);
                                    refreshViews();
                                    genderDialog.dismiss();
                                    DMProgressBar.hideProgressDislog();
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    new DMNetErrorHandler().handleError(error, PersonalInfoActivity.this);
                                    // Both outcomes close the dialog and the spinner. On error,
                                    // info keeps the old gender.
                                    genderDialog.dismiss();
                                    DMProgressBar.hideProgressDislog();
                                }
                            }, PersonalInfoActivity.this);

                }

            }
        });
        // A new dialog is built on every call, so it always opens with the current gender checked.
        genderDialog = builder.create();
        genderDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results return here, so no branch below handles one.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // The result intent is not read. The profile is reloaded from DMApplication and
                // redrawn, which is the same for all six edit codes.
                info = DMApplication.getPersonalInfo();
                refreshViews();
                break;
            case 66:
                // 获取返回的图片列表
                ArrayList<String> pics = (ArrayList<String>) data.getSerializableExtra("outputList");
                // Only the first path in the "outputList" extra is uploaded. A missing or empty
                // list shows a toast asking the user to choose again.
                if (pics != null && pics.size() != 0) {
                    uploadAvatar(pics.get(0));
                } else {
                    DMToast.show("头像选择出问题，请重新选择");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the file as a multipart "file" part with Ion and reads the stored path from the JSON
     * "data" field. It then saves that path as photoUrl through updatePersonalInfo. The spinner
     * stays up across both requests and is hidden on every exit path.
     */
    private void uploadAvatar(final String filePath) {
        DMProgressBar.showProgressDialog(PersonalInfoActivity.this);
        Ion.with(this)
                .load("https://app.upload-host.example/qiniu/public")
                .setMultipartFile("file", new File(filePath))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // An upload failure is only logged; no message is shown and the profile
                        // stays unchanged.
                        if (e != null) {
                            Logger.e("exception:" + e.toString());
                            DMProgressBar.hideProgressDislog();
                            return;
                        }
                        final String path = result.get("data").getAsString();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("photoUrl", path);
                        UserManager userManager = new UserManager();
                        userManager.updatePersonalInfo(DMApplication.getmMyselfUser().getAccess_token(),
                                DMApplication.getmMyselfUser().getOpenid(), params, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // The new path goes into info, the shared PersonalInfo and
                                        // the cached user's photo url, so screens reading any of
                                        // these copies get it.
                                        info.setPhotoUrl(path);
                                        DMApplication.setPersonalInfo(info);
                                        UserM user = DMApplication.getmMyselfUser();
                                        user.setPhoto_url(path);
                                        DMApplication.setmMyselfUser(user);

                                        // Shows the local file just picked rather than downloading
                                        // the uploaded copy.
                                        Glide.with(PersonalInfoActivity.this)
                                                .load(new File(filePath))
                                                .placeholder(getResources().getDrawable(R.drawable.default_avatar)).crossFade()
                                                .into(imgBtnAvatar);
                                        DMProgressBar.hideProgressDislog();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        DMProgressBar.hideProgressDislog();
                                        DMToast.show("更新失败");
                                    }
                                }, PersonalInfoActivity.this);
                    }
                });

    }


    /**
     * Every row opens the same edit activity. Only the request code, attached as an extra by the
     * override below, tells the fields apart.
     */
    public void changeBasicInfo(View v) {
        switch (v.getId()) {
            case R.id.layout_nickname:
                startActivityForResult(PersonalInfoEditActivity.newInstance(this), REQUEST_EDIT_NICKNAME);
                break;
            case R.id.layout_sign:
                startActivityForResult(PersonalInfoEditActivity.newInstance(this), REQUEST_EDIT_SIGN);
                break;
            case R.id.layout_company:
                startActivityForResult(PersonalInfoEditActivity.newInstance(this), REQUEST_EDIT_COMPANY);
                break;
            case R.id.layout_job:
                startActivityForResult(PersonalInfoEditActivity.newInstance(this), REQUEST_EDIT_JOB);
                break;
            case R.id.layout_email:
                startActivityForResult(PersonalInfoEditActivity.newInstance(this), REQUEST_EDIT_EMAIL);
                break;
            case R.id.layout_idea:
                startActivityForResult(PersonalInfoEditActivity.newInstance(this), REQUEST_EDIT_IDEA);
                break;
            default:
                break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity's two-argument startActivityForResult delegates here with null options. Every
        // launch for a result therefore carries its request code under REQUEST_CODE_EDIT.
        intent.putExtra(REQUEST_CODE_EDIT, requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Closes any spinner still shown by an unfinished request before the activity goes away.
        DMProgressBar.hideProgressDislog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Does the same on pause, so the spinner does not stay over the next screen. The request's
        // later callback still calls hide again.
        DMProgressBar.hideProgressDislog();
        super.onPause();
    }
}

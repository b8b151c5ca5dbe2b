/*
 * Shows and edits the signed-in user's profile. onCreate binds the views and fetches a
 * PersonalInfo once; the response fills the shared info field, which refreshViews renders. Region,
 * birthday and gender use a picker or dialog here: the choice goes to updatePersonalInfo, and info
 * changes only when that call succeeds. Text fields open PersonalInfoEditActivity, and
 * onActivityResult reloads info from the DMApplication cache afterwards. The avatar path runs
 * through a storage-permission check, an image selector, a multipart upload and a second update
 * call.
 */
package cn.branolor.app.activity.user;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.helpers.IntentUtils;
import cn.branolor.app.helpers.PermissionsUtils;
import cn.branolor.app.model.account.PersonalInfo;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;
import cn.branolor.app.widget.OptionPickerView;
import cn.branolor.app.widget.pickerview.TimePickerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PersonalInfoActivityPermissionsDispatcher calls the four annotated permission methods near the
 * end from its own class. That is why they have package access and are not private.
 */
@RuntimePermissions
public class PersonalInfoActivity extends DMBaseActivity {

    /**
     * Bound once in initViews. refreshViews rewrites every one of them from info, and several
     * handlers update single views after a successful update call.
     */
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
     * Stays null until the first getPersonalInfo response arrives. refreshViews reads it without a
     * check, and the region, birthday and gender handlers return early while it is null.
     */
    private PersonalInfo info;

    /**
     * Each picker is built on its first use and reused after that. Its starting selection
     * therefore comes from info as it was when the picker was first opened.
     */
    private TimePickerView mDatePickerView;
    private OptionPickerView mCityPickerView;

    /**
     * Kept as a field so the update callbacks can dismiss it. It is replaced each time
     * changeGender runs.
     */
    AlertDialog genderDialog;

    /**
     * An item's index here is the value changeGender sends as the "gender" parameter, and the
     * index it pre-selects.
     */
    final CharSequence[] genders = {"保密", "男", "女"};

    /**
     * Request codes for PersonalInfoEditActivity. The startActivityForResult override also puts
     * them in the intent under REQUEST_CODE_EDIT. The image selector result uses 66, which is
     * outside this range.
     */
    public static final int REQUEST_EDIT_NICKNAME= 0;
    public static final int REQUEST_EDIT_SIGN= 1;
    public static final int REQUEST_EDIT_COMPANY= 2;
    public static final int REQUEST_EDIT_JOB= 3;
    public static final int REQUEST_EDIT_EMAIL= 4;
    public static final int REQUEST_EDIT_IDEA= 5;

    /**
     * Intent extra key that carries the request code to the launched activity.
     */
    public static final String REQUEST_CODE_EDIT = "requestCode";

    @Override
    protected int layoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_activity_personal_info));
        // Views must be bound before the fetch starts, because its success callback calls
        // refreshViews, which writes to them.
        initViews();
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
     * Requests the profile with the cached user's access token and openid while a progress dialog
     * is shown. On failure the error goes to DMNetErrorHandler and info stays null. The region,
     * birthday and gender handlers then return without doing anything.
     */
    private void getPersonalInfo() {
        DMProgressBar.showProgressDialog(this);
        UserApi.getInstance().getPersonalInfo(DMApplication.getmMyselfUser().getAccess_token(), DMApplication.getmMyselfUser().getOpenid(), new Response.Listener<PersonalInfo.PersonalInfoRequestData>() {

            @Override
            public void onResponse(PersonalInfo.PersonalInfoRequestData response) {
                DMProgressBar.hideProgressDislog();
                // info is set before refreshViews runs, because refreshViews reads the field
                // directly.
                info = response.getData();
                Logger.e(info.toJson());
                // Caches the profile in DMApplication. onActivityResult reads it back from there
                // after an edit screen returns.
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
     * Requires a non-null info. The avatar goes through ImagePathUtil.formatPath, and the default
     * avatar is shown until the image loads.
     */
    private void refreshViews() {
        Glide.with(this).load(ImagePathUtil.formatPath(info.getPhotoUrl()))
                .placeholder(getResources().getDrawable(R.drawable.default_avatar))
                .crossFade()
                .into(imgBtnAvatar);
        tvNickname.setText(info.getNickname());
        tvSign.setText(info.getDescribe());
        tvCompany.setText(info.getCompany());
        tvJob.setText(info.getPosition());
        // An empty province name clears the region view. Otherwise the text is the province and
        // city names joined by a space, for example "A" and "B" give "A B".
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
        // When the permission is missing, control goes through the dispatcher. When it is present,
        // the selector opens at once. Either way, the chosen image comes back in onActivityResult
        // under request code 66.
        boolean isLackPermission = PermissionsUtils.lacksPermissions(getApplicationContext(),READ_EXTERNAL_STORAGE);
        if(isLackPermission){
            PersonalInfoActivityPermissionsDispatcher.showReadExtralStorageWithCheck(this);
        }else{
            ImageSelectorActivity.start(this, 1, 2, true, true, true);
        }

    }

    /**
     * Maps a gender code to a string resource: 1 gives the male string, 2 gives the female string,
     * and any other value, such as 0 or 5, gives the private string.
     */
    private String formGender(int value) {
        return value == 1 ?
                    getResources().getString(R.string.gender_male) : value == 2 ?
                getResources().getString(R.string.gender_female) : getResources().getString(R.string.gender_private);
    }

    public void showCityPicker(View v) {
        if (info == null) {
            return;
        }
        if (mCityPickerView == null) {
            // The current province and city codes are passed as strings, built by appending "" to
            // the ints, to seed the initial selection.
            mCityPickerView = new OptionPickerView("personcitycode.json", this, info.getProvince() + "", info.getCity() + "");
            mCityPickerView.setOnSelectListener(new OptionPickerView.OnSelectListener() {
                @Override
                public void onSelect(final String provinceName, final String provinceCode, final String cityName, final String cityCode) {
                    // Sends all four region fields in one update. Both codes and both names are
                    // stored only if the server call succeeds.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("city", cityCode);
                    params.put("province", provinceCode);
                    params.put("cityName", cityName);
                    params.put("provinceName", provinceName);
                    UserApi.getInstance().updatePersonalInfo(DMApplication.getmMyselfUser().getAccess_token(), DMApplication.getmMyselfUser().getOpenid(), params, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The picker gives back codes as strings, and PersonalInfo stores them
                            // as ints, so they are parsed here.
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
                            // On failure, info, the cache and the region text all stay as they
                            // were.
                            new DMNetErrorHandler().handleError(error, PersonalInfoActivity.this);
                        }
                    }, PersonalInfoActivity.this);
                }
            });

        }
        mCityPickerView.show();
    }

    public void showBirthdayPicker(View v) {
        if (info == null) {
            return;
        }
        if (mDatePickerView == null) {
            mDatePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            mDatePickerView.setCancelable(true);
            // Limits the selectable years to this range. The initial day comes from the stored
            // birthday through formDate.
            mDatePickerView.setRange(1900, 2016);
            mDatePickerView.setTime(formDate());
            mDatePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // The date is formatted once and captured as final, so the server, info, the
                    // text view and the cache all get the same string.
                    final String newDateString = formatDateString(date);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("birthday", newDateString);
                    UserApi.getInstance().updatePersonalInfo(DMApplication.getmMyselfUser().getAccess_token(), DMApplication.getmMyselfUser().getOpenid(), params, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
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
     * Parses the stored birthday with the yyyy-MM-dd pattern. For example, "1990-05-01" gives that
     * day. If the value is null, empty or malformed, parse throws, and the catch falls back to the
     * current date, so the picker always gets a date.
     */
    private Date formDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = info.getBirthday();
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (Exception e) {
            date = new Date();
        }
        return date;
    }

    /**
     * Uses the same yyyy-MM-dd pattern as formDate, so a saved value reads back correctly. For
     * example, 1 May 1990 becomes "1990-05-01".
     */
    private String formatDateString(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);

    }

    public void changeGender(View v) {
        if (info == null) {
            return;
        }
        // Gender values of 3 or more have no matching dialog item, so index 0 is pre-selected for
        // them instead.
        int gender = 0;
        if (info.getGender() < 3) {
            gender = info.getGender();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择性别");
        // A final copy of the starting index for the click listener to compare against.
        final int selectedIndex = gender;
        builder.setSingleChoiceItems(genders, gender, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Tapping the item that is already selected does nothing and leaves the dialog
                // open. Any other item sends its index as the gender code. The dialog closes only
                // in the success or error callback, not on the tap itself.
                if (which != selectedIndex) {
                    DMProgressBar.showProgressDialog(PersonalInfoActivity.this);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("gender", which + "");
                    UserApi.getInstance().updatePersonalInfo(DMApplication.getmMyselfUser().getAccess_token(), DMApplication.getmMyselfUser().getOpenid(), params, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Updates info and then redraws all views, so the gender text passes
                            // through formGender.
                            info.setGender(which);
                            refreshViews();
                            genderDialog.dismiss();
                            DMProgressBar.hideProgressDislog();
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            new DMNetErrorHandler().handleError(error, PersonalInfoActivity.this);
                            genderDialog.dismiss();
                            DMProgressBar.hideProgressDislog();
                        }
                    }, PersonalInfoActivity.this);
                }
            }
        });
        genderDialog = builder.create();
        genderDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before data is read, so the cases below can use it.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 66:
                // The selector returns an ArrayList of file paths under "outputList". Only the
                // first path is uploaded. A null or empty list shows a toast and skips the upload.
                ArrayList<String> pics = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (pics == null || pics.size() == 0) {
                    DMToast.show("头像选择出问题，请重新选择");
                    break;
                }
                uploadAvatar(pics.get(0));
                break;
            case REQUEST_EDIT_NICKNAME:
            case REQUEST_EDIT_SIGN:
            case REQUEST_EDIT_COMPANY:
            case REQUEST_EDIT_JOB:
            case REQUEST_EDIT_EMAIL:
            case REQUEST_EDIT_IDEA:
                // All six edit codes share this branch: it replaces info with whatever
                // DMApplication holds now and redraws every view.
                info = DMApplication.getPersonalInfo();
                refreshViews();
                break;
        }
    }

    /**
     * Two steps: upload the file, then save the returned "data" string as photoUrl. info and the
     * cached UserM change only after the second call succeeds. An upload failure logs, hides the
     * progress dialog and shows a toast.
     */
    private void uploadAvatar(final String filePath) {
        DMProgressBar.showProgressDialog(this);
        // Sends the chosen file as the multipart field "file" and reads the reply as JSON.
        Ion.with(this)
                .load("https://app.example/qiniu/public")
                .setMultipartFile("file", new File(filePath))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            Logger.e("exception:" + e.toString());
                            DMProgressBar.hideProgressDislog();
                            DMToast.show("更新失败");
                        } else {
                            // The JSON reply's "data" field, read as a string, is saved as the new
                            // photoUrl through the second call.
                            final String path = result.get("data").getAsString();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("photoUrl", path);
                            UserApi.getInstance().updatePersonalInfo(DMApplication.getmMyselfUser().getAccess_token(), DMApplication.getmMyselfUser().getOpenid(), params, new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    info.setPhotoUrl(path);
                                    DMApplication.setPersonalInfo(info);
                                    // Writes the same path into the cached UserM, so the cached
                                    // user and info agree on the avatar.
                                    UserM user = DMApplication.getmMyselfUser();
                                    user.setPhoto_url(path);
                                    DMApplication.setmMyselfUser(user);
                                    // Shows the local file that was just uploaded, not the
                                    // returned path.
                                    Glide.with(PersonalInfoActivity.this)
                                            .load(new File(filePath))
                                            .placeholder(getResources().getDrawable(R.drawable.default_avatar))
                                            .crossFade()
                                            .into(imgBtnAvatar);
                                    DMProgressBar.hideProgressDislog();

                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // If the second call fails, the file is already uploaded, but
                                    // info, the cached profile and the cached user keep the old
                                    // photo.
                                    DMProgressBar.hideProgressDislog();
                                    DMToast.show("更新失败");
                                }
                            }, PersonalInfoActivity.this);

                        }
                    }
                });
    }

    /**
     * Maps the tapped row's id to a request code. Every row opens the same edit intent, and the
     * request code tells them apart through the startActivityForResult override. An id not listed
     * here does nothing.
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
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The two-argument startActivityForResult calls in changeBasicInfo pass through this
        // three-argument form. So every intent started this way carries its request code under
        // REQUEST_CODE_EDIT.
        intent.putExtra(REQUEST_CODE_EDIT, requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Factory for an intent that opens this activity.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, PersonalInfoActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog when the screen is paused or destroyed. A request still in
        // flight calls hide again when it completes.
        DMProgressBar.hideProgressDislog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        DMProgressBar.hideProgressDislog();
        super.onPause();
    }

    @NeedsPermission(READ_EXTERNAL_STORAGE)
    void showReadExtralStorage() {
        ImageSelectorActivity.start(this,1,2,true,true,true);
    }
    @OnShowRationale(READ_EXTERNAL_STORAGE)
    void showRationaleExtralStorage(final PermissionRequest request) {
        // Goes straight to the system prompt without explaining anything first.
        request.proceed();
    }
    @OnPermissionDenied(READ_EXTERNAL_STORAGE)
    void showDeniedForExtralStorage() {
        // A denial and a "never ask again" answer both end in the same dialog.
        showMissingPermissionDialog();
    }
    @OnNeverAskAgain(READ_EXTERNAL_STORAGE)
    void showNeverAskForExtralStorage() {
        showMissingPermissionDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which turns it into one of the annotated callbacks
        // above.
        PersonalInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void showMissingPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("没有此权限，APP将不能正常访问图库");

        builder.setNegativeButton("知道了",
                null);

        // The negative button only closes the dialog. The positive button opens this app's info
        // screen through IntentUtils, where the user can grant the permission.
        builder.setPositiveButton("去开启",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentUtils.openMyAppInfo(mContext);
            }
        });

        builder.show();
    }
}

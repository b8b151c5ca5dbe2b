/*
 * Shows a real-name verification form with a name field and an ID-number field. On view creation
 * it fetches the current user's account detail. When the auth status equals "9" it fetches the
 * stored auth info and prefills both fields; otherwise the fields stay empty, and in both cases
 * initViews wires the confirm button. Confirm checks that neither field is empty, then posts both
 * values with the user's access token and openid. On success it shows a dialog whose buttons close
 * other activities and can open the main and personal-info screens, while network errors go to
 * DMNetErrorHandler.
 */
package cn.branolor.app.fragment.AuthFragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.branolor.app.R;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.user.PersonalInfoActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.IntentUtils;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.helpers.ViewUtils;
import cn.branolor.app.model.Wrappers.UserAccountDetailWrapper;
import cn.branolor.app.model.Wrappers.UserAuthInfoMWrapper;
import cn.branolor.app.model.user.UserAuthInfoM;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

/**
 * fragment for realname auth
 */
public class RealnameAuthFragment extends BaseFragment {
    private EditText mEdRealName;
    private EditText mEdIdNumber;
    /**
     * Gets its click listener only in initViews, so the button does nothing until one of the
     * fetches in checkAuth or getAuthInfo succeeds.
     */
    private Button mComfirmBtn;

    //realname and idnumber, loaded from the server or entered by the user
    private String relaName;
    private String idCard;

    /**
     * Kept as fields because the button listeners are created before the dialog exists; each show
     * method assigns the field before calling show(), so the field is set by the time a button can
     * be tapped.
     */
    protected AlertDialog successDialog;
    protected AlertDialog failDialog;

    /**
     * The view fields stay null until this runs, and initViews and doComfirm both read them.
     */
    @Override
    protected void findViewByIDS() {
        mEdRealName = (EditText) myFindViewsById(R.id.ed_realname);
        mEdIdNumber = (EditText) myFindViewsById(R.id.ed_idnumber);
        mComfirmBtn = (Button) myFindViewsById(R.id.confirm_auth);
    }

    public static RealnameAuthFragment newInstance() {
        return new RealnameAuthFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_realname_auth, inflater, container, savedInstanceState);
        setTitle(getResources().getString(R.string.title_realname_auth));
        ViewUtils.requestFocus(myFindViewsById(R.id.realname));

        // Starts an asynchronous lookup; the view is returned at once, and the fields are filled
        // in later by the network callbacks.
        checkAuth();
        return mView;
    }

    private void checkAuth() {
        UserM user = DMApplication.getmMyselfUser();
        UserApi.getInstance().getAccountDetail(user.getAccess_token(),
                user.getOpenid(),
                new Response.Listener<UserAccountDetailWrapper>() {
                    @Override
                    public void onResponse(UserAccountDetailWrapper response) {
                        Logger.e( response.getData().toJson());
                        //auth status "9": load the existing auth info
                        if("9".equals( response.getData().getAuthStatus() ) ){
                            getAuthInfo();
                        }else{
                            // Any other status, including a null one, leaves both fields empty but
                            // still wires the confirm button.
                            initViews(null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new DMNetErrorHandler().handleError(error,mContext);
                    }
                }, this);
    }


    /**
     * Reached from checkAuth only when the status is "9"; the progress dialog is hidden in both
     * callbacks, so it never stays open after the request finishes.
     */
    public void getAuthInfo() {
        DMProgressBar.showProgressDialog(mContext);
         UserApi.getInstance().getAuthRealname(
                 new Response.Listener<UserAuthInfoMWrapper>() {
                     @Override
                     public void onResponse(UserAuthInfoMWrapper response) {
                         Logger.e( response.getData().toJson()  );
                         DMProgressBar.hideProgressDislog();
                         initViews(response.getData() );
                     }
                 }, new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         DMProgressBar.hideProgressDislog();
                         new DMNetErrorHandler().handleError(error,mContext);
                     }
                 },this);
    }



    /**
     * A non-null argument copies the stored name and ID into relaName, idCard and the two
     * EditTexts; null skips straight to wiring the button.
     */
    private void initViews(UserAuthInfoM userAuthInfo) {
        if(null!= userAuthInfo){
            relaName = userAuthInfo.getRealname();
            idCard = userAuthInfo.getIdcard();

            mEdRealName.setText(relaName);
            mEdIdNumber.setText(idCard);
        }

        mComfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComfirm();
            }
        });

    }

    /**
     * The real name is checked before the ID number, so one tap shows at most one toast; the
     * request is sent only when both are non-empty.
     */
    private void doComfirm() {

        if(MyEditTextUtils.isEmptys(mEdRealName)){
            DMToast.show( mContext.getResources().getString(R.string.fillin_realname) );
        }else if(MyEditTextUtils.isEmptys(mEdIdNumber)){
            DMToast.show( mContext.getResources().getString(R.string.fillin_idnumber) );
        }else{ //post to server

            // The typed text overwrites any values loaded by getAuthInfo, so the server receives
            // what is currently in the fields.
            relaName = mEdRealName.getText().toString();
            idCard =mEdIdNumber.getText().toString();

            DMProgressBar.showProgressDialog( getActivity() );
            UserApi.getInstance().authRealname(
                    DMApplication.getmMyselfUser().getAccess_token(),
                    DMApplication.getmMyselfUser().getOpenid(),
                    relaName,
                    idCard,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            DMProgressBar.hideProgressDislog();
                            // Any successful response opens the success dialog; the returned
                            // string is not inspected.
                            showSuccessResultDialog();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DMProgressBar.hideProgressDislog();
                            new DMNetErrorHandler().handleError(error ,mContext);
                        }
                    },this);
        }
    }

    private void showNotOkResultDialog() {
    }

    /**
     * Both buttons are wired on the inflated view before the dialog is built, and successDialog is
     * assigned before show(), so the listeners can dismiss it.
     */
    public void showSuccessResultDialog() {

        //success, go to personal info
        View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_auth_person_success,null);
        DMApplication.MyFindViewsById( view,R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before other activities are closed; MainActivity is then
                // started first and PersonalInfoActivity after it, so personal info opens on top
                // of main.
                successDialog.dismiss();

                //close all activity
                ((DMBaseActivity)getActivity()).closeAllActivityWithOutMainActivity();
                //0. goto main
                mContext.startActivity(MainActivity.newIntent(mContext));


                //1.goto personal info
                startActivity(PersonalInfoActivity.newInstance(mContext));

            }
        });
        // Unlike tv_continue, this button starts no new activity after closing the others.
        DMApplication.MyFindViewsById( view,R.id.tv_goto_home).setOnClickListener(new View.OnClickListener() {  //goto home
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                //close all activity
                ((DMBaseActivity)getActivity()).closeAllActivityWithOutMainActivity();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        successDialog = builder.create();
        successDialog.show();
    }


    /**
     * Follows the same build order as the success dialog: the left button dismisses and calls
     * IntentUtils.gotoDialog with the service_tel string, and the right button only dismisses.
     */
    public void showFailResultDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_auth_person_fail,null);
        DMApplication.MyFindViewsById( view,R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
                IntentUtils.gotoDialog( getString(R.string.service_tel) );
            }
        });
        DMApplication.MyFindViewsById( view,R.id.tv_right ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        failDialog = builder.create();
        failDialog.show();
    }


}

/*
 * Lets the signed-in user submit a real name and an ID number for verification. When the view is
 * created it asks the server for the account detail. If the auth status is "9" it fetches the
 * stored real-name record and pre-fills both fields; otherwise the fields start empty. The confirm
 * listener is attached only inside initViews, which runs only from those success callbacks. On
 * confirm, both fields must be non-empty before they are posted with the user's tokens, and a
 * success response opens a dialog that offers navigation back to the main screen.
 */
package com.drarovan.branolor.fragment.AuthFragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.MainActivity;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.activity.user.PersonalInfoActivity;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.IntentUtils;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.helpers.ViewUtils;
import com.drarovan.branolor.model.Wrappers.UserAccountDetailWrapper;
import com.drarovan.branolor.model.Wrappers.UserAuthInfoMWrapper;
import com.drarovan.branolor.model.user.UserAuthInfoM;
import com.drarovan.branolor.model.user.UserM;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.orhanobut.logger.Logger;

public class RealnameAuthFragment extends BaseFragment {
    private Button mComfirmBtn;
    private EditText mEdRealName;
    private EditText mEdIdNumber;
    /**
     * Hold the last name and ID: either loaded from the server record or read from the fields at
     * confirm time.
     */
    private String relaName;
    private String idCard;
    /**
     * Kept as fields so the click listeners inside each dialog's own view can dismiss it; assigned
     * just before show().
     */
    protected AlertDialog successDialog;
    protected AlertDialog failDialog;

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
        // Asynchronous: the fields are filled and the button wired only after the server answers.
        checkAuth();
        return mView;
    }

    private void checkAuth() {
        // Needs a signed-in user, because the access token and openid are read from it without a
        // null check.
        final UserM user = DMApplication.getmMyselfUser();
        new UserManager().getAccountDetail(user.getAccess_token(), user.getOpenid(), new Response.Listener<UserAccountDetailWrapper>() {
            @Override
            public void onResponse(UserAccountDetailWrapper response) {
                Logger.e(response.getData().toJson());
                // Putting the constant first means a null status takes the else branch instead of
                // throwing.
                if ("9".equals(response.getData().getAuthStatus())) {
                    getAuthInfo();
                } else {
                    // Null means there is nothing to pre-fill, but the confirm button still gets
                    // its listener.
                    initViews(null);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
            }
        }, this);

    }

    public void getAuthInfo() {
        // Hidden again in both the success and the error callback.
        DMProgressBar.showProgressDialog(mContext);
        new UserManager().getAuthRealname(new Response.Listener<UserAuthInfoMWrapper>() {
            @Override
            public void onResponse(UserAuthInfoMWrapper response) {
                Logger.e(response.getData().toJson());
                DMProgressBar.hideProgressDislog();
                initViews(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMProgressBar.hideProgressDislog();
                ErrorUtils.showErrorInfo(error);
            }
        }, this);
    }

    private void initViews(UserAuthInfoM userAuthInfo) {
        if (userAuthInfo != null) {
            relaName = userAuthInfo.getRealname();
            idCard = userAuthInfo.getIdcard();
            mEdRealName.setText(relaName);
            mEdIdNumber.setText(idCard);
        }
        // This is the only place the button gets a listener, so confirming works only after a
        // server response reaches this method.
        mComfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComfirm();
            }
        });


    }

    private void doComfirm() {
        // The name is checked first, so if both fields are empty only the name prompt is shown.
        if (MyEditTextUtils.isEmptys(mEdRealName)) {
            DMToast.show(mContext.getResources().getString(R.string.fillin_realname));
        } else if (MyEditTextUtils.isEmptys(mEdIdNumber)) {
            DMToast.show(mContext.getResources().getString(R.string.fillin_idnumber));
        } else {
            // Read only after validation, overwriting any pre-filled values.
            relaName = mEdRealName.getText().toString();
            idCard = mEdIdNumber.getText().toString();
            DMProgressBar.showProgressDialog(getActivity());
            UserManager manager = new UserManager();
            manager.authRealname(DMApplication.getmMyselfUser().getAccess_token(),
                    DMApplication.getmMyselfUser().getOpenid(), relaName, idCard, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            DMProgressBar.hideProgressDislog();
                            // The response body is not inspected; any successful response shows
                            // the success dialog.
                            showSuccessResultDialog();

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DMProgressBar.hideProgressDislog();
                            ErrorUtils.showErrorInfo(error);
                        }
                    }, this);
        }
    }

    private void showNotOkResultDialog() {

    }

    /**
     * Builds a new dialog from its layout on each call and replaces successDialog.
     */
    public void showSuccessResultDialog() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_auth_person_success, null);
        DMApplication.MyFindViewsById(dialogView, R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the other activities first, then starts MainActivity and then
                // PersonalInfoActivity, so the personal info screen ends up on top of a fresh main
                // screen.
                successDialog.dismiss();
                ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
                mContext.startActivity(MainActivity.newIntent(mContext));
                RealnameAuthFragment.this.startActivity(PersonalInfoActivity.newInstance(mContext));
            }
        });

        DMApplication.MyFindViewsById(dialogView, R.id.tv_goto_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses and clears the other activities, leaving the main activity in
                // front.
                successDialog.dismiss();
                ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
            }
        });

        // The listeners above read successDialog only when clicked, after it has been assigned
        // here.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setView(dialogView);
        successDialog = dialog.create();
        successDialog.show();
    }

    public void showFailResultDialog() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_auth_person_fail, null);
        DMApplication.MyFindViewsById(dialogView, R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses, then hands the service phone string resource to
                // IntentUtils.gotoDialog.
                failDialog.dismiss();
                IntentUtils.gotoDialog(getString(R.string.service_tel));
            }
        });

        DMApplication.MyFindViewsById(dialogView, R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog.
                failDialog.dismiss();
            }
        });

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setView(dialogView);
        failDialog = dialog.create();
        failDialog.show();
    }
}

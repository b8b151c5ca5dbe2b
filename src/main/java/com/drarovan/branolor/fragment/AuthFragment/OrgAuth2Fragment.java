/*
 * Collects step two of organization authentication: photos of the business license, the
 * organization code certificate and the tax registration certificate. On creation it fetches any
 * saved photos, stores their URLs without query strings in orgAuth02 and shows them. Tapping a
 * photo slot records that slot in mViewId and opens an image selector. The chosen file comes back
 * through onActivityResult and is uploaded, and the returned path is stored for that slot and
 * displayed. Next submits orgAuth02 once all three paths are set, then opens step three.
 */
package com.drarovan.branolor.fragment.AuthFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseFragmentActivity02;
import com.drarovan.branolor.backend.netmanager.home.OrgManager;
import com.drarovan.branolor.fragment.base.CaptureFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.ImagePathUtil;
import com.drarovan.branolor.helpers.ViewUtils;
import com.drarovan.branolor.model.Wrappers.orgauth.OrgAuthInfo02MWrapper;
import com.drarovan.branolor.model.orgauth.OrgAuthInfo02M;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.orhanobut.logger.Logger;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

public class OrgAuth2Fragment extends CaptureFragment {

    private RoundTextView mNext;
    private ImageView mIVBusinessLicense;
    private ImageView mIVBusinessCode;
    private ImageView mIVBusinessTax;

    /**
     * Id of the photo slot tapped last, or -1 before any tap. The upload callback reads it when
     * the upload finishes, so it decides which of the three paths the result fills.
     */
    private int mViewId = -1;
    /**
     * Unlike step one, this model is never replaced by the server's object. initViews copies only
     * the three photo URLs into it, and gotoNext submits it.
     */
    private OrgAuthInfo02M orgAuth02 = new OrgAuthInfo02M();

    @Override
    protected void findViewByIDS() {
        mIVBusinessLicense = myFindViewsById(R.id.iv_photo_business_license);
        mIVBusinessLicense.setOnClickListener(mChoosePhotoClickListener);
        mIVBusinessCode = myFindViewsById(R.id.iv_photo_business_code);
        mIVBusinessCode.setOnClickListener(mChoosePhotoClickListener);
        mIVBusinessTax = myFindViewsById(R.id.iv_photo_business_tax);
        mIVBusinessTax.setOnClickListener(mChoosePhotoClickListener);
        mNext = myFindViewsById(R.id.btn_step_next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });
    }

    public static OrgAuth2Fragment newInstance() {
        return new OrgAuth2Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        createView(R.layout.fragment_invest_organization_authentication_step02, inflater, container, savedInstanceState);
        setTitle(getString(R.string.title_invest_organization_auth));
        ViewUtils.requestFocus(myFindViewsById(R.id.tv_business_license));
        getOrgAuthInfo02();

        return mView;
    }

    /**
     * Loads saved step-two data. A null response leaves the slots as they are, and a request error
     * is shown through ErrorUtils.
     */
    public void getOrgAuthInfo02() {
        OrgManager orgManager = new OrgManager();
        orgManager.getOrgAuth2(new Response.Listener<OrgAuthInfo02MWrapper>() {
            @Override
            public void onResponse(OrgAuthInfo02MWrapper response) {
                if (response != null) {
                    Logger.e(response.getData().toJson());
                    initViews(response.getData());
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
     * Each non-empty URL is stored without its query string. For photo.jpg?t=1, indexOf finds the
     * ? at position 9 and substring(0, 9) keeps photo.jpg. Storing them means a user who keeps the
     * saved photos passes gotoNext's checks and resubmits the same paths.
     */
    private void initViews(OrgAuthInfo02M data) {
        if (!"".equals(data.getTaxPhotoUrl()))
            orgAuth02.setTaxPhotoUrl(data.getTaxPhotoUrl().substring(0, data.getTaxPhotoUrl().indexOf("?")));
        if (!"".equals(data.getCardPhotoUrl()))
            orgAuth02.setCardPhotoUrl(data.getCardPhotoUrl().substring(0, data.getCardPhotoUrl().indexOf("?")));
        if (!"".equals(data.getOrgPhotoUrl()))
            orgAuth02.setOrgPhotoUrl(data.getOrgPhotoUrl().substring(0, data.getOrgPhotoUrl().indexOf("?")));
        // The display uses the stored path passed through ImagePathUtil.formatPath, the same route
        // used for freshly uploaded files. The org photo goes in the code slot, the card photo in
        // the license slot and the tax photo in the tax slot, which matches the order of
        // gotoNext's checks.
        if (!"".equals(data.getOrgPhotoUrl())) {
            Glide.with(mContext).load(ImagePathUtil.formatPath(orgAuth02.getOrgPhotoUrl()))
                    .crossFade()
                    .into(mIVBusinessCode);
            // Padding is cleared and CENTER_CROP is set so the loaded photo fills the whole slot.
            // The same two calls follow every photo load in this class.
            mIVBusinessCode.setPadding(0, 0, 0, 0);
            mIVBusinessCode.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (!"".equals(data.getCardPhotoUrl())) {
            Glide.with(mContext).load(ImagePathUtil.formatPath(orgAuth02.getCardPhotoUrl()))
                    .crossFade()
                    .into(mIVBusinessLicense);
            mIVBusinessLicense.setPadding(0, 0, 0, 0);
            mIVBusinessLicense.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (!"".equals(data.getTaxPhotoUrl())) {
            Glide.with(mContext).load(ImagePathUtil.formatPath(orgAuth02.getTaxPhotoUrl()))
                    .crossFade()
                    .into(mIVBusinessTax);
            mIVBusinessTax.setPadding(0, 0, 0, 0);
            mIVBusinessTax.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private View.OnClickListener mChoosePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view's id is saved before the selector opens, because the result returns
            // later through onActivityResult with no reference to the slot.
            mViewId = v.getId();
            ImageSelectorActivity.start(getActivity(), 1, 1,
                    true, true, false);
        }
    };

    private void gotoNext() {
        // Photos are required in the order license, organization code certificate, tax
        // certificate, and only the first missing one is reported.
        if (isNullOrEmpty(orgAuth02.getCardPhotoUrl())) {
            DMToast.show("请选择营业执照");
        } else if (isNullOrEmpty(orgAuth02.getOrgPhotoUrl())) {
            DMToast.show("请选择组织机构代码证");
        } else if (isNullOrEmpty(orgAuth02.getTaxPhotoUrl())) {
            DMToast.show("请选择税务登记证");
        } else {
            OrgManager manager = new OrgManager();
            // As in step one, both callbacks hide the progress dialog.
            DMProgressBar.showProgressDialog(getActivity());
            manager.doOrgAuth2(orgAuth02, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    DMProgressBar.hideProgressDislog();
                    getActivity().startActivity(DMBaseFragmentActivity02.newIntent(getActivity(), "fragment_org_auth3"));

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


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66: request code of the image selector
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            // The selector returns its picks as a serializable list under outputList, and only the
            // first entry is uploaded.
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            choosed_file(images.get(0));
        }
    }

    @Override
    protected void choosed_file(String file) {
        // Uploads the chosen file as a multipart field named file and reads a JSON reply whose
        // data member is the stored path string. The dialog is shown before the upload and hidden
        // first thing in the callback, whether the upload succeeded or failed.
        DMProgressBar.showProgressDialog(getActivity());
        Ion.with(getActivity())
                .load("https://app.service.example/file/upload")
                .setMultipartFile("file", new File(file))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        DMProgressBar.hideProgressDislog();
                        // On failure the error is logged and the user is told, and both the slot
                        // and orgAuth02 stay as they were.
                        if (e != null) {
                            Logger.e("exception:" + e.toString());
                            DMToast.show("图片上传失败，请重试");
                            return;
                        }
                        // The same path goes into orgAuth02 for the slot named by mViewId and,
                        // through formatPath, into that slot's image. Picking again for a slot
                        // overwrites its previous path.
                        String path = result.get("data").getAsString();
                        ImageView targetImageView = null;
                        if (mViewId == mIVBusinessCode.getId()) {
                            orgAuth02.setOrgPhotoUrl(path);
                            targetImageView = mIVBusinessCode;
                        } else if (mViewId == mIVBusinessLicense.getId()) {
                            orgAuth02.setCardPhotoUrl(path);
                            targetImageView = mIVBusinessLicense;
                        } else if (mViewId == mIVBusinessTax.getId()) {
                            orgAuth02.setTaxPhotoUrl(path);
                            targetImageView = mIVBusinessTax;
                        }
                        Glide.with(getActivity())
                                .load(ImagePathUtil.formatPath(path))
                                .crossFade()
                                .into(targetImageView);
                        targetImageView.setPadding(0, 0, 0, 0);
                        targetImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });
    }

    /**
     * A value counts as missing only when it is null or has zero length, so a whitespace-only
     * value counts as present.
     */
    private boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

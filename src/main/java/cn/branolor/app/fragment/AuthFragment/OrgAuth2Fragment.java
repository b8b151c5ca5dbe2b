/*
 * Handles the second step of organization authentication: photos of the business license,
 * organization code certificate and tax registration certificate. On view creation it restores
 * which slot was last tapped, fetches saved URLs, strips their query strings into orgAuth02 and
 * shows the images. Tapping a slot records its view id in mViewId and opens an image selector. The
 * picked file comes back through onActivityResult to choosed_file, which uploads it and stores the
 * returned URL in the slot that mViewId names. gotoNext requires all three URLs, submits orgAuth02
 * and on success opens the third step.
 */
package cn.branolor.app.fragment.AuthFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.OrgApi;
import cn.branolor.app.fragment.base.CaptureFragment;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.helpers.ViewUtils;
import cn.branolor.app.model.Wrappers.orgauth.OrgAuthInfo02MWrapper;
import cn.branolor.app.model.orgauth.OrgAuthInfo02M;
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

public class OrgAuth2Fragment extends CaptureFragment {
    private ImageView mIVBusinessLicense;
    private ImageView mIVBusinessCode;
    private ImageView mIVBusinessTax;
    private RoundTextView mNext;
    /**
     * Id of the image slot last tapped, or -1 before any tap. It ties an upload result to its
     * slot. It is kept across instance state because the selector runs in another activity.
     */
    private int mViewId=-1;
    /**
     * Holds the three photo URLs that are submitted. It is filled one field at a time and is not
     * replaced by the server copy.
     */
    private OrgAuthInfo02M orgAuth02=new OrgAuthInfo02M();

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
        // Restores the tapped slot so that a result delivered after recreation still reaches the
        // right slot.
        if (savedInstanceState != null) {
            mViewId = savedInstanceState.getInt("view_id", mViewId);
        }
        createView(R.layout.fragment_invest_organization_authentication_step02, inflater, container, savedInstanceState);
        setTitle(getString(R.string.title_invest_organization_auth));
        ViewUtils.requestFocus(myFindViewsById(R.id.tv_business_license));
        getOrgAuthInfo02();
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "view_id" key that onCreateView reads back.
        outState.putInt("view_id", mViewId);
    }

    public void getOrgAuthInfo02() {
        OrgApi.getInstance().getOrgAuth2(new Response.Listener<OrgAuthInfo02MWrapper>() {
            @Override
            public void onResponse(OrgAuthInfo02MWrapper response) {
                // A null wrapper is ignored, leaving the slots and orgAuth02 as they are.
                if (response != null) {
                    Logger.e(response.getData().toJson());
                    initViews(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        },this);

    }

    /**
     * Copies each non-empty server URL into orgAuth02 without its query string, then shows each
     * photo that is present. For example, "x/lic.jpg?e=1&token=t" is split at the first "?" and
     * stored as "x/lic.jpg".
     */
    private void initViews(OrgAuthInfo02M data) {
        if (!"".equals(data.getTaxPhotoUrl()))
            orgAuth02.setTaxPhotoUrl(data.getTaxPhotoUrl().split("\\?")[0]);
        if (!"".equals(data.getCardPhotoUrl()))
            orgAuth02.setCardPhotoUrl(data.getCardPhotoUrl().split("\\?")[0]);
        if (!"".equals(data.getOrgPhotoUrl()))
            orgAuth02.setOrgPhotoUrl(data.getOrgPhotoUrl().split("\\?")[0]);
        // Display uses the stripped URL passed through ImagePathUtil.formatPath. The org photo
        // goes to the code slot, the card photo to the license slot and the tax photo to the tax
        // slot.
        if (!"".equals(data.getOrgPhotoUrl())) {
            Glide.with(mContext)
                    .load(ImagePathUtil.formatPath(orgAuth02.getOrgPhotoUrl()))
                    .crossFade()
                    .into(mIVBusinessCode);
            // Once a photo is shown, padding is removed and the image is cropped to fill the slot,
            // as after a fresh upload.
            mIVBusinessCode.setPadding(0, 0, 0, 0);
            mIVBusinessCode.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (!"".equals(data.getCardPhotoUrl())) {
            Glide.with(mContext)
                    .load(ImagePathUtil.formatPath(orgAuth02.getCardPhotoUrl()))
                    .crossFade()
                    .into(mIVBusinessLicense);
            mIVBusinessLicense.setPadding(0, 0, 0, 0);
            mIVBusinessLicense.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (!"".equals(data.getTaxPhotoUrl())) {
            Glide.with(mContext)
                    .load(ImagePathUtil.formatPath(orgAuth02.getTaxPhotoUrl()))
                    .crossFade()
                    .into(mIVBusinessTax);
            mIVBusinessTax.setPadding(0, 0, 0, 0);
            mIVBusinessTax.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Checks the license, then the organization code, then the tax photo, and stops at the first
     * missing URL with a toast. Only when all three are set is orgAuth02 sent.
     */
    private void gotoNext() {
        if (isNullOrEmpty(orgAuth02.getCardPhotoUrl()))
            DMToast.show("请选择营业执照");
        else if(isNullOrEmpty(orgAuth02.getOrgPhotoUrl())){
            DMToast.show("请选择组织机构代码证");
        }else if(isNullOrEmpty(orgAuth02.getTaxPhotoUrl())){
            DMToast.show("请选择税务登记证");
        }else{
            DMProgressBar.showProgressDialog(getActivity());
            OrgApi.getInstance().doOrgAuth2(orgAuth02, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    DMProgressBar.hideProgressDislog();
                    // Success opens the third step in a new activity by its fragment key.
                    getActivity().startActivity(DMBaseFragmentActivity02.newIntent(getActivity(), "fragment_org_auth3"));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DMProgressBar.hideProgressDislog();
                    new DMNetErrorHandler().handleError(error, mContext);
                }
            },this);
        }
    }

    private View.OnClickListener mChoosePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records which slot was tapped before leaving for the selector, because the result
            // comes back without it.
            mViewId = v.getId();
            ImageSelectorActivity.start(getActivity(), 1, 1, true, true,
                    false);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 66 is handled. The chosen path is the first
        // entry of the "outputList" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            ArrayList<String> resultlist = (ArrayList<String>) data
                    .getSerializableExtra("outputList");
            String file = resultlist.get(0);
            choosed_file(file);
        }
    }

    @Override
    protected void choosed_file(String file) {
        // The progress dialog stays up for the whole upload and is hidden on both outcomes.
        DMProgressBar.showProgressDialog(getActivity());
        // Sends the picked file as the multipart field "file" and expects a JSON object in reply.
        Ion.with(getActivity())
                .load("https://upload.example/qiniu/private")
                .setMultipartFile("file", new File(file))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On failure the user is told, and the slot keeps its previous URL and image.
                        if (e != null) {
                            Logger.e("exception:" + e.toString());
                            DMProgressBar.hideProgressDislog();
                            DMToast.show("图片上传失败，请重试");
                        } else {
                            Logger.e("/qiniu/private" + result.toString());
                            String path=null;
                            try {
                                // The reply's "data" field is itself a JSON string, so it is
                                // parsed again to read "url". If any step fails, path stays null.
                                JSONObject json = new JSONObject(result.toString());
                                JSONObject info =  new JSONObject((String)json.get("data"));
                                path=(String)info.get("url");
                                Logger.e("path:"+path);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // mViewId chooses the slot and model field. With a null path that
                            // field is cleared, so gotoNext asks for that photo again.
                            ImageView targetImageView=null;
                            if(mViewId==mIVBusinessCode.getId()){
                                targetImageView = mIVBusinessCode;
                                orgAuth02.setOrgPhotoUrl(path);
                            }else if(mViewId==mIVBusinessLicense.getId()){
                                targetImageView = mIVBusinessLicense;
                                orgAuth02.setCardPhotoUrl(path);
                            }else if(mViewId==mIVBusinessTax.getId()){
                                targetImageView = mIVBusinessTax;
                                orgAuth02.setTaxPhotoUrl(path);
                            }
                            // The preview shows the local file rather than the uploaded URL, with
                            // a default drawable as placeholder while it loads.
                            Glide.with(getActivity())
                                    .load(new File(file))
                                    .placeholder(getResources().getDrawable(R.drawable.default_avatar))
                                    .crossFade()
                                    .into(targetImageView);
                            targetImageView.setPadding(0, 0, 0, 0);
                            targetImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            DMProgressBar.hideProgressDislog();
                        }
                    }
                });
    }

    /**
     * True for null or an empty string, the two ways a slot URL can be unset.
     */
    private boolean isNullOrEmpty(String s){
        return s==null || s.isEmpty();
    }
}

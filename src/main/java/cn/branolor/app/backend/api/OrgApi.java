/*
 * Builds and queues HTTP requests for a three-step organisation verification flow: three POST
 * methods submit each step's form values, and three GET methods read each step back. Every method
 * takes the same path: it fills a map of string parameters, wraps the map in a DMRequest with the
 * URL, the expected response type and the caller's Volley listeners, then hands it to
 * DMRequestManager with the caller's tag. Five of the six methods read the access token from
 * DMApplication at call time, while doOrgAuth3 takes the token and an oid from its caller. The
 * class holds no state besides its lazily created single instance.
 */
package cn.branolor.app.backend.api;

import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.model.Wrappers.orgauth.OrgAuthInfo01MWrapper;
import cn.branolor.app.model.Wrappers.orgauth.OrgAuthInfo02MWrapper;
import cn.branolor.app.model.Wrappers.orgauth.OrgAuthInfo03MWrapper;
import cn.branolor.app.model.orgauth.OrgAuthInfo01M;
import cn.branolor.app.model.orgauth.OrgAuthInfo02M;
import cn.branolor.app.model.orgauth.OrgAuthInfo03M;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class OrgApi {
    /**
     * Marked volatile so that a thread seeing a non-null value also sees a fully constructed
     * object, which the unlocked first check in getInstance relies on.
     */
    private volatile static OrgApi INSTANCE = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private OrgApi() {
    }

    public static OrgApi getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating one.
        if (INSTANCE == null) {
            synchronized (OrgApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OrgApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Sends the step-one text fields as a POST, storing each getter's value under a key of the
     * same name; on success the listener receives the raw response body as a String.
     */
    public void doOrgAuth1(OrgAuthInfo01M infoPiece1,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener,
                           Object tag) {
        // Writes every submitted field to the log at error level before the request is built.
        Logger.e("机构认证step1  参数：" +
                "name=" + infoPiece1.getName() + "  legalName=" + infoPiece1.getLegalName() +
                "  idcard=" + infoPiece1.getIdcard() + "  contact=" + infoPiece1.getContact() +
                "  tel=" + infoPiece1.getTel() + "  licenseNo=" + infoPiece1.getLicenseNo() +
                "  orgCode=" + infoPiece1.getOrgCode() + "  taxCode=" + infoPiece1.getTaxCode() +
                "  province=" + infoPiece1.getProvince() + "  city=" + infoPiece1.getCity());

        String url = "https://app.crowdfund.example/user/orgrealname1";
        Map<String, String> params = new HashMap<>();
        // The token is read on every call, so a token replaced in DMApplication is used by the
        // next request without touching this class.
        params.put("access_token", DMApplication.getToken());
        params.put("name", infoPiece1.getName());
        params.put("legalName", infoPiece1.getLegalName());
        params.put("idcard", infoPiece1.getIdcard());
        params.put("contact", infoPiece1.getContact());
        params.put("tel", infoPiece1.getTel());
        params.put("licenseNo", infoPiece1.getLicenseNo());
        params.put("orgCode", infoPiece1.getOrgCode());
        params.put("taxCode", infoPiece1.getTaxCode());
        params.put("province", infoPiece1.getProvince());
        params.put("city", infoPiece1.getCity());
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, url,
                String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * Step two sends only three photo URL strings plus the token, with no image data in the
     * request.
     */
    public void doOrgAuth2(OrgAuthInfo02M orgAuth02,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener, Object tag) {
        String url = "https://app.crowdfund.example/user/orgrealname2";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("cardPhotoUrl", orgAuth02.getCardPhotoUrl());
        params.put("orgPhotoUrl", orgAuth02.getOrgPhotoUrl());
        params.put("taxPhotoUrl", orgAuth02.getTaxPhotoUrl());

        DMRequest<String> request = new DMRequest<>(Request.Method.POST, url,
                String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * Unlike the other methods, the token comes from the caller rather than from DMApplication,
     * and it is sent along with an oid that no other method here sends.
     */
    public void doOrgAuth3(String access_token,
                           String oid,
                           OrgAuthInfo03M infoPiece3,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener,
                           Object tag) {
        String url = "https://app.crowdfund.example/user/orgrealname3";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("investAmount", infoPiece3.getInvestAmount());
        params.put("projectInvestAmountStart", infoPiece3.getProjectInvestAmountStart());
        params.put("projectInvestAmountEnd", infoPiece3.getProjectInvestAmountEnd());
        params.put("attention", infoPiece3.getAttention());

        DMRequest<String> request = new DMRequest<>(Request.Method.POST, url,
                String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * Reads step one back with a GET carrying only the token; passing OrgAuthInfo01MWrapper.class
     * matches the listener's type, so on success the listener gets that wrapper instead of a
     * String. The two methods below repeat this pattern for steps two and three.
     */
    public void getOrgAuth1(Response.Listener<OrgAuthInfo01MWrapper> listener,
                            Response.ErrorListener errorListener,
                            Object tag) {
        String url = "https://app.crowdfund.example/user/orgrealname1/get";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        DMRequest<OrgAuthInfo01MWrapper> request = new DMRequest<>(Request.Method.GET, url, OrgAuthInfo01MWrapper.class,
                params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    public void getOrgAuth2(Response.Listener<OrgAuthInfo02MWrapper> listener,
                            Response.ErrorListener errorListener,
                            Object tag) {
        String url = "https://app.crowdfund.example/user/orgrealname2/get";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        DMRequest<OrgAuthInfo02MWrapper> request = new DMRequest<>(Request.Method.GET, url,
                OrgAuthInfo02MWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    public void getOrgAuth3(Response.Listener<OrgAuthInfo03MWrapper> listener,
                            Response.ErrorListener errorListener,
                            Object tag) {
        String url = "https://app.crowdfund.example/user/orgrealname3/get";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        DMRequest<OrgAuthInfo03MWrapper> request = new DMRequest<>(Request.Method.GET, url,
                OrgAuthInfo03MWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }
}

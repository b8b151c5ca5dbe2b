/*
 * Builds and queues the app-level network calls: device registration, SMS verification codes,
 * token refresh, version check, system notice list and splash screen data. Each method fills a
 * string parameter map and wraps it, with the URL, the Volley method and the response class, in a
 * DMRequest, DMListRequest or DMSteadyListRequest. It then hands that request to
 * DMRequestManager.addRequest with a tag, and results come back only through the caller's listener
 * and error listener. Calls for a signed-in user read the token or user from DMApplication at call
 * time, so they belong after login has stored it. Most calls go through one lazily created
 * instance, while refreshToken and checkLatestVersion are static.
 */
package cn.branolor.app.backend.api;

import android.os.Build;

import cn.branolor.app.backend.request.DMListRequest;
import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.backend.request.DMSteadyListRequest;
import cn.branolor.app.helpers.DeviceDetector;
import cn.branolor.app.model.SplashInfo;
import cn.branolor.app.model.VerifyCodeM;
import cn.branolor.app.model.Wrappers.TokenInfoWrapper;
import cn.branolor.app.model.Wrappers.UpdateWrapper;
import cn.branolor.app.model.Wrappers.VerifyMWrapper;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.message.MessageNoticeM;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class AppApi {
    /**
     * Volatile so a thread that sees a non-null value also sees a fully built object; without it
     * the unlocked check in getInstance could hand out a half-initialised instance.
     */
    private static volatile AppApi INSTANCE = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static AppApi getInstance() {
        if (INSTANCE == null) {

            synchronized (AppApi.class) {

                if (INSTANCE == null) {

                    INSTANCE = new AppApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private AppApi() {
    }


    /**
     * Registers this device with the server; the tag travels with the request into
     * DMRequestManager, so callers can group it with their other requests under the same tag.
     */
    public void registerDevice(Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        Map<String, String> paramsMap = new HashMap<>();
        // The device id comes from DeviceDetector, while type, app name and app version are
        // literal values here rather than read from the installed package.
        paramsMap.put("did", DeviceDetector.getUniquePsuedoID());
        paramsMap.put("type", "2");
        paramsMap.put("appnm", "crowdapp");
        paramsMap.put("appv", "1.3.0");
        // Joins SDK level, model and release with hyphens, e.g. SDK 28, model X1 and release 9
        // give 28-X1-9.
        paramsMap.put("sysv", Build.VERSION.SDK_INT + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE);

        // Logs the whole parameter map, device id included, at error level through Logger.
        Logger.e("APP终端设备注册接口  参数  " + paramsMap);
        // String.class as the response type, so the listener receives the reply as a String.
        DMRequest<String> stringRequest = new DMRequest<String>(Request.Method.POST, "https://app.crowdapp.example/register", String.class, paramsMap, listener, errorListener);

        DMRequestManager.addRequest(stringRequest, tag);
    }


    /**
     * Sends only mobile and type, with no token, so it can run before any user is signed in; type
     * is passed through unchecked.
     */
    public void SendSMS(String mobileNumber, String type, Response.Listener<VerifyCodeM> listener, Response.ErrorListener errorListener, Object tag) {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mobileNumber);
        paramsMap.put("type", type);

        DMRequest<VerifyCodeM> mRequest = new DMRequest<>(Request.Method.POST, "https://app.crowdapp.example/sms/send", VerifyCodeM.class, paramsMap, listener, errorListener);
        DMRequestManager.addRequest(mRequest, tag);
    }

    /**
     * Same endpoint as SendSMS but also sends the stored user's access token and openid, read from
     * DMApplication.getmMyselfUser, so a user must be signed in before calling.
     */
    public void SendSMSWithModifyPhone(String mobileNumber, String type, Response.Listener<VerifyCodeM> listener, Response.ErrorListener errorListener, Object tag) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", DMApplication.getmMyselfUser().getAccess_token());
        paramsMap.put("oid", DMApplication.getmMyselfUser().getOpenid());
        paramsMap.put("mobile", mobileNumber);
        paramsMap.put("type", type);

        DMRequest<VerifyCodeM> mRequest = new DMRequest<>(Request.Method.POST, "https://app.crowdapp.example/sms/send", VerifyCodeM.class, paramsMap, listener, errorListener);
        DMRequestManager.addRequest(mRequest, tag);
    }

    //发送验证码到用户旧号码
    public void SendSMSWithVertifyOldPhone(Response.Listener<VerifyCodeM> listener, Response.ErrorListener errorListener, Object tag) {
        // No mobile number is sent here; only the access token and type oldmobile go out, so the
        // client never names the number to text.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", DMApplication.getToken());
        paramsMap.put("type", "oldmobile");

        DMRequest<VerifyCodeM> mRequest = new DMRequest<>(Request.Method.POST, "https://app.crowdapp.example/sms/send3", VerifyCodeM.class, paramsMap, listener, errorListener);
        DMRequestManager.addRequest(mRequest, tag);
    }

    //发送验证码到用户旧号码
    public void SendSMSWithVertifyOldPhoneWithDraw(Response.Listener<VerifyMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Same endpoint and token as the old-number call, but type withdraw, and the reply is
        // delivered as VerifyMWrapper instead of VerifyCodeM.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", DMApplication.getToken());
        paramsMap.put("type", "withdraw");

        DMRequest<VerifyMWrapper> mRequest = new DMRequest<>(Request.Method.POST, "https://app.crowdapp.example/sms/send3", VerifyMWrapper.class, paramsMap, listener, errorListener);
        DMRequestManager.addRequest(mRequest, tag);
    }

    //发送验证码到用户新号码
    public void SendSMSWithChangeNewPhone(String mobile, Response.Listener<VerifyCodeM> listener, Response.ErrorListener errorListener, Object tag) {
        // Sends the new number with type newmobile to an SMS endpoint distinct from the two used
        // above, with the token from DMApplication.getToken.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", DMApplication.getToken());
        paramsMap.put("mobile", mobile);
        paramsMap.put("type", "newmobile");
        DMRequest<VerifyCodeM> mRequest = new DMRequest<>(Request.Method.POST, "https://app.crowdapp.example/sms/send2", VerifyCodeM.class, paramsMap, listener, errorListener);
        DMRequestManager.addRequest(mRequest, tag);
    }


    /**
     * 刷新token接口
     */
    public static void refreshToken(String refreshtoken, Response.Listener<TokenInfoWrapper> listener, Response.ErrorListener errorListener) {
        // Static, so it needs no getInstance call; only the refresh token is sent, and every call
        // uses the fixed tag tag_refresh_token rather than a caller-supplied one, so all refresh
        // requests share that tag.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("refresh_token", refreshtoken);
        DMRequest<TokenInfoWrapper> mRequest = new DMRequest<>(Request.Method.POST, "https://app.crowdapp.example/refreshtoken", TokenInfoWrapper.class, paramsMap, listener, errorListener);
        DMRequestManager.addRequest(mRequest, "tag_refresh_token");
    }

    //获取app版本信息
    public static void checkLatestVersion(Response.Listener<UpdateWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Static like refreshToken; sends the same fixed type and app name as registerDevice, but
        // with GET instead of POST.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", "2");
        paramsMap.put("appnm", "crowdapp");
        DMRequest<UpdateWrapper> mRequest = new DMRequest<>(Request.Method.GET, "https://app.crowdapp.example/appinfo/lastest", UpdateWrapper.class, paramsMap, listener, errorListener);
        DMRequestManager.addRequest(mRequest, tag);
    }


    //系统消息
    public void getSysemNoticeList(String index, String pageSize, Response.Listener<DMListReqRetWrapper<MessageNoticeM>> listener, Response.ErrorListener errorListener, Object tag) {
        // The header map stays empty and is passed only because this DMListRequest constructor
        // takes headers as well as parameters; index and pageSize arrive as strings and are sent
        // as given.
        Map<String, String> headMap = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("index", index);
        paramsMap.put("pageSize", pageSize);
        DMListRequest<MessageNoticeM> mRequest = new DMListRequest<>(
                Request.Method.GET, "https://app.crowdapp.example/notice/list", MessageNoticeM.class, headMap, paramsMap, listener, errorListener);

        DMRequestManager.addRequest(mRequest, tag);
    }

    //获取闪屏接口
    public void getSplashInfo(Response.Listener<DMListReqRetWrapper<SplashInfo>> listener, Response.ErrorListener errorListener, Object tag) {
        // Both maps stay empty, so nothing is sent. DMSteadyListRequest is used instead of
        // DMListRequest, yet the listener still receives a DMListReqRetWrapper of SplashInfo.
        Class<SplashInfo> clazz = SplashInfo.class;

        Map<String, String> headMap = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();

        DMSteadyListRequest<SplashInfo> mRequest =
                new DMSteadyListRequest<>(Request.Method.GET, "https://app.crowdapp.example/app/splashlist", clazz, headMap, paramsMap, listener, errorListener);
        DMRequestManager.addRequest(mRequest, tag);
    }

}

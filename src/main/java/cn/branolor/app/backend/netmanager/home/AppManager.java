/*
 * Builds and queues app-level HTTP calls: device registration, SMS verification codes for several
 * flows, token refresh and latest-version lookup. Each method fills a parameter map and wraps it,
 * with a response class, in a DMRequest against a fixed endpoint. The request is then handed to
 * DMRequestManager under the caller's tag. Results reach the caller only through the listeners, as
 * the methods return nothing and validate no input. refreshToken and checkLatestVersion are
 * static, and the others need an AppManager instance.
 */
package cn.branolor.app.backend.netmanager.home;

import android.os.Build;

import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.helpers.DeviceDetector;
import cn.branolor.app.model.VerifyCodeM;
import cn.branolor.app.model.Wrappers.TokenInfoWrapper;
import cn.branolor.app.model.Wrappers.UpdateWrapper;
import cn.branolor.app.model.Wrappers.VerifyMWrapper;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class AppManager {

  /**
   * 注册终端设备，上传设备信息
   *
   * 参数：did
   *   type（2：android）
   *  appnm（应用代码）
   *  appv (app版本)
   *  sysv(系统版本)
   */
  public void registerDevice(Response.Listener<String> listener,Response.ErrorListener errorListener,Object tag){
    // sysv joins SDK level, model and release with dashes, e.g. SDK 23 and release 6.0 give
    // "23-MODEL-6.0"; appnm and appv are fixed strings set here.
    Map<String,String> params = new HashMap<String, String>();
    params.put("did",DeviceDetector.getDeviceID());
    params.put("type","2");
    params.put("appnm","branolor");
    params.put("appv","1.1.2");
    params.put("sysv", Build.VERSION.SDK_INT + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE);
    Logger.e("APP终端设备注册接口  参数  " + params);

    // String.class is passed as the response type to match the String listener; the raw
    // constructor leaves that pairing unchecked by the compiler.
    DMRequest<String> request = new DMRequest(Request.Method.POST,"http://api.crowdfund.example/register",String.class,
            params,listener,errorListener);
    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 发送验证码
   *
   *  type(注册 register   登陆  login   找回密码 modify)
   */
  public void SendSMS(String mobileNumber,String type,Response.Listener<VerifyCodeM> listener, Response.ErrorListener errorListener,
                      Object tag) {

    // type is sent unchanged and picks the purpose of the code; nothing checks it against the
    // values listed in the doc comment.
    Map<String,String> params=new HashMap<String,String>();
    params.put("mobile",mobileNumber);
    params.put("type",type);

    DMRequest<VerifyCodeM> request = new DMRequest(Request.Method.POST,"http://api.crowdfund.example/sms/send",VerifyCodeM.class,
      params,listener,errorListener);
    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 更换手机号发送验证码
   */
  public void SendSMSWithModifyPhone(String mobileNumber,String  type,Response.Listener<VerifyCodeM>  listener, Response.ErrorListener errorListener,Object tag){
    // Unlike SendSMS this also sends the signed-in user's access_token and openid, so it needs a
    // user object from DMApplication to already exist.
    Map<String,String> params=new HashMap<String,String>();
    params.put("access_token", DMApplication.getmMyselfUser().getAccess_token());
    params.put("oid", DMApplication.getmMyselfUser().getOpenid());
    params.put("mobile",mobileNumber);
    params.put("type",type);

    DMRequest<VerifyCodeM> request = new DMRequest(Request.Method.POST,"http://api.crowdfund.example/sms/send",VerifyCodeM.class,
      params,listener,errorListener);
    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 更换手机号  验证原手机发送验证码
   */
  public void SendSMSWithVertifyOldPhone(Response.Listener<VerifyCodeM> listener, Response.ErrorListener errorListener,Object tag) {
    // The account is identified by the stored token alone, so no mobile number is sent; type
    // oldmobile selects the old-number flow on send3.
    Map<String,String> params=new HashMap<String,String>();
    params.put("access_token", DMApplication.getToken());//原手机验证短信
    params.put("type","oldmobile");

    DMRequest<VerifyCodeM> request = new DMRequest(Request.Method.POST,"https://api.crowdfund.example/sms/send3",VerifyCodeM.class,
        params,listener,errorListener);
    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 提现发送验证码
   */
  public void SendSMSWithVertifyOldPhoneWithDraw(Response.Listener<VerifyMWrapper> listener, Response.ErrorListener errorListener,Object tag) {
    // Same endpoint and token as the old-phone code but with type withdraw, and the reply is
    // parsed as VerifyMWrapper rather than VerifyCodeM.
    Map<String,String> params=new HashMap<String,String>();
    params.put("access_token", DMApplication.getToken());
    params.put("type","withdraw");

    DMRequest<VerifyMWrapper> request = new DMRequest(Request.Method.POST,"https://api.crowdfund.example/sms/send3",VerifyMWrapper.class,
        params,listener,errorListener);
    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 更换手机号  向新手机号发送验证码
   */
  public void SendSMSWithChangeNewPhone(String mobile,Response.Listener<VerifyCodeM> listener, Response.ErrorListener errorListener,Object tag) {
    // The new number goes to the send2 endpoint with type newmobile, along with the current token.
    Map<String,String> params=new HashMap<String,String>();
    params.put("access_token", DMApplication.getToken());
    params.put("mobile",mobile);
    params.put("type","newmobile");

    DMRequest<VerifyCodeM> request = new DMRequest(Request.Method.POST,"https://api.crowdfund.example/sms/send2",VerifyCodeM.class,
        params,listener,errorListener);
    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 刷新Token接口
   */
  public static void refreshToken(String refreshtoken,Response.Listener<TokenInfoWrapper> listener, Response.ErrorListener errorListener){
    // Only the refresh token is sent, and the request always uses the fixed tag
    // "tag_refresh_token" instead of one from the caller.
    Map<String,String> params = new HashMap<String,String>();

    params.put("refresh_token",refreshtoken);

    DMRequest<TokenInfoWrapper> request = new DMRequest(Request.Method.POST,"https://api.crowdfund.example/refreshtoken",TokenInfoWrapper.class,
      params,listener,errorListener);

    DMRequestManager.addRequest(request,"tag_refresh_token");
  }

  /**
   * 检测最新版本的版本号
   *
   * type  2：Android
   */
  public static void checkLatestVersion(Response.Listener<UpdateWrapper> listener,
                                        Response.ErrorListener errorListener,Object tag){
    // Sends the same type and appnm values as registerDevice, so the two must be changed together.
    Map<String,String> params = new HashMap<String, String>();
    params.put("type","2");
    params.put("appnm","branolor");
    DMRequest<UpdateWrapper> request = new DMRequest(Request.Method.GET,"http://api.crowdfund.example/appinfo/lastest",UpdateWrapper.class,
      params,listener,errorListener);
    DMRequestManager.addRequest(request,tag);
  }
}

/*
 * Builds HTTP requests for user account actions and hands each to DMRequestManager.addRequest
 * together with the caller's tag. The actions cover registration, login and logout, password and
 * phone changes, balances and paged transaction history, delivery addresses, personal info,
 * real-name and investor checks, bank cards, withdrawals, push settings and role choice. Every
 * method follows one path: fill a new HashMap of string parameters, pick GET or POST, a URL and a
 * response class, and wrap them in a DMRequest, or a DMListRequest for paged lists. No method
 * returns a result; the outcome reaches the Volley listener or errorListener passed in. Many
 * methods read the token or current user from static DMApplication state, so they need a logged-in
 * session, while others take token and oid as arguments.
 */
package cn.branolor.app.backend.api;

import cn.branolor.app.backend.request.DMListRequest;
import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.helpers.DeviceDetector;
import cn.branolor.app.model.TransDetailM;
import cn.branolor.app.model.Wrappers.BankCardCheckInfoMWrapper;
import cn.branolor.app.model.Wrappers.MyCardMWrapper;
import cn.branolor.app.model.Wrappers.PayInfoDeailWrapper;
import cn.branolor.app.model.Wrappers.ShopAdressWrapper;
import cn.branolor.app.model.Wrappers.UserAccountDetailWrapper;
import cn.branolor.app.model.Wrappers.UserAccountWrapper;
import cn.branolor.app.model.Wrappers.UserAuthInfoMWrapper;
import cn.branolor.app.model.Wrappers.UserLogOutMWrapper;
import cn.branolor.app.model.Wrappers.UserMWrapper;
import cn.branolor.app.model.Wrappers.WithdrawTimesWrapper;
import cn.branolor.app.model.account.AccountInfoM;
import cn.branolor.app.model.account.PersonalInfo;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.message.MessageCommentReplyM;
import cn.branolor.app.model.user.UsaAuthInfoM;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.model.user.UserUsaAuthM;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户相关接口
 */

public class UserApi {

    //双重检查锁实现懒加载  单例模式
    private static volatile UserApi INSTANCE = null;

    /**
     * Private, so getInstance is the only way to get an object; the class keeps no state besides
     * INSTANCE, so each method depends only on its arguments and DMApplication.
     */
    private UserApi() {
    }

    /**
     * Double-checked locking creates the single instance on first use and returns the same object
     * on every later call.
     */
    public static UserApi getInstance() {

        // This unsynchronized check lets callers skip the lock once the instance exists, which is
        // every call after the first.
        if (null == INSTANCE) {
            synchronized (UserApi.class) {
                // Checked again under the lock because two threads can both pass the first check;
                // the second thread to enter then sees the object the first created and does not
                // build another. The volatile field makes that write visible to threads reading
                // outside the lock.
                if (null == INSTANCE) {
                    INSTANCE = new UserApi();
                }
            }
        }
        return INSTANCE;
    }


    // 注册新用户
    public void register(String mobileNumber, String password, String verifyCode, String username, String regurl,
                         Response.Listener<UserMWrapper> listener, Response.ErrorListener errorListener, Object tag) {

        // Registration sends no access_token; the account is identified by mobile, password, the
        // verification code and username.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobileNumber);
        params.put("password", password);
        params.put("code", verifyCode);
        params.put("username", username);
        params.put("regurl", regurl);
        // The same fixed appid string is sent by signIn.
        params.put("appid", "YOUR_APP_ID");
        // The device id sent here as clientId is the same value signIn sends under the key did.
        params.put("clientId", DeviceDetector.getUniquePsuedoID());
        // Parsed into UserMWrapper, the same response type as signIn.
        DMRequest<UserMWrapper> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/register", UserMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    // 账号密码登录
    public void signIn(String uid, String password, Response.Listener<UserMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns a null id into the four-character string "null" instead of
        // putting a null value in the map.
        params.put("did", "" + DeviceDetector.getUniquePsuedoID());
        params.put("uid", uid);
        params.put("pwd", password);
        // Same coercion as did: a null device token is sent as "null".
        params.put("device_token", "" + DMApplication.getDeviceToken());
        // A fixed "2" under mobile_type, also sent by logOut; checkCard and payToBindBank instead
        // send DMApplication.getSystemType() under the key mobileType.
        params.put("mobile_type", "2");
        params.put("appid", "YOUR_APP_ID");
        Logger.e("用户登录  uid=" + uid);
        DMRequest<UserMWrapper> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/login", UserMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    // 退出登录
    public void logOut(Response.Listener<UserLogOutMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        // Reads both tokens from stored session state, so call it only while a user is stored; a
        // null return from getmMyselfUser would throw on the next line before any request is
        // queued.
        params.put("access_token", DMApplication.getToken());
        params.put("refresh_token", DMApplication.getmMyselfUser().getRefresh_token());
        // Put into the map as returned, with no "" + coercion, so a null here stays a null map
        // value.
        params.put("device_token", DMApplication.getDeviceToken());
        params.put("mobile_type", "2");
        DMRequest<UserLogOutMWrapper> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/logout", UserLogOutMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    // 重置密码  忘记密码
    public void resetPassword(String mobileNumber, String password, String verifyCode, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Carries no access_token, only mobile, the new password and the verification code, so it
        // works without a session.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobileNumber);
        params.put("password", password);
        params.put("code", verifyCode);
        // The response is handed to the listener as a raw String, and the caller does its own
        // parsing.
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/forgetpwd", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    // 修改密码
    public void changePassword(String access_token, String oid, String password, String oldPassword, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Same endpoint and keys as changePwd, but the argument order differs: here the new
        // password comes before oldPassword, while changePwd takes originPwd first.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("password", password);
        params.put("oldPassword", oldPassword);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/modifypwd", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    // 更换手机号接口  第一步 验证原手机号
    public void modifyPhoneStep01(String mobile, String code, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Step one sends the current number and its code. Step two resends the same oldMobile and
        // oldCode, so the caller must keep step-one inputs until step two is sent.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());
        params.put("mobile", mobile);
        params.put("code", code);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/mobile/verify", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    // 更换手机号接口 第二步--绑定新手机号
    public void modifyPhoneStep02(String oldMobile, String oldCode, String mobile, String code, String password, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Combines the step-one pair with the new mobile, its code and the password in one
        // request; token and openid come from the stored user, which must be non-null.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());
        params.put("oldMobile", oldMobile);
        params.put("oldCode", oldCode);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/mobile/modify", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    /*********************
     * 下面是
     * 交易账户
     **************/
    //获取我的交易信息
    public void getMyAccountInfo(Response.Listener<UserAccountWrapper> listener,
                                 Response.ErrorListener errorListener, Object tag) {

        // Only the stored token is sent; the server works out the account from it.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        DMRequest<UserAccountWrapper> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/account/getinfo", UserAccountWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    //获取我的账户余额
    public void getMyAccountBalance(Response.Listener<UserAccountWrapper> listener,
                                    Response.ErrorListener errorListener, Object tag) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        Logger.d("用户余额获取接口");
        // Same URL, method, parameters and response type as getMyAccountInfo; the two differ only
        // in this log line.
        DMRequest<UserAccountWrapper> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/account/getinfo", UserAccountWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    //获取可以提现次数
    public void getCanWithdrawTimes(Response.Listener<WithdrawTimesWrapper> listener,
                                    Response.ErrorListener errorListener, Object tag) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        Logger.e("可以提现次数获取获取接口");
        // The getcashfee response is parsed into WithdrawTimesWrapper.
        DMRequest<WithdrawTimesWrapper> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/account/getcashfee", WithdrawTimesWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    //获取我的账户具体信息
    public void getAccountDetail(String token, String oid, Response.Listener<UserAccountDetailWrapper> listener,
                                 Response.ErrorListener errorListener, Object tag) {

        // Token and oid come from the caller here rather than from DMApplication.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("oid", oid);
        DMRequest<UserAccountDetailWrapper> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/user/detail/get", UserAccountDetailWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    /**
     * Same request as the five-argument overload plus a display parameter; a null display is
     * stored in the HashMap as a null value.
     */
    public void getAccountDetail(String token, String oid, Response.Listener<UserAccountDetailWrapper> listener,
                                 Response.ErrorListener errorListener, Object tag, String display) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("oid", oid);
        params.put("display", display);
        DMRequest<UserAccountDetailWrapper> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/user/detail/get", UserAccountDetailWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    //获取充值记录
    public void getMyRechargeList(String access_token, String oid, String pageNumber, String pageSize,
                                  Response.Listener<DMListReqRetWrapper<TransDetailM>> listener,
                                  Response.ErrorListener errorListener, Object tag) {

        // The page number is sent under the key index. The four record-list methods that follow
        // build identical parameters and differ only in URL.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("index", pageNumber);
        params.put("pageSize", pageSize);
        // DMListRequest parses the page into DMListReqRetWrapper<TransDetailM>, the type the
        // listener receives.
        DMListRequest<TransDetailM> request = new DMListRequest<>(Request.Method.GET, "https://api.crowdfund.example/account/getrecharge", TransDetailM.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    //获取收益记录
    public void getMyProfitList(String access_token, String oid, String pageNumber, String pageSize,
                                Response.Listener<DMListReqRetWrapper<TransDetailM>> listener,
                                Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("index", pageNumber);
        params.put("pageSize", pageSize);
        // Profit records use the same TransDetailM element type as recharge records.
        DMListRequest<TransDetailM> request = new DMListRequest<>(Request.Method.GET, "https://api.crowdfund.example/account/getprofit", TransDetailM.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    //获取提现记录
    public void getMyWithdrawList(String access_token, String oid, String pageNumber, String pageSize,
                                  Response.Listener<DMListReqRetWrapper<TransDetailM>> listener,
                                  Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("index", pageNumber);
        params.put("pageSize", pageSize);
        // Withdrawal records come from the getcash endpoint.
        DMListRequest<TransDetailM> request = new DMListRequest<>(Request.Method.GET, "https://api.crowdfund.example/account/getcash", TransDetailM.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    //交易明细记录获取
    public void getMyTransDetailList(String access_token, String oid, String pageNumber, String pageSize,
                                     Response.Listener<DMListReqRetWrapper<TransDetailM>> listener,
                                     Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("index", pageNumber);
        params.put("pageSize", pageSize);
        // The full transaction detail list, paged like the three lists above.
        DMListRequest<TransDetailM> request = new DMListRequest<>(Request.Method.GET, "https://api.crowdfund.example/account/getdetail", TransDetailM.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    //用户交易订单详情获取接口
    public void getPayInDetailfo(String id, Response.Listener<PayInfoDeailWrapper> listener,
                                 Response.ErrorListener errorListener, Object tag) {
        // The id is the caller's order identifier, and the token is taken from DMApplication.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("id", id);
        Logger.e("用户交易订单详情获取接口  参数  id=" + id);
        DMRequest<PayInfoDeailWrapper> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/account/getpayinfo", PayInfoDeailWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    //修改密码  提交修改信息
    public void changePwd(String token, String oid, String originPwd, String newPwd, Response.Listener<String> listener,
                          Response.ErrorListener errorListener, Object tag) {
        // Maps originPwd to oldPassword and newPwd to password before posting to the same endpoint
        // as changePassword.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("oid", oid);
        params.put("password", newPwd);
        params.put("oldPassword", originPwd);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/modifypwd", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    //获取所有收货地址接口
    public void getAllShopAdress(String token, String oid, Response.Listener<ShopAdressWrapper> listener,
                                 Response.ErrorListener errorListener, Object tag) {
        // The plain address list is keyed by token and oid.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("oid", oid);
        DMRequest<ShopAdressWrapper> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/user/address/get", ShopAdressWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    //获取所有收货地址接口 认投
    public void getAllShopAdressByInveste(String token, Response.Listener<ShopAdressWrapper> listener,
                                          Response.ErrorListener errorListener, Object tag) {
        // This variant sends investFlag "true" and no oid, against the same URL and response type
        // as getAllShopAdress.
        Logger.e("收货地址获取接口   认投  investFlag=true");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("investFlag", "true");
        DMRequest<ShopAdressWrapper> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/user/address/get", ShopAdressWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    //编辑收货地址接口
    public void editShopAdress(String postParams, Response.Listener<String> listener,
                               Response.ErrorListener errorListener, Object tag) {
        // The whole postParams string is logged before sending.
        Logger.e("用户收货地址修改接口  postParams=" + postParams);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        // postParams is passed through unchanged, so the caller must serialize the address fields
        // itself; updatePersonalInfo does that serialization internally.
        params.put("postParams", postParams);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/address/modify", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    //删除收货地址接口
    public void deleteShopAdress(String token, String oid, String postParams, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, Object tag) {

        // Delete and add build the same token, oid and postParams map and differ only in URL.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("oid", oid);
        params.put("postParams", postParams);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/address/del", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    //添加收货地址接口
    public void addShopAdress(String token, String oid, String postParams, Response.Listener<String> listener,
                              Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("oid", oid);
        params.put("postParams", postParams);
        // Adding posts to address/add with the same three parameters used for deletion.
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/address/add", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    /********************************** 个人信息 获取与修改  ******************************************/

    // 获取个人信息
    public void getPersonalInfo(String access_token, String oid,
                                Response.Listener<PersonalInfo.PersonalInfoRequestData> listener, Response.ErrorListener errorListener, Object tag) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        // The response is parsed into the nested PersonalInfo.PersonalInfoRequestData type.
        DMRequest<PersonalInfo.PersonalInfoRequestData> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/user/detailinfo/get", PersonalInfo.PersonalInfoRequestData.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    // 用户个人信息修改
    public void updatePersonalInfo(String access_token, String oid, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {

        // A separate map is used because the caller's map is not sent as individual fields; it
        // travels as one JSON string.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", access_token);
        p.put("oid", oid);
        // new JSONObject(Map) serializes every entry, so a caller map holding gender=1 is sent as
        // postParams={"gender":"1"}.
        String jsonParams = new JSONObject(params).toString();
        p.put("postParams", jsonParams);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/modifyinfo", String.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    //实名认证->个人信息

    public void authRealname(String access_token, String oid, String realname, String
            idcard, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // The real name and ID number are posted with the caller-supplied token and oid.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("realname", realname);
        params.put("idcard", idcard);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/realname", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }
    //实名认证->获取信息

    public void getAuthRealname(Response.Listener<UserAuthInfoMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // The stored token alone identifies whose real-name record is returned.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        DMRequest<UserAuthInfoMWrapper> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/user/realname/get", UserAuthInfoMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    // 意见反馈  提交
    public void uploadFeedBack(String content, String url, String contact, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // The token comes from the stored user object rather than DMApplication.getToken(), so a
        // stored user is required; a null return would throw on the next line.
        UserM user = DMApplication.getmMyselfUser();
        Map<String, String> p = new HashMap<>();
        p.put("access_token", user.getAccess_token());
        p.put("oid", user.getOpenid());
        p.put("content", content);
        p.put("url", url);
        p.put("contact", contact);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/feedback", String.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /*******************************************提现账户模块********************************************************/

    //用户银行卡绑定接口

    public void checkCard(String cardNo, Response.Listener<BankCardCheckInfoMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // The logged value is the same getSystemType() result that is sent as mobileType below.
        Logger.d("用户银行卡绑定接口  参数：mobileType=" + DMApplication.getSystemType());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("cardNo", cardNo);
        params.put("mobileType", DMApplication.getSystemType());
        // Parsed into BankCardCheckInfoMWrapper, which payToBindBank also uses.
        DMRequest<BankCardCheckInfoMWrapper> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/card/check", BankCardCheckInfoMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    // 银行卡信息修改接口

    public void modifyBankInfo(String cardId, String brabankName, String provinceCode, String cityCode,
                               Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {

        // The card is addressed by cardId; the brabankName, provinceCode and cityCode values are
        // posted as given.
        Map<String, String> params = new HashMap<>();

        params.put("access_token", DMApplication.getToken());
        params.put("cardId", cardId);
        params.put("brabankName", brabankName);
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/card/modify", String.class, params, listener, errorListener);

        DMRequestManager.addRequest(request, tag);

    }

    // 支付时银行卡指定接口
    public void payToBindBank(String orderId, String cardNo, Response.Listener<BankCardCheckInfoMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Differs from checkCard by adding orderId and using the pay/card/check URL.
        Logger.d("支付时银行卡指定接口  参数：orderId=" + orderId + "  mobileType=" + DMApplication.getSystemType());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("orderId", orderId);
        params.put("cardNo", cardNo);
        params.put("mobileType", DMApplication.getSystemType());
        DMRequest<BankCardCheckInfoMWrapper> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/pay/card/check", BankCardCheckInfoMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);

    }

    //用户拥有银行卡获取信息接口
    public void getMyCard(Response.Listener<MyCardMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Only the stored token is sent, and the card list is parsed into MyCardMWrapper.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        DMRequest<MyCardMWrapper> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/account/getcard", MyCardMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    // 提现请求处理接口

    public void actionWithDraw(String bankId, String amount, String code, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // bankId and amount are logged, but the verification code is not.
        Logger.e("提现请求处理接口  参数  bankId=" + bankId + "  amount=" + amount);
        Map<String, String> p = new HashMap<>();
        p.put("access_token", DMApplication.getToken());
        p.put("bankId", bankId);
        // The amount is sent exactly as the caller formatted it; no conversion or check happens
        // here.
        p.put("amount", amount);
        p.put("code", code);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/pay/cash/apply", String.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);

    }

    // 用户认投
    public void authInvestor(String access_token, String oid, String assets, String revenues, String experiences,
                             String years, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // agree is always sent as "1" regardless of input.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("agree", "1");
        params.put("assets", assets);
        params.put("revenues", revenues);
        params.put("experiences", experiences);
        // years is left out only when it equals the empty string; a null years passes this test
        // (!"".equals(null) is true) and is stored as a null value.
        if (!"".equals(years)) {
            params.put("years", years);
        }
        // Logs years even when it was left out of the parameters.
        Logger.e("消息推送接受设置  参数  assets=" + assets + "  revenues=" + revenues + "  experiences=" + experiences + "  years=" + years);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/inspect", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    // 美国项目认证提交
    public void usaAuthSubmit(UsaAuthInfoM usaAuth, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {

        // usaAuth must be non-null; each getter result is sent under a key of the same name.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("familyRevenues", usaAuth.getFamilyRevenues());
        params.put("privateRevenues", usaAuth.getPrivateRevenues());
        params.put("assets", usaAuth.getAssets());
        params.put("email", usaAuth.getEmail());
        params.put("url", usaAuth.getUrl());
        // The revenue and asset figures are logged, but email and url are not.
        Logger.e("消息推送接受设置  参数  familyRevenues=" + usaAuth.getFamilyRevenues() + "  privateRevenues=" + usaAuth.getPrivateRevenues() + "  assets=" + usaAuth.getAssets());
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/america/apply", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    //设置消息推送  POST  access_token & postParams

    public void setMessageSetting(String postParams, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // postParams is a caller-built string posted as is, together with the stored token.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", DMApplication.getToken());
        p.put("postParams", postParams);
        Logger.e("消息推送接受设置  参数  postParams=" + postParams);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/im/pushmsg/set", String.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 选择用户角色
     *
     * @param type          角色类型
     * @param listener      对象
     * @param errorListener
     * @param tag
     */

    public void chooseRole(String type, Response.Listener<String> listener,
                           Response.ErrorListener errorListener, Object tag) {
        // The role type string is posted unchanged with the stored token.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", DMApplication.getToken());
        p.put("type", type);
        Logger.e("选择角色接口  参数  type=" + type);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdfund.example/user/choosetype", String.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    /**获取美国项目认证信息
     * ***/
    public void getUSAAuth(Response.Listener<UserUsaAuthM.UserUsaAuthData> listener,
                           Response.ErrorListener errorListener, Object tag) {
        // The response is parsed into the nested UserUsaAuthM.UserUsaAuthData type.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", DMApplication.getToken());
        Logger.e("获取美国项目认证信息");
        DMRequest<UserUsaAuthM.UserUsaAuthData> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/america/get", UserUsaAuthM.UserUsaAuthData.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


/**我的评论列表
 *
 * **/
    public void getMyCommentList(String index, String pageSize,
                                 Response.Listener<DMListReqRetWrapper<MessageCommentReplyM>> listener,
                                 Response.ErrorListener errorListener, Object tag) {
        // An empty header map is passed through the DMListRequest constructor that accepts
        // headers, unlike the other list methods, which use the constructor without one.
        Map<String, String> header = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("index", index);
        params.put("pageSize", pageSize);
        DMListRequest<MessageCommentReplyM> request = new DMListRequest<>(Request.Method.GET, "https://api.crowdfund.example/message/comments", MessageCommentReplyM.class, header, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /*----------------------------------------个人中心---新接口*** ***/

    //	积分余额获取接口
    public void getAccountScoreInfo(Response.Listener<AccountInfoM.AccountInfoMRequestData> listener,
                                    Response.ErrorListener errorListener, Object tag) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", DMApplication.getToken());
        // Point and balance data are parsed into the nested AccountInfoM.AccountInfoMRequestData
        // type.
        DMRequest<AccountInfoM.AccountInfoMRequestData> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/account/getbalancepoint", AccountInfoM.AccountInfoMRequestData.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    //获取用户相关数据的接口
    public void getMyInfo(String token, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // The token is supplied by the caller, and the response comes back as a raw String for the
        // caller to parse.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        DMRequest<String> request = new DMRequest<>(Request.Method.GET, "https://api.crowdfund.example/user/totalinfo", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }
}

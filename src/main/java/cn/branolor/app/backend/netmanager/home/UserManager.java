/*
 * Builds and queues the app's user-account network calls: sign-up and login, password and phone
 * changes, balances and paged transaction lists, delivery addresses, identity and investor
 * verification, bank cards, withdrawals and push settings. Each method fills a new
 * string-to-string parameter map, wraps it in a DMRequest (or a DMListRequest for paged lists) and
 * hands that to DMRequestManager.addRequest with the caller's tag. The map usually starts with an
 * access token, taken either from the arguments or from DMApplication's session state. Each
 * request is bound to a fixed endpoint, an HTTP method and the class the reply is parsed into. No
 * method returns a result; replies reach the caller only through the listener or error listener
 * passed in. The class has no fields, so calls share no state beyond what DMApplication and
 * DeviceDetector supply.
 */
package cn.branolor.app.backend.netmanager.home;

import cn.branolor.app.backend.request.DMListReqRetWrapper;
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
import cn.branolor.app.model.account.PersonalInfo;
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
 * Stateless request builder, so any instance behaves the same. Every public method ends by passing
 * its request and the caller's tag, unchanged, to DMRequestManager.addRequest. Callers that read
 * the session from DMApplication need it populated before they are called.
 */
public class UserManager {

    /**
     * 用户注册功能接口
     */
    public void register(String mobileNumber, String password, String verifyCode, String username, String regurl, Response.Listener<UserMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Registration sends no access token, since the account does not exist yet. The caller
        // supplies mobile, password, code, username and regurl, while appid is a constant and
        // clientId is read from DeviceDetector rather than passed in.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobileNumber);
        params.put("password", password);
        params.put("code", verifyCode);
        params.put("username", username);
        params.put("regurl", regurl);
        params.put("appid", "YOUR_APP_ID");
        params.put("clientId", DeviceDetector.getDeviceID());
        // The reply is parsed into UserMWrapper, the same type signIn uses, so one listener type
        // can handle the result of both sign-up and sign-in.
        DMRequest<UserMWrapper> request = new DMRequest<>(Request.Method.POST, "https://api.crowdapp.example/user/register", UserMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 用户登录功能
     */
    public void signIn(String uid, String password, Response.Listener<UserMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Only uid and pwd come from the caller; did is read from DeviceDetector and device_token
        // from DMApplication. Whatever those two return at call time is what the server receives.
        Map<String, String> params = new HashMap<String, String>();
        params.put("did", DeviceDetector.getDeviceID());
        params.put("uid", uid);
        params.put("pwd", password);
        params.put("device_token", DMApplication.getDeviceToken());
        // The literal "2" is also sent as mobile_type by logOut, so the two calls stay consistent
        // only while both literals match.
        params.put("mobile_type", "2");
        params.put("appid", "YOUR_APP_ID");
        DMRequest<UserMWrapper> request = new DMRequest<>(Request.Method.POST, "https://api.crowdapp.example/login", UserMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 退出登录
     *
     * @param tag:   the singleid of this request
     */
    public void logOut(Response.Listener<UserLogOutMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Needs a live session: getmMyselfUser() must return a user, or a NullPointerException is
        // thrown before any request is queued. The access token comes from
        // DMApplication.getToken(), but the refresh token comes from the stored user object, so
        // both must describe the same login.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        params.put("refresh_token", DMApplication.getmMyselfUser().getRefresh_token());
        params.put("device_token", DMApplication.getDeviceToken());
        params.put("mobile_type", "2");
        DMRequest<UserLogOutMWrapper> request = new DMRequest<UserLogOutMWrapper>(Request.Method.POST, "https://api.crowdapp.example/logout", UserLogOutMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 用户重置密码功能接口
     */
    public void resetPassword(String mobileNumber, String password, String verifyCode, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Sends no access token or oid and identifies the account only by mobile and verification
        // code, so it can run while signed out. The server's reply is delivered as a raw String.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobileNumber);
        params.put("password", password);
        params.put("code", verifyCode);
        DMRequest<String> request = new DMRequest<String>(Request.Method.POST, "https://api.crowdapp.example/user/forgetpwd", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 修改密码
     */
    public void changePassword(String access_token, String oid, String password, String oldPassword, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Unlike the methods that read the session from DMApplication, the token and oid are taken
        // from the arguments. The caller must therefore pass values that match the signed-in user.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("password", password);
        params.put("oldPassword", oldPassword);
        DMRequest<String> request = new DMRequest<String>(Request.Method.POST, "https://api.crowdapp.example/user/modifypwd", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 发起修改手机号操作
     */
    public void modifyPhoneStep01(String mobile, String code, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // The first of two phone-change calls: it sends a mobile and its code to the verify
        // endpoint. Step 02 later carries both the old mobile and code and the new ones. oid comes
        // from the stored user, which must be non-null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());
        params.put("mobile", mobile);
        params.put("code", code);
        DMRequest<String> request = new DMRequest<String>(Request.Method.POST, "https://api.crowdapp.example/user/mobile/verify", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 传入相关参数修改手机号
     */
    public void modifyPhoneStep02(String oldMobile, String oldCode, String mobile, String code, String password, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Sends the old and new mobile numbers, each with its own code, plus the password, all in
        // one POST. Token and oid are read from DMApplication, so the session must still be
        // active.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());
        params.put("oldMobile", oldMobile);
        params.put("oldCode", oldCode);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        DMRequest<String> request = new DMRequest<String>(Request.Method.POST, "https://api.crowdapp.example/user/mobile/modify", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取用户账户信息
     */
    public void getMyAccountInfo(Response.Listener<UserAccountWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Sends only the session token. The reply is parsed into UserAccountWrapper.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        DMRequest<UserAccountWrapper> requestWrapper = new DMRequest<UserAccountWrapper>(Request.Method.GET, "https://api.crowdapp.example/account/getinfo", UserAccountWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(requestWrapper, tag);
    }


    /**
     * 获取用户的可用余额
     */
    public void getMyAccountBalance(Response.Listener<UserAccountWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Same endpoint, method, parameters and reply type as getMyAccountInfo; the two differ
        // only in the debug log line.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        Logger.d("用户余额获取接口");
        DMRequest<UserAccountWrapper> requestWrapper = new DMRequest<UserAccountWrapper>(Request.Method.GET, "https://api.crowdapp.example/account/getinfo", UserAccountWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(requestWrapper, tag);
    }

    /**
     * 获取用户的将要提现次数
     */
    public void getCanWithdrawTimes(Response.Listener<WithdrawTimesWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Only the session token is sent. The reply is parsed into WithdrawTimesWrapper.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        Logger.e("可以提现次数获取获取接口");
        DMRequest<WithdrawTimesWrapper> requestWrapper = new DMRequest<WithdrawTimesWrapper>(Request.Method.GET, "https://api.crowdapp.example/account/getcashfee", WithdrawTimesWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(requestWrapper, tag);
    }


    /**
     * 获取用户账户详情
     */
    public void getAccountDetail(String token, String oid, Response.Listener<UserAccountDetailWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Token and oid come from the arguments, not from DMApplication. The reply is parsed into
        // UserAccountDetailWrapper.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);
        params.put("oid", oid);
        DMRequest<UserAccountDetailWrapper> request = new DMRequest<UserAccountDetailWrapper>(Request.Method.GET, "https://api.crowdapp.example/user/detail/get", UserAccountDetailWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 分页获取充值记录
     */
    public void getMyRechargeList(String access_token, String oid, String pageNumber, String pageSize, Response.Listener<DMListReqRetWrapper<TransDetailM>> listener, Response.ErrorListener errorListener, Object tag) {
        // Page values are passed through as strings with no parsing or range check, and pageNumber
        // is sent under the key "index". For example, pageNumber "2" and pageSize "20" go out as
        // index=2, pageSize=20. DMListRequest delivers the rows wrapped in
        // DMListReqRetWrapper<TransDetailM>.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("index", pageNumber);
        params.put("pageSize", pageSize);
        DMListRequest<TransDetailM> request = new DMListRequest<TransDetailM>(Request.Method.GET, "https://api.crowdapp.example/account/getrecharge", TransDetailM.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 分页获取收益记录
     */
    public void getMyProfitList(String access_token, String oid, String pageNumber, String pageSize, Response.Listener<DMListReqRetWrapper<TransDetailM>> listener, Response.ErrorListener errorListener, Object tag) {
        // Builds the same four parameters as getMyRechargeList and differs only in its endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("index", pageNumber);
        params.put("pageSize", pageSize);
        DMListRequest<TransDetailM> request = new DMListRequest<TransDetailM>(Request.Method.GET, "https://api.crowdapp.example/account/getprofit", TransDetailM.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 分页获取提现记录
     */
    public void getMyWithdrawList(String access_token, String oid, String pageNumber, String pageSize, Response.Listener<DMListReqRetWrapper<TransDetailM>> listener, Response.ErrorListener errorListener, Object tag) {
        // Same paged parameters as the other list calls. Only the endpoint differs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("index", pageNumber);
        params.put("pageSize", pageSize);
        DMListRequest<TransDetailM> request = new DMListRequest<TransDetailM>(Request.Method.GET, "https://api.crowdapp.example/account/getcash", TransDetailM.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 分页获取交易明细
     */
    public void getMyTransDetailList(String access_token, String oid, String pageNumber, String pageSize,
                                     Response.Listener<DMListReqRetWrapper<TransDetailM>> listener, Response.ErrorListener errorListener, Object tag) {
        // Same paged parameters and TransDetailM row type as the other three list calls, sent to
        // the detail endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("index", pageNumber);
        params.put("pageSize", pageSize);
        DMListRequest<TransDetailM> request = new DMListRequest<TransDetailM>(Request.Method.GET, "https://api.crowdapp.example/account/getdetail", TransDetailM.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    /**
     * 获取用户的交易订单详情
     */
    public void getPayInDetailfo(String id, Response.Listener<PayInfoDeailWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // The order id is sent as "id" with the session token, and it is written to the log before
        // the request is queued.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        params.put("id", id);
        Logger.e("用户交易订单详情获取接口  参数  id=" + id);
        DMRequest<PayInfoDeailWrapper> requestWrapper = new DMRequest<PayInfoDeailWrapper>(Request.Method.GET, "https://api.crowdapp.example/account/getpayinfo", PayInfoDeailWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(requestWrapper, tag);
    }


    /**
     * 修改密码
     */
    public void changePwd(String token, String oid, String originPwd, String newPwd, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Sends the same four fields to the same endpoint as changePassword, but takes the old
        // password before the new one. Swapping the arguments at a call site would send them under
        // the wrong keys.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);
        params.put("oid", oid);
        params.put("password", newPwd);
        params.put("oldPassword", originPwd);
        DMRequest<String> request = new DMRequest<String>(Request.Method.POST, "https://api.crowdapp.example/user/modifypwd", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取收货地址
     */
    public void getAllShopAdress(String token, String oid, Response.Listener<ShopAdressWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Both token and oid come from the caller. The reply is parsed into ShopAdressWrapper.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);
        params.put("oid", oid);
        DMRequest<ShopAdressWrapper> requestWrapper = new DMRequest<ShopAdressWrapper>(Request.Method.GET, "https://api.crowdapp.example/user/address/get", ShopAdressWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(requestWrapper, tag);
    }

    /**
     * 认投收货地址接口
     */
    public void getAllShopAdressByInveste(String token, Response.Listener<ShopAdressWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Hits the same address endpoint as getAllShopAdress but sends no oid, and it adds
        // investFlag with the literal value "true".
        Logger.e("收货地址获取接口   认投  investFlag=true");
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);
        params.put("investFlag", "true");
        DMRequest<ShopAdressWrapper> requestWrapper = new DMRequest<ShopAdressWrapper>(Request.Method.GET, "https://api.crowdapp.example/user/address/get", ShopAdressWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(requestWrapper, tag);
    }

    /**
     * 修改收货地址
     */
    public void editShopAdress(String postParams, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // postParams is an already-encoded string, passed through untouched. Unlike addShopAdress
        // and deleteShopAdress, the token comes from DMApplication and no oid is sent.
        Logger.e("用户收货地址修改接口  postParams=" + postParams);
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        params.put("postParams", postParams);
        DMRequest<String> request = new DMRequest<String>(Request.Method.POST, "https://api.crowdapp.example/user/address/modify", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 删除收货地址
     */
    public void deleteShopAdress(String token, String oid, String postParams, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // The caller supplies token, oid and the encoded postParams. The reply is delivered as a
        // String.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);
        params.put("oid", oid);
        params.put("postParams", postParams);
        DMRequest<String> request = new DMRequest<String>(Request.Method.POST, "https://api.crowdapp.example/user/address/del", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 添加收货地址
     */
    public void addShopAdress(String token, String oid, String postParams, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Takes the same three parameters as deleteShopAdress and sends them to the add endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);
        params.put("oid", oid);
        params.put("postParams", postParams);
        DMRequest<String> request = new DMRequest<String>(Request.Method.POST, "https://api.crowdapp.example/user/address/add", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 详细信息获取
     */
    public void getPersonalInfo(String access_token, String oid, Response.Listener<PersonalInfo.PersonalInfoRequestData> listener, Response.ErrorListener errorListener, Object tag) {
        // The reply is parsed straight into the nested PersonalInfo.PersonalInfoRequestData type
        // rather than a separate wrapper class.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        DMRequest<PersonalInfo.PersonalInfoRequestData> request = new DMRequest<>(Request.Method.GET, "https://api.crowdapp.example/user/detailinfo/get", PersonalInfo.PersonalInfoRequestData.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 详细信息修改
     */
    public void updatePersonalInfo(String access_token, String oid, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // A separate map p holds the request fields, so the caller's params map is only read. Its
        // entries are folded into one JSON string instead of being sent as separate fields.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", access_token);
        p.put("oid", oid);
        // JSONObject serialises the caller's map into a single string. For example, a map holding
        // nickname=Li becomes postParams={"nickname":"Li"}.
        String jsonParams = new JSONObject(params).toString();
        p.put("postParams", jsonParams);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdapp.example/user/modifyinfo", String.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    /**
     * 实名认证
     */
    public void authRealname(String access_token, String oid, String realname, String idcard, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Sends the real name and ID number with the caller's token and oid. The reply is
        // delivered as a raw String.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("realname", realname);
        params.put("idcard", idcard);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdapp.example/user/realname", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 查看实名认证结果
     */
    public void getAuthRealname(Response.Listener<UserAuthInfoMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Only the session token is sent. The reply is parsed into UserAuthInfoMWrapper.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        DMRequest<UserAuthInfoMWrapper> requestWrapper = new DMRequest<UserAuthInfoMWrapper>(Request.Method.GET, "https://api.crowdapp.example/user/realname/get", UserAuthInfoMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(requestWrapper, tag);
    }

    /**
     * 用户反馈接口
     */
    public void uploadFeedBack(String content, String url, String contact, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Reads the token from the stored user object's getAccess_token(), not from
        // DMApplication.getToken(), so the stored user must be non-null and hold the current
        // token.
        UserM user = DMApplication.getmMyselfUser();
        Map<String, String> p = new HashMap<>();
        p.put("access_token", user.getAccess_token());
        p.put("oid", user.getOpenid());
        p.put("content", content);
        p.put("url", url);
        p.put("contact", contact);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdapp.example/user/feedback", String.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 用户银行卡绑定接口
     */
    public void checkCard(String cardNo, Response.Listener<BankCardCheckInfoMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // mobileType comes from DMApplication.getSystemType(). This differs from the constant "2"
        // that signIn and logOut send under the key mobile_type.
        Logger.d("用户银行卡绑定接口  参数：mobileType=" + DMApplication.getSystemType());
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        params.put("cardNo", cardNo);
        params.put("mobileType", DMApplication.getSystemType());
        DMRequest<BankCardCheckInfoMWrapper> request = new DMRequest<BankCardCheckInfoMWrapper>(Request.Method.POST, "https://api.crowdapp.example/user/card/check", BankCardCheckInfoMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 用户完善银行卡信息接口
     */
    public void modifyBankInfo(String cardId, String brabankName, String provinceCode, String cityCode, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Identifies the card by cardId rather than the cardNo used in checkCard. Branch name and
        // region codes are sent as given.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        params.put("cardId", cardId);
        params.put("brabankName", brabankName);
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        DMRequest<String> request = new DMRequest<String>(Request.Method.POST, "https://api.crowdapp.example/user/card/modify", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 支付时银行卡指定接口
     */
    public void payToBindBank(String orderId, String cardNo, Response.Listener<BankCardCheckInfoMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Same reply type and mobileType source as checkCard, with an orderId added. It posts to
        // the payment card-check endpoint.
        Logger.d("支付时银行卡指定接口  参数：orderId=" + orderId + "  mobileType=" + DMApplication.getSystemType());
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        params.put("orderId", orderId);
        params.put("cardNo", cardNo);
        params.put("mobileType", DMApplication.getSystemType());
        DMRequest<BankCardCheckInfoMWrapper> request = new DMRequest<BankCardCheckInfoMWrapper>(Request.Method.POST, "https://api.crowdapp.example/user/pay/card/check", BankCardCheckInfoMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取用户银行卡信息接口
     */
    public void getMyCard(Response.Listener<MyCardMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Only the session token is sent. The reply is parsed into MyCardMWrapper.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", DMApplication.getToken());
        DMRequest<MyCardMWrapper> requestWrapper = new DMRequest<MyCardMWrapper>(Request.Method.GET, "https://api.crowdapp.example/account/getcard", MyCardMWrapper.class, params, listener, errorListener);
        DMRequestManager.addRequest(requestWrapper, tag);
    }

    /**
     * 提现请求处理接口
     */
    public void actionWithDraw(String bankId, String amount, String code, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // amount is a string sent exactly as given, with no numeric parsing or range check here.
        // Bank id and amount are logged, and the code is not.
        Logger.e("提现请求处理接口  参数  bankId=" + bankId + "  amount=" + amount);
        Map<String, String> p = new HashMap<>();
        p.put("access_token", DMApplication.getToken());
        p.put("bankId", bankId);
        p.put("amount", amount);
        p.put("code", code);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdapp.example/user/pay/cash/apply", String.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 投资人认证
     */
    public void authInvestor(String access_token, String oid, String assets, String revenues, String experiences, String years, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // agree is always sent as "1". Only the token and oid come from the caller.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("oid", oid);
        params.put("agree", "1");
        params.put("assets", assets);
        params.put("revenues", revenues);
        params.put("experiences", experiences);
        // years is left out only when it equals the empty string. For example, "" adds no key and
        // "3" adds years=3, while null passes the check and is stored as a null value.
        if (!"".equals(years)) {
            params.put("years", years);
        }
        // The copy lets access_token be removed from what is logged while the map actually sent
        // keeps it. Removing it from params itself would strip the token from the request.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("access_token");
        Logger.e("消息推送接受设置  参数" + logParams.toString());
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdapp.example/user/inspect", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 提交美国项目认证信息
     */
    public void usaAuthSubmit(UsaAuthInfoM usaAuth, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // usaAuth must be non-null, since all five fields are read through its getters. The token
        // comes from DMApplication.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("familyRevenues", usaAuth.getFamilyRevenues());
        params.put("privateRevenues", usaAuth.getPrivateRevenues());
        params.put("assets", usaAuth.getAssets());
        params.put("email", usaAuth.getEmail());
        params.put("url", usaAuth.getUrl());
        // Same pattern as authInvestor: the token is removed from a copy used only for logging.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("access_token");
        Logger.e("消息推送接受设置  参数" + logParams.toString());
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdapp.example/america/apply", String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 消息推送接受设置
     */
    public void setMessageSetting(String postParams, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // postParams is an already-encoded string, passed through unchanged and logged in full.
        // Only the session token is added.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", DMApplication.getToken());
        p.put("postParams", postParams);
        Logger.e("消息推送接受设置  参数  postParams=" + postParams);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdapp.example/im/pushmsg/set", String.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 选择角色接口
     */
    public void chooseRole(String type, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // type is sent exactly as given with the session token. It is logged before the request is
        // queued.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", DMApplication.getToken());
        p.put("type", type);
        Logger.e("选择角色接口  参数  type=" + type);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://api.crowdapp.example/user/choosetype", String.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取美国认证信息
     */
    public void getUSAAuth(Response.Listener<UserUsaAuthM.UserUsaAuthData> listener, Response.ErrorListener errorListener, Object tag) {
        // Only the session token is sent. The reply is parsed into the nested
        // UserUsaAuthM.UserUsaAuthData type.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", DMApplication.getToken());
        Logger.e("获取美国项目认证信息");
        DMRequest<UserUsaAuthM.UserUsaAuthData> request = new DMRequest<>(Request.Method.GET, "https://api.crowdapp.example/america/get", UserUsaAuthM.UserUsaAuthData.class, p, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }
}

/*
 * Builds and queues the app's project and investment HTTP calls: listings, browse history, lead,
 * follow and append investment details and submissions, cancellations, payment orders, agreements,
 * questions, group joins and project follows. Each method fills a fresh string map with the
 * caller's arguments, usually adding the session token from DMApplication and often the current
 * user's open id. It then wraps the map in a DMRequest, DMListRequest, DMListTypeSecRequest or
 * DMWebRequest together with the target URL, response class and listeners. Apart from an early
 * exit in joinProjectGroup, every method ends by handing the request and the caller's tag to
 * DMRequestManager.addRequest and returns nothing, so results reach the caller only through the
 * listener or the error listener. Several requests also carry a second map whose only entry is
 * api-version 2.
 */
package cn.branolor.app.backend.api;

import android.text.TextUtils;
import android.util.Log;

import cn.branolor.app.backend.bean.CancleInvestMWrapper;
import cn.branolor.app.backend.bean.CancleLeadMWrapper;
import cn.branolor.app.backend.request.DMListRequest;
import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.backend.request.DMWebRequest;
import cn.branolor.app.backend.request.special.DMListTypeSecRequest;
import cn.branolor.app.model.InvestmentM;
import cn.branolor.app.model.Wrappers.OfflinePayInfoWrapper;
import cn.branolor.app.model.Wrappers.OrderInfoWrapper;
import cn.branolor.app.model.Wrappers.PayInfoMWrapper;
import cn.branolor.app.model.Wrappers.PayInfoShortWrapper;
import cn.branolor.app.model.Wrappers.ProjectNumberWrapper;
import cn.branolor.app.model.attention.FollowProjectInfo;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.project.Agreement;
import cn.branolor.app.model.project.AppendInvest;
import cn.branolor.app.model.project.BrowseHistoryM;
import cn.branolor.app.model.project.FollowInvest;
import cn.branolor.app.model.project.LeadInvest;
import cn.branolor.app.model.project.Project;
import cn.branolor.app.model.project.ProjectInfo;
import cn.branolor.app.model.project.ProjectNewsM;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 项目API
 */
public class ProjectApi {

    /**
     * Private so that instances come only from getInstance. INSTANCE is the only field, so the
     * single shared object carries no per-call state and concurrent callers cannot disturb each
     * other's maps.
     */
    private ProjectApi() {
    }

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object, which the double-checked locking below relies on.
     */
    private volatile static ProjectApi INSTANCE = null;

    public static ProjectApi getInstance() {
        // This first check skips locking once the instance exists, so later calls cost only a
        // volatile read.
        if (INSTANCE == null) {
            synchronized (ProjectApi.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the monitor; without this second
                // test two instances could be built.
                if (INSTANCE == null)
                    INSTANCE = new ProjectApi();
            }
        }
        return INSTANCE;
    }

    /**
     * 获取项目列表
     */
    public void getProjectList(String type, String cityID, String industryID, String keyWord, String index, String pageSize, Response.Listener<DMListReqRetWrapper<Project>> listener, Response.ErrorListener errorListener, Object tag) {

        // The paging values go in unchanged, even when null or empty. No access token is added, so
        // this listing is requested without the session.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("index", index);
        postParam.put("pageSize", pageSize);
        // TextUtils.isEmpty treats both null and empty text as missing. For example type "2" stays
        // "2", while null or "" becomes "99". The city, industry and keyword filters have no
        // default and are simply left out of the map when empty.
        if (!TextUtils.isEmpty(type)) {
            postParam.put("type", type);
        } else {
            postParam.put("type", "99");
        }
        if (!TextUtils.isEmpty(cityID)) {
            postParam.put("city", cityID);
        }
        if (!TextUtils.isEmpty(industryID)) {
            postParam.put("industry", industryID);
        }
        if (!TextUtils.isEmpty(keyWord)) {
            postParam.put("keyword", keyWord);
        }

        // Typed with Project.class, so the listener receives a DMListReqRetWrapper of Project
        // items. The overload without a header map is used because this call builds none.
        DMListRequest<Project> request = new DMListRequest<Project>(
                Request.Method.GET,
                "https://app.example/projects/list",
                Project.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取投资列表
     */
    public void getInvestMentList(String type, String index, String pageSize, Response.Listener<DMListReqRetWrapper<InvestmentM>> listener, Response.ErrorListener errorListener, Object tag) {

        // Needs a logged-in user: getmMyselfUser() is dereferenced for the open id, so a null user
        // would throw here before any request is built. type is put as given, with no default,
        // unlike getProjectList.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("type", type);
        postParam.put("index", index);
        postParam.put("pageSize", pageSize);

        DMListRequest<InvestmentM> request = new DMListRequest<InvestmentM>(
                Request.Method.GET,
                "https://app.example/my/projects",
                InvestmentM.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 获取投资项目个数
     */
    public void getInvestMentNumber(Response.Listener<ProjectNumberWrapper> listener, Response.ErrorListener errorListener, Object tag) {

        // Only the token is sent, and the reply is parsed into ProjectNumberWrapper rather than a
        // list wrapper.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());

        DMRequest<ProjectNumberWrapper> request = new DMRequest<ProjectNumberWrapper>(
                Request.Method.GET,
                "https://app.example/my/projectcnt",
                ProjectNumberWrapper.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }


    /**
     * 获取浏览历史列表
     */
    public void getBrowseHistoryList(int index, int pageSize, Response.Listener<DMListReqRetWrapper<BrowseHistoryM>> listener, Response.ErrorListener errorListener, Object tag) {
        // The int paging values are turned into text by string concatenation, so index 0 and
        // pageSize 20 become "0" and "20". The other list methods take these values as strings
        // from the caller instead.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("index", "" + index);
        postParam.put("pageSize", "" + pageSize);

        DMListRequest<BrowseHistoryM> request = new DMListRequest<BrowseHistoryM>(
                Request.Method.GET,
                "https://app.example/user/viewlist",
                BrowseHistoryM.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 根据ID删除浏览列表
     */
    public void deleteBrowseHistory(String ids, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // ids is passed through as one string, so any format for several ids is up to the caller.
        // The reply is delivered as a raw String.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("ids", ids);

        DMRequest<String> request = new DMRequest<String>(
                Request.Method.POST,
                "https://app.example/user/delview",
                String.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 删除投资项目
     */
    public void deleteInvestment(String investId, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // The investment is identified by investId together with the user's token and open id, and
        // the call is sent as POST.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("investId", investId);

        DMRequest<String> request = new DMRequest<String>(
                Request.Method.POST,
                "https://app.example/invest/delete",
                String.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 取消领投或跟投
     */
    public void cancleInvestment(String projectId, String investId, String type, String reason, Response.Listener<CancleInvestMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Requires both projectId and investId. cancleInvestmentFirst, by contrast, works from
        // projectId alone and posts to the lead cancel URL.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("projectId", projectId);
        postParam.put("investId", investId);
        postParam.put("type", type);
        postParam.put("reason", reason);

        // Passing this map selects the DMRequest constructor that takes it before the parameter
        // map. Every method in this class that builds such a map puts only api-version "2" in it.
        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("api-version", "2");
        DMRequest<CancleInvestMWrapper> request = new DMRequest<CancleInvestMWrapper>(
                Request.Method.POST,
                "https://app.example/invest/cancel",
                CancleInvestMWrapper.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 跟投详情
     */
    public void followInvestDetail(String token, String OpenId, String projectId, Response.Listener<FollowInvest.ProjectFollowInvestRequestData> listener, Response.ErrorListener errorListener, Object tag) {
        // Unlike most methods here, the token and open id come from the caller rather than
        // DMApplication. This call therefore never touches the session user and sends whatever
        // values it is given, null included.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", token);
        postParam.put("oid", OpenId);
        postParam.put("projectId", projectId);

        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("api-version", "2");

        DMRequest<FollowInvest.ProjectFollowInvestRequestData> request = new DMRequest<FollowInvest.ProjectFollowInvestRequestData>(
                Request.Method.GET,
                "https://app.example/invest/step1",
                FollowInvest.ProjectFollowInvestRequestData.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取领投详情
     */
    public void leadInvestDetail(String token, String OpenId, String projectId, Response.Listener<LeadInvest.LeadInvestRequestData> listener, Response.ErrorListener errorListener, Object tag) {

        // Same parameter shape as followInvestDetail, but it fetches from the lead step2 URL and
        // parses the reply into LeadInvest.LeadInvestRequestData.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", token);
        postParam.put("oid", OpenId);
        postParam.put("projectId", projectId);

        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("api-version", "2");

        DMRequest<LeadInvest.LeadInvestRequestData> request = new DMRequest<LeadInvest.LeadInvestRequestData>(
                Request.Method.GET,
                "https://app.example/lead/step2",
                LeadInvest.LeadInvestRequestData.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取追加投资详情
     */
    public void appendInvestDetail(String token, String OpenId, String projectId, Response.Listener<AppendInvest.AppendInvestRequestData> listener, Response.ErrorListener errorListener, Object tag) {

        // Takes the token and open id from the caller like the other detail methods. It builds no
        // api-version map, so the shorter DMRequest constructor is used.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", token);
        postParam.put("oid", OpenId);
        postParam.put("projectId", projectId);
        // Logs the open id and project id at error level through Logger; the request built below
        // does not depend on this line.
        Logger.e("appendInvestDetail = oid=" + OpenId + "  projectId=" + projectId);
        DMRequest<AppendInvest.AppendInvestRequestData> request = new DMRequest<AppendInvest.AppendInvestRequestData>(
                Request.Method.GET,
                "https://app.example/append/step1",
                AppendInvest.AppendInvestRequestData.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 第一次取消领投或跟投
     */
    public void cancleInvestmentFirst(String projectId, String type, String reason, Response.Listener<CancleLeadMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // The reply type CancleLeadMWrapper differs from the CancleInvestMWrapper of
        // cancleInvestment, so the two cancel paths need separate listener types.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("projectId", projectId);
        postParam.put("type", type);
        postParam.put("reason", reason);

        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("api-version", "2");

        DMRequest<CancleLeadMWrapper> request = new DMRequest<CancleLeadMWrapper>(
                Request.Method.POST,
                "https://app.example/lead/cancel",
                CancleLeadMWrapper.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 根据投资id获取支付信息
     */
    public void getOrderInfo(String investId, Response.Listener<OrderInfoWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // Posts to the same invest payinfo URL as getPayResultWithInvestId. This method also sends
        // the open id and parses the reply as OrderInfoWrapper.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("investId", investId);

        DMRequest<OrderInfoWrapper> request = new DMRequest<OrderInfoWrapper>(
                Request.Method.POST,
                "https://app.example/invest/payinfo",
                OrderInfoWrapper.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 请求支付
     */
    public void requestToPay(String prodType, String sn, String money, String prodId, String prodName, String totalAmount, String cardId, Response.Listener<PayInfoMWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // All amounts and ids are strings taken as given, with no parsing or range check here, so
        // money and totalAmount go into the map exactly as the caller formatted them.
        Logger.e("订单的产生  参数：prodType=" + prodType + "  sn=" + sn + "  money=" + money + "  prodId=" + prodId + "  prodName=" + prodName + "  totalAmount=" + totalAmount + "  cardId=" + cardId);
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("prodType", prodType);
        postParam.put("sn", sn);
        postParam.put("money", money);
        postParam.put("prodId", prodId);
        postParam.put("prodName", prodName);
        postParam.put("totalAmount", totalAmount);
        postParam.put("cardId", cardId);
        // mobileType comes from DMApplication.getSystemType(), as it also does in orderPay, so
        // both payment calls report the same platform value.
        postParam.put("mobileType", DMApplication.getSystemType());
        DMRequest<PayInfoMWrapper> request = new DMRequest<PayInfoMWrapper>(
                Request.Method.POST,
                "https://app.example/user/pay/order/create",
                PayInfoMWrapper.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 支付申请
     */
    public void orderPay(String orderId, String balance, String cardId, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // orderId, cardId and balance are posted as given, together with the platform type. The
        // reply is left as a raw String for the caller to interpret.
        Logger.e("支付信息获取接口  参数：orderId=" + orderId + "  cardId=" + cardId + "  balance=" + balance + "  mobileType=" + DMApplication.getSystemType());
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("orderId", orderId);
        postParam.put("cardId", cardId);
        postParam.put("balance", balance);
        postParam.put("mobileType", DMApplication.getSystemType());
        DMRequest<String> request = new DMRequest<String>(
                Request.Method.POST,
                "https://app.example/user/pay/order/pay",
                String.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 获取支付结果
     */
    public void getPayResult(String orderId, String payType, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Uses GET, unlike the order creation and pay calls. payType is passed through unchecked,
        // and the result comes back as a raw String.
        Map<String, String> postParam = new HashMap<String, String>();
        Logger.e("orderId   " + orderId + "  payType  " + payType);
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("orderId", orderId);
        postParam.put("payType", payType);
        DMRequest<String> request = new DMRequest<String>(
                Request.Method.GET,
                "https://app.example/user/pay/result/get",
                String.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 获取支付结果状态
     */
    public void getPayResultWithInvestId(String investId, Response.Listener<PayInfoShortWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        // No open id is added here, so only the token and investId identify the investment.
        // Compare getOrderInfo, which uses the same URL.
        Map<String, String> postParam = new HashMap<String, String>();
        Logger.d("支付信息获取接口~~通过投资  参数：investId=" + investId);
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("investId", investId);
        DMRequest<PayInfoShortWrapper> request = new DMRequest<PayInfoShortWrapper>(
                Request.Method.POST,
                "https://app.example/invest/payinfo",
                PayInfoShortWrapper.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 获取可用线下付款信息列表
     */
    public void PayOffline(Response.Listener<OfflinePayInfoWrapper> listener, Response.ErrorListener errorListener, Object tag) {

        // type is fixed to "0", so callers cannot request another kind; the debug log only echoes
        // that constant.
        Map<String, String> postParam = new HashMap<String, String>();
        Logger.d("type   0");
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("type", "0");
        DMRequest<OfflinePayInfoWrapper> request = new DMRequest<OfflinePayInfoWrapper>(
                Request.Method.GET,
                "https://app.example/user/pay/offline/get",
                OfflinePayInfoWrapper.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 验证投资密码
     */
    public void postInvestPassword(String projectId, String password, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // The password is put under the key code. The verification outcome arrives as a raw String
        // for the listener to read.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("projectId", projectId);
        postParam.put("code", password);
        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("api-version", "2");
        DMRequest<String> request = new DMRequest<String>(
                Request.Method.POST,
                "https://app.example/invest/verifycode",
                String.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 提交跟投第一步数据
     */
    public void postFollowInvest(String projectId, String amount, String addressId, String deliveryFlag, String reason, Integer paperFlag, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {

        // Builds the follow submission from the session token and caller values. No open id is
        // added here, unlike postAppendInvest.
        Map<String, String> postParam = new HashMap<String, String>();

        postParam.put("access_token", DMApplication.getToken());
        postParam.put("projectId", projectId);
        postParam.put("amount", amount);
        // agree is hardcoded to "1", so every submission through this method carries it set.
        postParam.put("agree", "1");

        // paperFlag is an Integer joined to empty text, so 1 becomes "1" and a null Integer
        // becomes the text "null" rather than a missing key.
        postParam.put("paperFlag", "" + paperFlag);
        postParam.put("addressId", addressId);
        postParam.put("deliveryFlag", deliveryFlag);
        // reason is optional: it is added only when non-empty, so a null or "" reason leaves the
        // key out entirely.
        if (!TextUtils.isEmpty(reason)) {
            postParam.put("reason", reason);
        }
        // Writes both delivery-related flags to android.util.Log at verbose level under the tag
        // "tag".
        Log.v("tag", "跟投paperFlag-->" + paperFlag + "--deliveryFlag-->" + deliveryFlag);

        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("api-version", "2");
        DMRequest<String> request = new DMRequest<String>(
                Request.Method.POST,
                "https://app.example/invest/step1submit",
                String.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 提交领投的第二步
     */
    public void postLeadInvest(String projectId, String amount, String addressId, String deliveryFlag, String reason, Integer paperFlag, Response.Listener<LeadInvest.LeadRequestData> listener, Response.ErrorListener errorListener, Object tag) {
        // Builds the same fields as postFollowInvest, including the fixed agree "1", the optional
        // reason and the Integer-to-text paperFlag. It posts to the lead step2 submit URL instead
        // and parses the reply as LeadInvest.LeadRequestData rather than a raw String.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("projectId", projectId);
        postParam.put("amount", amount);
        postParam.put("agree", "1");
        postParam.put("paperFlag", "" + paperFlag);
        postParam.put("deliveryFlag", deliveryFlag);
        postParam.put("addressId", addressId);
        if (!TextUtils.isEmpty(reason)) {
            postParam.put("reason", reason);
        }
        Log.v("tag", "领投paperFlag-->" + paperFlag + "--deliveryFlag-->" + deliveryFlag);

        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("api-version", "2");
        DMRequest<LeadInvest.LeadRequestData> request = new DMRequest<LeadInvest.LeadRequestData>(
                Request.Method.POST,
                "https://app.example/lead/step2submit",
                LeadInvest.LeadRequestData.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 提交追加投资的第一步
     */
    public void postAppendInvest(String projectId, String amount, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Sends only the amount and the fixed agree "1". Unlike the follow and lead submits, it
        // adds the open id, has no delivery or paper fields and uses no api-version map.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("projectId", projectId);
        postParam.put("amount", amount);
        postParam.put("agree", "1");
        DMRequest<String> request = new DMRequest<String>(
                Request.Method.POST,
                "https://app.example/append/step1submit",
                String.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # agreement/show 获取协议信息
     */
    public void getAgreement(String projectId, String investId, boolean isAppend, Response.Listener<Agreement.AgreementRequestData> listener, Response.ErrorListener errorListener, Object tag) {
        // The same project, invest and append fields are also built by signAgreement, which posts
        // to the sign URL.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("projectId", projectId);
        postParam.put("investId", investId);
        // The boolean becomes "1" or "0": isAppend true sends append "1" and false sends "0".
        // signAgreement encodes it the same way.
        if (isAppend) {
            postParam.put("append", "1");
        } else {
            postParam.put("append", "0");
        }
        DMRequest<Agreement.AgreementRequestData> request = new DMRequest<Agreement.AgreementRequestData>(
                Request.Method.POST,
                "https://app.example/agreement/show",
                Agreement.AgreementRequestData.class,
                postParam,
                listener,
                errorListener
        );
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 点击合同确认
     */
    public void signAgreement(String projectId, String investId, boolean isAppend, String esign, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Carries the same project, invest and append fields as getAgreement, plus the caller's
        // esign value and a fixed agree "1".
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("projectId", projectId);
        postParam.put("investId", investId);
        if (isAppend) {
            postParam.put("append", "1");
        } else {
            postParam.put("append", "0");
        }
        postParam.put("esign", esign);
        postParam.put("agree", "1");
        DMRequest<String> request = new DMRequest<String>(
                Request.Method.POST,
                "https://app.example/agreement/sign",
                String.class,
                postParam,
                listener,
                errorListener
        );
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 提交问题
     */
    public void askProjectQuestion(String projectId, String title, String content, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {

        // Title and content are put as given, with no length or emptiness check here. The reply
        // stays a raw String.
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("access_token", DMApplication.getToken());
        postParams.put("projectId", projectId);
        postParams.put("title", title);
        postParams.put("content", content);

        DMRequest<String> request = new DMRequest<String>(
                Request.Method.POST,
                "https://app.example/projectcomments/add",
                String.class,
                postParams,
                listener,
                errorListener
        );
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * /im/tribe/userjoin
     * 添加用户到项目群组
     */
    public void joinProjectGroup(String projectId, Response.Listener<Long> listener, Response.ErrorListener errorListener, Object tag) {
        // Only access_token travels as its own entry. The open id and project id are packed into a
        // JSON object, whose text is stored under the single key postParams.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        JSONObject post = new JSONObject();
        // JSONObject.put can throw JSONException, and a null current user throws inside this block
        // too. Since the catch takes any Exception, both cases go straight to errorListener on the
        // calling thread and the method returns without queuing a request.
        try {
            post.put("openId", DMApplication.getmMyselfUser().getOpenid());
            post.put("projectId", projectId);
            postParam.put("postParams", post.toString());
        } catch (Exception e) {
            errorListener.onErrorResponse(new VolleyError(e));
            return;
        }
        // Typed as Long, so the listener receives a Long rather than a raw String.
        DMRequest<Long> request = new DMRequest<Long>(
                Request.Method.POST,
                "https://app.example/im/tribe/userjoin",
                Long.class,
                postParam,
                listener,
                errorListener
        );
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * # 获取项目详情
     */
    public void getProjectInfo(String projectId, Response.Listener<ProjectInfo.ProjectInfoRequestData> listener, Response.ErrorListener errorListener, Object tag) {
        // Project details are fetched with the api-version map and the project id.
        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("api-version", "2");

        Map<String, String> postParam = new HashMap<String, String>();
        // The only method here that tests the token for null. When DMApplication.getToken()
        // returns null, the access_token key is left out, so details can still be requested
        // without a session.
        if (!(DMApplication.getToken() == null)) {
            postParam.put("access_token", DMApplication.getToken());
        }
        postParam.put("projectId", projectId);

        DMRequest<ProjectInfo.ProjectInfoRequestData> request = new DMRequest<ProjectInfo.ProjectInfoRequestData>(
                Request.Method.GET,
                "https://app.example/projects/info",
                ProjectInfo.ProjectInfoRequestData.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取 once token
     */
    public void getonceAccesstoken(Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // Posts the session token alone and hands the raw String reply to the listener. This class
        // does not keep the result.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());

        DMRequest<String> request = new DMRequest<String>(
                Request.Method.POST,
                "https://app.example/once/get",
                String.class,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 项目点滴列表
     */
    public void getProjectNewsList(String projectId, String index, String pageSize, Response.Listener<DMListReqRetWrapper<ProjectNewsM>> listener, Response.ErrorListener errorListener, Object tag) {
        // Paging values are put as strings from the caller, together with the token and project
        // id.
        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("api-version", "2");

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("projectId", projectId);
        postParam.put("index", index);
        postParam.put("pageSize", pageSize);

        // Built as DMListTypeSecRequest rather than DMListRequest, though its listener still takes
        // a DMListReqRetWrapper of ProjectNewsM.
        DMListTypeSecRequest<ProjectNewsM> request = new DMListTypeSecRequest<ProjectNewsM>(
                Request.Method.GET,
                "https://app.example/projects/mergeinfo",
                ProjectNewsM.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取我关注项目列表
     */
    public void getAttentionProjectList(String type, String index, String pageSize, Response.Listener<DMListReqRetWrapper<FollowProjectInfo>> listener, Response.ErrorListener errorListener, Object tag) {
        // Takes the same paging inputs as getInvestMentList but adds no open id. It uses the
        // DMListRequest overload that takes the api-version map.
        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("api-version", "2");

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        postParam.put("type", type);
        postParam.put("index", index);
        postParam.put("pageSize", pageSize);

        DMListRequest<FollowProjectInfo> request = new DMListRequest<FollowProjectInfo>(
                Request.Method.GET,
                "https://app.example/my/followprojects",
                FollowProjectInfo.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 添加/取消 关注项目
     */
    public void Add_CancelAttention(String projectId, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // One call serves both following and unfollowing. Only the project id is sent, so the
        // client does not choose which way it toggles.
        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("api-version", "2");

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", DMApplication.getToken());
        // Appending empty text turns a null projectId into the text "null"; a normal id passes
        // through unchanged.
        postParam.put("projectId", projectId + "");

        DMRequest<String> request = new DMRequest<String>(
                Request.Method.POST,
                "https://app.example/project/follow",
                String.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 领投想法
     *
     * @param projectID     项目id
     */
    public void lead(String projectID, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {

        Map<String, String> headerParam = new HashMap<>();
        headerParam.put("api-version", "2");

        // The token here comes from getmMyselfUser().getAccess_token() rather than
        // DMApplication.getToken(). follow does the same, while leadStep1 uses getToken().
        Map<String, String> postParam = new HashMap<>();
        //token
        postParam.put("access_token", DMApplication.getmMyselfUser().getAccess_token());
        //投资人id
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        // 项目id
        postParam.put("projectId", projectID);

        // Built as a DMWebRequest with a String reply, like leadStep1 and follow, instead of
        // DMRequest.
        DMWebRequest<String> request = new DMWebRequest<>(
                Request.Method.POST,
                "https://app.example/lead/want",
                String.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);

    }

    /**
     * 领投
     */
    public void leadStep1(String projectID, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {

        // GET counterpart to lead: the same three keys and api-version map, but with the step1 URL
        // and no state-changing POST.
        Map<String, String> headerParam = new HashMap<>();
        headerParam.put("api-version", "2");
        Map<String, String> postParam = new HashMap<>();

        //token
        postParam.put("access_token", DMApplication.getToken());
        //投资人id
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        // 项目id
        postParam.put("projectId", projectID);

        DMWebRequest<String> request = new DMWebRequest<>(
                Request.Method.GET,
                "https://app.example/lead/step1",
                String.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 跟投想法
     */
    public void follow(String projectID, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {

        // access_token 投资人token, oid 投资人id, projectId 项目id
        Map<String, String> postParam = new HashMap<>();

        // Mirrors lead on the follow side, reading both the token and the open id from the current
        // user object and posting to the invest want URL.
        postParam.put("access_token", DMApplication.getmMyselfUser().getAccess_token());
        postParam.put("oid", DMApplication.getmMyselfUser().getOpenid());
        postParam.put("projectId", projectID);

        Map<String, String> headerParam = new HashMap<>();
        headerParam.put("api-version", "2");

        // Like lead, the reply is a raw String delivered through a DMWebRequest.
        DMWebRequest<String> request = new DMWebRequest<>(
                Request.Method.POST,
                "https://app.example/invest/want",
                String.class,
                headerParam,
                postParam,
                listener,
                errorListener);
        DMRequestManager.addRequest(request, tag);

    }

}

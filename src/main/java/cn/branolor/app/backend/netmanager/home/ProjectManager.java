/*
 * Builds and queues HTTP requests for listing projects, the user's investments and browse history,
 * investment sign-up and cancellation, agreements, payment orders, project questions and group
 * joining. Each public method fills a fresh string map of parameters, usually starting with the
 * token and openid read from DMApplication. It wraps the map in a DMRequest or DMListRequest with
 * a fixed endpoint, the expected result class and the caller's listeners, then hands it to
 * DMRequestManager.addRequest under the caller's tag. The class has no fields, so calls share no
 * state except what DMApplication supplies, and they can run in any order. Results and failures
 * reach the caller only through the listeners; every method returns void.
 */
package cn.branolor.app.backend.netmanager.home;

import android.text.TextUtils;

import cn.branolor.app.backend.request.DMListReqRetWrapper;
import cn.branolor.app.backend.request.DMListRequest;
import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.model.InvestmentM;
import cn.branolor.app.model.Wrappers.OfflinePayInfoWrapper;
import cn.branolor.app.model.Wrappers.OrderInfoWrapper;
import cn.branolor.app.model.Wrappers.PayInfoMWrapper;
import cn.branolor.app.model.Wrappers.PayInfoShortWrapper;
import cn.branolor.app.model.Wrappers.ProjectNumberWrapper;
import cn.branolor.app.model.project.Agreement;
import cn.branolor.app.model.project.AppendInvest;
import cn.branolor.app.model.project.BrowseHistoryM;
import cn.branolor.app.model.project.FollowInvest;
import cn.branolor.app.model.project.LeadInvest;
import cn.branolor.app.model.project.Project;
import cn.branolor.app.model.project.ProjectInfo;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 项目请求的管理类
 */
public class ProjectManager {

    /**
     * 请求项目列表
     *
     * @param type          项目类型，为空时为99（全部）
     * @param cityID        城市ID
     * @param industryID    行业类别
     * @param keyword       关键字
     * @param index         起始数
     * @param pageSize      每页大小
     */
    public void getProjectList(String type, String cityID,
                               String industryID, String keyword, String index, String pageSize,
                               Response.Listener<DMListReqRetWrapper<Project>> listener,
                               Response.ErrorListener errorListener,
                               Object tag) {
        // Only index and pageSize are always put, and they are passed as given, so a null is
        // stored as null. The remaining keys depend on the checks below.
        Map<String, String> params = new HashMap<>();
        params.put("index", index);
        params.put("pageSize", pageSize);

        // TextUtils.isEmpty treats null and "" alike, so both fall back to "99". For example, type
        // "" sends type=99, while type "3" sends type=3 unchanged.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        } else {
            params.put("type", "99");//全部
        }
        // The optional filters are left out of the map entirely when null or empty, rather than
        // put with a blank value. A call with only keyword "abc" therefore carries index,
        // pageSize, type and keyword, and nothing else.
        if (!TextUtils.isEmpty(cityID)) {
            params.put("city", cityID);
        }
        if (!TextUtils.isEmpty(industryID)) {
            params.put("industry", industryID);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        // GET request whose reply is parsed into a DMListReqRetWrapper holding Project items. The
        // listener receives that wrapper.
        DMListRequest<Project> request = new DMListRequest<>(Request.Method.GET, "https://app.invest-demo.example/projects/list",
                Project.class, params, listener, errorListener);
        // Queueing returns at once. Success or failure arrives later through listener or
        // errorListener, which is also how every other method in this class reports results.
        DMRequestManager.addRequest(request, tag);

    }




    /**
     * 获取我的投资列表
     *
     * @param type          投资状态
     */
    public void getInvestMentList(String type,
                                  String index, String pageSize,
                                  Response.Listener<DMListReqRetWrapper<InvestmentM>> listener,
                                  Response.ErrorListener errorListener, Object tag) {
        // Unlike getProjectList, type here is put as given with no default, and no field is
        // skipped when empty.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        // Requires DMApplication.getmMyselfUser() to return a user. If it returns null, getOpenid
        // throws NullPointerException before any request is built, and the same holds for every
        // method here that reads the openid this way.
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());
        params.put("type", type);
        params.put("index", index);
        params.put("pageSize", pageSize);

        DMListRequest<InvestmentM> request = new DMListRequest<>(Request.Method.GET, "https://app.invest-demo.example/my/projects",
                InvestmentM.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);

    }

    /**
     * 获取我的投资数量
     */
    public void getInvestMentNumber(Response.Listener<ProjectNumberWrapper> listener,
                                    Response.ErrorListener errorListener, Object tag) {
        // Sends only the token. The counts come back parsed as a ProjectNumberWrapper object
        // rather than a list wrapper.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        DMRequest<ProjectNumberWrapper> request =
                new DMRequest<>(Request.Method.GET, "https://app.invest-demo.example/my/projectcnt", ProjectNumberWrapper.class,
                        params,
                        listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 我浏览过的项目列表
     */
    public void getBrowseHistoryList(int index, int pageSize,
                                     Response.Listener<DMListReqRetWrapper<BrowseHistoryM>> listener,
                                     Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        // The int arguments are turned into strings by concatenation, so index 20 and pageSize 10
        // become "20" and "10". The other list methods take these values as strings already.
        params.put("index", "" + index);//起始数
        params.put("pageSize", "" + pageSize);//每页大小

        // List request whose items are parsed as BrowseHistoryM.
        DMListRequest<BrowseHistoryM> request = new DMListRequest<>(Request.Method.GET, "https://app.invest-demo.example/user/viewlist",
                BrowseHistoryM.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }



    /**
     * 删除浏览历史
     */
    public void deleteBrowseHistory(String ids,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        // ids is passed through unchanged as one string value.
        params.put("ids", ids);//浏览ID
        // POST whose reply is handed to the listener as a raw String, with no model parsing.
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/user/delview",
                String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 删除投资
     */
    public void deleteInvestment(String investId,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, Object tag) {
        // Identifies the record by investId alone. cancleInvestment below also sends projectId,
        // type and reason.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        params.put("investId", investId);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/invest/delete",
                String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 取消投资
     */
    public void cancleInvestment(String projectId,
                                 String investId,
                                 String type,
                                 String reason,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, Object tag) {
        // Cancelling an investment needs both projectId and investId, and it posts to
        // invest/cancel. cancleInvestmentFirst posts to lead/cancel without an investId.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        params.put("projectId", projectId);
        params.put("investId", investId);
        params.put("type", type);//投资类型
        params.put("reason", reason);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/invest/cancel",
                String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取跟投项目详情
     */
    public void followInvestDetail(String token, String oid, String projectId,
                                   Response.Listener<FollowInvest.ProjectFollowInvestRequestData> listener,
                                   Response.ErrorListener errorListener, Object tag) {
        // Token and oid come from the caller instead of DMApplication, so this method does not
        // depend on a current user being set. leadInvestDetail and appendInvestDetail work the
        // same way.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("oid", oid);
        params.put("projectId", projectId);

        // Fetches the data for the invest/step1 screen. The matching submission is
        // postFollowInvest, which posts to invest/step1submit.
        DMRequest<FollowInvest.ProjectFollowInvestRequestData> request =
                new DMRequest<>(Request.Method.GET, "https://app.invest-demo.example/invest/step1",
                        FollowInvest.ProjectFollowInvestRequestData.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取推介项目详情
     */
    public void leadInvestDetail(String token, String oid, String projectId,
                                 Response.Listener<LeadInvest.LeadInvestRequestData> listener,
                                 Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("oid", oid);
        params.put("projectId", projectId);

        // Reads lead/step2. The matching submission is postLeadInvest, which posts to
        // lead/step2submit.
        DMRequest<LeadInvest.LeadInvestRequestData> request =
                new DMRequest<>(Request.Method.GET, "https://app.invest-demo.example/lead/step2",
                        LeadInvest.LeadInvestRequestData.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取追投项目详情
     */
    public void appendInvestDetail(String token, String oid, String projectId,
                                   Response.Listener<AppendInvest.AppendInvestRequestData> listener,
                                   Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("oid", oid);
        params.put("projectId", projectId);
        // Logs the projectId at error level before the request is queued.
        Logger.e("appendInvestDetail projectId = " + projectId);
        // Pairs with postAppendInvest, which posts to append/step1submit.
        DMRequest<AppendInvest.AppendInvestRequestData> request =
                new DMRequest<>(Request.Method.GET, "https://app.invest-demo.example/append/step1",
                        AppendInvest.AppendInvestRequestData.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }



    /**
     * 取消首页推介项目报名
     */
    public void cancleInvestmentFirst(String projectId,
                                      String type,
                                      String reason,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener, Object tag) {
        // Same keys as cancleInvestment except investId, so the cancellation is identified by
        // project and user only.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        params.put("projectId", projectId);
        params.put("type", type);//投资类型
        params.put("reason", reason);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/lead/cancel",
                String.class, params, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取订单详情
     */
    public void getOrderInfo(String investId,
                             Response.Listener<OrderInfoWrapper> listener,
                             Response.ErrorListener errorListener, Object tag) {
        // Sends investId together with the current user's oid.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        params.put("investId", investId);//投资记录ID


        // POST to invest/payinfo, the same endpoint getPayResultWithInvestId uses. This call also
        // sends oid and parses the reply as OrderInfoWrapper, while that one parses it as
        // PayInfoShortWrapper.
        DMRequest<OrderInfoWrapper> request =
                new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/invest/payinfo", OrderInfoWrapper.class, params,
                        listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 创建支付订单
     */
    public void requestToPay(String prodType, String sn, String money, String prodId, String prodName,
                             String totalAmount, String cardId,
                             Response.Listener<PayInfoMWrapper> listener,
                             Response.ErrorListener errorListener, Object tag) {
        // Logs every argument before the map is built, so the log shows the values exactly as the
        // caller passed them.
        Logger.e("订单的产生" + "  参数：" +
                "  prodType=" + prodType + "  sn=" + sn + "  money=" + money + "  prodId=" + prodId +
                "  prodName=" + prodName + "  totalAmount=" + totalAmount + "  cardId=" + cardId);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("prodType", prodType);//支付类型
        params.put("sn", sn);//订单号
        params.put("money", money);//支付单金额
        params.put("prodId", prodId);//商品id
        params.put("prodName", prodName);//商品名称
        // totalAmount is sent next to money as a separate value. No relation between the two is
        // checked here.
        params.put("totalAmount", totalAmount);
        params.put("cardId", cardId);//银行卡ID
        // mobileType comes from DMApplication.getSystemType(). orderPay adds the same value, so
        // order creation and payment report the same device type.
        params.put("mobileType",DMApplication.getSystemType());

        // Creates the order. The reply is parsed into PayInfoMWrapper, from which the caller can
        // take the order data needed for orderPay.
        DMRequest<PayInfoMWrapper> request = new DMRequest<>(
                Request.Method.POST, "https://app.invest-demo.example/user/pay/order/create", PayInfoMWrapper.class,
                params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 订单支付
     *
     * @param orderId       订单ID
     * @param balance       余额抵扣数
     * @param cardId        银行卡ID
     */
    public void orderPay(String orderId, String balance, String cardId,
                         Response.Listener<String> listener,
                         Response.ErrorListener errorListener, Object tag) {
        // Logs the arguments together with the mobileType value that is added below.
        Logger.e("支付信息获取接口" + "  参数：" + "  orderId=" + orderId + "  cardId=" + cardId +
                "  balance=" + balance + "  mobileType=" + DMApplication.getSystemType());

        // balance is the amount taken from the account balance, and cardId names the card that
        // pays the rest. Both are sent as given, without checks.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("orderId", orderId);
        params.put("cardId", cardId);
        params.put("balance", balance);
        params.put("mobileType", DMApplication.getSystemType());
        // POST to the pay endpoint with the reply left as a raw String for the caller to
        // interpret.
        DMRequest<String> request = new DMRequest<>(
                Request.Method.POST, "https://app.invest-demo.example/user/pay/order/pay", String.class,
                params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /***
     * 支付结果校验
     */
    public void getPayResult(String orderId, String payType, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, Object tag) {
        // The map is created before the log line, but it is still filled only after the log, so
        // the order of these two steps has no effect.
        Map<String, String> params = new HashMap<>();
        Logger.e("orderId" + "   " + orderId + "  payType" + "  " + payType);
        params.put("access_token", DMApplication.getToken());
        params.put("orderId", orderId);
        params.put("payType", payType);
        // Checks a payment by orderId and payType with a GET request. The reply is handed over as
        // a raw String.
        DMRequest<String> request = new DMRequest<>(
                Request.Method.GET, "https://app.invest-demo.example/user/pay/result/get", String.class,
                params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取支付结果 通过投资
     */
    public void getPayResultWithInvestId(String investId,
                                         Response.Listener<PayInfoShortWrapper> listener,
                                         Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        // Logged at debug level, unlike the error-level logs of the other payment methods.
        Logger.d("支付信息获取接口~~通过投资" + "  参数：" + "  investId=" + investId);
        params.put("access_token", DMApplication.getToken());
        params.put("investId", investId);
        // Sends only token and investId, without oid, and parses the invest/payinfo reply as
        // PayInfoShortWrapper.
        DMRequest<PayInfoShortWrapper> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/invest/payinfo", PayInfoShortWrapper.class, params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取线下支付信息
     */
    public void PayOffline(Response.Listener<OfflinePayInfoWrapper> listener,
                           Response.ErrorListener errorListener, Object tag) {
        Map<String, String> params = new HashMap<>();
        Logger.d("type" + "   " + "0");
        params.put("access_token", DMApplication.getToken());
        // type is fixed at "0" and cannot be chosen by the caller. The log line above prints that
        // same constant.
        params.put("type", "0");
        // GET request whose reply is parsed into OfflinePayInfoWrapper.
        DMRequest<OfflinePayInfoWrapper> request = new DMRequest<>(
                Request.Method.GET, "https://app.invest-demo.example/user/pay/offline/get", OfflinePayInfoWrapper.class,
                params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 提交投资密码
     */
    public void postInvestPassword(String projectId, String password,
                                   Response.Listener<String> listener,
                                   Response.ErrorListener errorListener, Object tag) {
        // Posts the entered password to invest/verifycode with the project and user.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        params.put("projectId", projectId);//项目id
        // The password goes under the key "code", not "password", so the key must stay as written
        // for the endpoint to read it.
        params.put("code", password);//投资码
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/invest/verifycode", String.class, params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 提交跟投报名信息
     */
    public void postFollowInvest(String projectId, String amount, String addressId, String reason,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, Object tag) {
        // Builds the follow-invest submission that goes with the data fetched by
        // followInvestDetail.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        params.put("projectId", projectId);//项目id
        params.put("amount", amount);//跟投金额
        // agree is always "1", so calling this method counts as agreeing. postLeadInvest,
        // postAppendInvest and signAgreement hard-code the same value, and none of the four lets
        // the caller send "0".
        params.put("agree", "1");//1:同意  0：不同意
        params.put("addressId", addressId);//地址id
        // reason is sent only when it is non-null and non-empty. addressId and amount are always
        // put, even when null.
        if (!TextUtils.isEmpty(reason))
            params.put("reason", reason);

        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/invest/step1submit",
                String.class, params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 提交推介报名信息
     */
    public void postLeadInvest(String projectId, String amount, String addressId, String reason,
                               Response.Listener<LeadInvest.LeadRequestData> listener,
                               Response.ErrorListener errorListener, Object tag) {
        // Same keys and rules as postFollowInvest, including the optional reason, but posts to
        // lead/step2submit.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        params.put("projectId", projectId);//项目id
        params.put("amount", amount);//投资金额
        params.put("agree", "1");//1:同意  0：不同意
        params.put("addressId", addressId);//地址id
        if (!TextUtils.isEmpty(reason))
            params.put("reason", reason);
        // Unlike postFollowInvest, the reply is parsed into LeadInvest.LeadRequestData instead of
        // a raw String.
        DMRequest<LeadInvest.LeadRequestData> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/lead/step2submit",
                LeadInvest.LeadRequestData.class, params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 提交追投报名信息
     */
    public void postAppendInvest(String projectId, String amount,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, Object tag) {
        // The append submission carries no addressId or reason, only project, amount and
        // agreement.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        params.put("projectId", projectId);//项目id
        params.put("amount", amount);//追投金额
        params.put("agree", "1");//1:同意  0：不同意

        // Posts to append/step1submit, the counterpart of the append/step1 data read by
        // appendInvestDetail.
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/append/step1submit",
                String.class,
                params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取签约信息
     */
    public void getAgreement(String projectId, String investId, boolean isAppend,
                             Response.Listener<Agreement.AgreementRequestData> listener,
                             Response.ErrorListener errorListener, Object tag) {
        // projectId and investId together select the agreement to show.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        params.put("projectId", projectId);//项目id
        params.put("investId", investId);//投资id
        // The boolean becomes the string flag "1" or "0". For example, isAppend true sends
        // append=1 and false sends append=0, and signAgreement converts it the same way.
        if (isAppend)
            params.put("append", "1");
        else
            params.put("append", "0");
        // POST to agreement/show, with the reply parsed into Agreement.AgreementRequestData.
        DMRequest<Agreement.AgreementRequestData> request = new DMRequest<>(Request.Method.POST,
                "https://app.invest-demo.example/agreement/show", Agreement.AgreementRequestData.class,
                params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 签约
     */
    public void signAgreement(String projectId, String investId, boolean isAppend, String esign,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener, Object tag) {

        // Uses the same project, investment and append keys as getAgreement, so signing should
        // target the agreement that call returned.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("oid", DMApplication.getmMyselfUser().getOpenid());//用户的oid
        params.put("projectId", projectId);//项目id
        params.put("investId", investId);//投资id
        if (isAppend)
            params.put("append", "1");
        else
            params.put("append", "0");
        // esign is put as given, with no check for null or empty.
        params.put("esign", esign);
        params.put("agree", "1");//1:同意  0：不同意
        // The signing result is returned to the listener as a raw String.
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/agreement/sign",
                String.class,
                params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);

    }

    /***
     * 项目问答
     */
    public void askProjectQuestion(String projectId, String title, String content,
                                   Response.Listener<String> listener,
                                   Response.ErrorListener errorListener, Object tag) {

        // Unlike most user actions here, no oid is sent; the request carries only the token, the
        // project and the question text.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("projectId", projectId);//项目id
        params.put("title", title);
        params.put("content", content);
        // Posts a question with a title and content; the reply is handed over as a raw String.
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/projectcomments/add",
                String.class,
                params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);

    }

    /**
     * 加入项目组
     */
    public void joinProjectGroup(String projectId,
                                 Response.Listener<Long> listener,
                                 Response.ErrorListener errorListener, Object tag) {
        // The token stays a plain parameter, while the user and project ids travel inside one JSON
        // string.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());

        // The JSON uses the key "openId", not the "oid" key used elsewhere. It is serialized into
        // the single "postParams" value.
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("openId", DMApplication.getmMyselfUser().getOpenid());
            postParam.put("projectId", projectId);
            params.put("postParams", postParam.toString());
        } catch (Exception e) {
            errorListener.onErrorResponse(new VolleyError(e));
            return;
        }
        // The reply is parsed as a Long and handed to the listener.
        DMRequest<Long> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/im/tribe/userjoin",
                Long.class,
                params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 首页推介获取 项目详情
     */
    public void getProjectInfo(String projectId,
                               Response.Listener<ProjectInfo.ProjectInfoRequestData> listener,
                               Response.ErrorListener errorListener, Object tag) {
        // Sends only projectId, with no token or oid, so this detail call does not depend on a
        // logged-in user.
        Map<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        // GET request whose reply is parsed into ProjectInfo.ProjectInfoRequestData.
        DMRequest<ProjectInfo.ProjectInfoRequestData> request = new DMRequest<>(Request.Method.GET, "https://app.invest-demo.example/projects/info",
                ProjectInfo.ProjectInfoRequestData.class,
                params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    /**
     * 获取一次性 access_token
     */
    public void getonceAccesstoken(Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, Object tag) {
        // Sends the current token and gets the one-time token back as a raw String, which the
        // caller must extract itself.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        DMRequest<String> request = new DMRequest<>(Request.Method.POST, "https://app.invest-demo.example/once/get",
                String.class,
                params,
                listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

}

/*
 * Defines the string keys and values that screens share when passing data through Intents and
 * Fragment arguments. These are the bind-card source key with its withdraw value, the trade id and
 * type keys, and five trade type values.
 */
package cn.branolor.app.singleton;

/**
 * 全局常量
 */
public class DMConst {

    /**
     * 绑卡流程的来源（Intent / Fragment 参数的 key）
     */
    public static final String ARG_FORM = "arg_frgom";

    /**
     * 从提现入口进入绑卡
     */
    public static final String BINDCARD_TO_WITHDRAW = "bindcard_to_withdraw";

    /**
     * 交易详情：交易 id 与类型（Intent / Fragment 参数的 key）
     */
    public static final String TRADE_DETAIL_ID = "trade_detail_id";
    /**
     * Extras are looked up by exact text, so sender and receiver must both use these constants
     * rather than retyped strings.
     */
    public static final String TRADE_DETAIL_TYPE = "trade_detail_type";

    /**
     * 交易详情类型，与 TradeDetailActivity 的分支一致
     */
    public static final String TRADE_DETAIL_TYPE_PAY_SUCESS = "trade_detail_type_pay_sucess";
    public static final String TRADE_DETAIL_TYPE_REFUND_SIGN = "trade_detail_type_refund_sign";
    public static final String TRADE_DETAIL_TYPE_WITHDRAW = "trade_detail_type_withdraw";
    public static final String TRADE_DETAIL_TYPE_RECHARGE_SUCESS = "trade_detail_type_recharge_sucess";
    public static final String TRADE_DETAIL_TYPE_INCOME = "trade_detail_type_income";
}

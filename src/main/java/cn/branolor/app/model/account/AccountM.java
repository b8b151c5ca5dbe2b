/*
 * Account fields are all kept as strings and have no accessors, so they surface through
 * BaseM.toJson, whose Gson output includes private fields.
 */
package cn.branolor.app.model.account;

import cn.branolor.app.model.base.BaseM;

public class AccountM extends BaseM {
    private String authStatus;
    private String idcard;
    private String mobile;
    private String qaStatus;
    private String realname;
    private String username;
    private String weixin;
}

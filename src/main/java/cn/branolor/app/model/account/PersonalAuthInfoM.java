/*
 * Two private string fields with no accessors; BaseM.toJson serializes them.
 */
package cn.branolor.app.model.account;

import cn.branolor.app.model.base.BaseM;

public class PersonalAuthInfoM extends BaseM {
   private String idcard;
   private String realname;
}

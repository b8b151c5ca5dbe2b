package cn.branolor.app.model.pay;

import cn.branolor.app.model.base.BaseM;

/**
 * Reply of /invest/payinfo asked by investId. Its caller only needs the call to succeed, so
 * no member is read.
 */
public class PayInfoShortM extends BaseM {
}

package cn.branolor.app.model;

import cn.branolor.app.model.base.BaseM;

/**
 * Reply of the SMS calls. code is kept as text, so a code with leading zeros stays whole.
 */
public class VerifyCodeM extends BaseM {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

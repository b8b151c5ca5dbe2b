/*
 * Envelope whose data field holds one TokenInfoM, with a getter and setter.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.TokenInfoM;

public class TokenInfoWrapper {
   private TokenInfoM data;

    public TokenInfoM getData() {
        return data;
    }

    public void setData(TokenInfoM data) {
        this.data = data;
    }
}

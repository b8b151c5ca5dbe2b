package cn.branolor.app.model.account;

import cn.branolor.app.model.base.BaseM;

/**
 * Reply of /account/getbalancepoint. No caller reads a member of it yet.
 */
public class AccountInfoM extends BaseM {

    /**
     * DMRequest wraps the reply's data as {"data": ...}; Gson fills this field from it.
     */
    public static class AccountInfoMRequestData {

        private AccountInfoM data;

        public AccountInfoM getData() {
            return data;
        }

        public void setData(AccountInfoM data) {
            this.data = data;
        }
    }
}

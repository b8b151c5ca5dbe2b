package cn.branolor.app.model.user;

import cn.branolor.app.model.base.BaseM;

/**
 * Reply of /america/get. No caller reads a member of it yet.
 */
public class UserUsaAuthM extends BaseM {

    /**
     * DMRequest wraps the reply's data as {"data": ...}; Gson fills this field from it.
     */
    public static class UserUsaAuthData {

        private UserUsaAuthM data;

        public UserUsaAuthM getData() {
            return data;
        }

        public void setData(UserUsaAuthM data) {
            this.data = data;
        }
    }
}

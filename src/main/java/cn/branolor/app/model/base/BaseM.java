/*
 * Subclasses inherit toJson, which serializes the runtime object's fields using a new Gson
 * instance on each call.
 */
package cn.branolor.app.model.base;

import com.google.gson.Gson;

public abstract class BaseM {
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


}

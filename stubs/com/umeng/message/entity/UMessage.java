// Stand-in for Umeng push's UMessage (the served push AAR needs Umeng's common SDK and contacts its
// maker's hosts): a push message read from its JSON form {"body": {"custom", "url", "activity", ...},
// "extra": {key: value}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public String custom;
    public String url;
    public String activity;
    public Map<String, String> extra;
    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        JSONObject body = json.getJSONObject("body");
        custom = body.optString("custom");
        url = body.optString("url");
        activity = body.optString("activity");
        extra = new HashMap<>();
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.optString(key));
            }
        }
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}

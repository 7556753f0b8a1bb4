package com.prirato.base.bean.user;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTokenBean {
    private String token;
    private long expiresIn;

    /**
     * Parses the bean from JSON text; null when the text is not a JSON object.
     */
    public static UserTokenBean fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            UserTokenBean bean = new UserTokenBean();
            bean.token = object.optString("token");
            bean.expiresIn = object.optLong("expires_in");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}

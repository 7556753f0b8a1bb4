/*
 * Holds a user's id, name and avatar value, each read as text from a JSON object.
 */
package com.prirato.base.bean.user;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecificUserInfo {
    private String id;
    private String name;
    private String avatar;

    /**
     * Parses the bean from JSON text; null when the text is not a JSON object.
     */
    public static SpecificUserInfo fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            SpecificUserInfo bean = new SpecificUserInfo();
            // optString returns "" for a missing key, so null comes back only when the text is not
            // an object.
            bean.id = object.optString("id");
            bean.name = object.optString("name");
            // A numeric avatar value is kept as its text form, for example 7 as "7".
            bean.avatar = object.optString("avatar");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}

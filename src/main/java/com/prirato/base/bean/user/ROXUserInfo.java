/*
 * Holds a user's id, country code and name as parsed from a JSON object.
 */
package com.prirato.base.bean.user;

import org.json.JSONException;
import org.json.JSONObject;

public class ROXUserInfo {
    private String id;
    private String countryCode;
    private String name;

    /**
     * Parses the bean from JSON text; null when the text is not a JSON object.
     */
    public static ROXUserInfo fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ROXUserInfo bean = new ROXUserInfo();
            // Absent keys read as empty strings, so the fields are never null after a successful
            // parse.
            bean.id = object.optString("id");
            // Only the text must be a JSON object; this field may be empty if the key is missing.
            bean.countryCode = object.optString("country_code");
            bean.name = object.optString("name");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getName() {
        return name;
    }
}

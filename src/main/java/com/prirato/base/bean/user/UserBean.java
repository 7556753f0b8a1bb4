/*
 * Holds a user's id, name and coin count as parsed from a JSON object.
 */
package com.prirato.base.bean.user;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean {
    private String id;
    private String name;
    private int coins;

    /**
     * Parses the bean from JSON text; null when the text is not a JSON object.
     */
    public static UserBean fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            UserBean bean = new UserBean();
            // Missing text keys become "", so id and name are non-null whenever the parse
            // succeeds.
            bean.id = object.optString("id");
            bean.name = object.optString("name");
            // Absent or non-numeric coins read as 0; a string like "12" coerces to 12.
            bean.coins = object.optInt("coins");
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

    public int getCoins() {
        return coins;
    }
}

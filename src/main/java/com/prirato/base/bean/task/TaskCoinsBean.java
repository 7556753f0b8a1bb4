package com.prirato.base.bean.task;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCoinsBean {
    private int coins;

    /**
     * Parses the bean from JSON text; null when the text is not a JSON object.
     */
    public static TaskCoinsBean fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            TaskCoinsBean bean = new TaskCoinsBean();
            bean.coins = object.optInt("coins");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getCoins() {
        return coins;
    }
}

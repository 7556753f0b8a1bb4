package com.prirato.base.bean.task;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRewardedBean {
    private int coins;
    private int totalCoins;

    /**
     * Parses the bean from JSON text; null when the text is not a JSON object.
     */
    public static TaskRewardedBean fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            TaskRewardedBean bean = new TaskRewardedBean();
            bean.coins = object.optInt("coins");
            bean.totalCoins = object.optInt("total_coins");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getCoins() {
        return coins;
    }

    public int getTotalCoins() {
        return totalCoins;
    }
}

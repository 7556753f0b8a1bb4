/*
 * Holds a task's id, name and coin amount, read from JSON by the static parser.
 */
package com.prirato.base.bean.task;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskConfigBean {
    private String taskId;
    private String name;
    private int coins;

    /**
     * Parses the bean from JSON text; null when the text is not a JSON object.
     */
    public static TaskConfigBean fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            TaskConfigBean bean = new TaskConfigBean();
            // optString gives "" when a key is absent, so a missing id or name never makes the
            // parse fail.
            bean.taskId = object.optString("task_id");
            bean.name = object.optString("name");
            // A missing or non-numeric coins value gives 0; "5" as a string is coerced to 5.
            bean.coins = object.optInt("coins");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    public int getCoins() {
        return coins;
    }
}

package com.prirato.base.bean.task;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCountBean {
    private String taskId;
    private int count;

    /**
     * Parses the bean from JSON text; null when the text is not a JSON object.
     */
    public static TaskCountBean fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            TaskCountBean bean = new TaskCountBean();
            bean.taskId = object.optString("task_id");
            bean.count = object.optInt("count");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public int getCount() {
        return count;
    }
}

package com.prirato.base.bean.task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecentDaysTaskBean {
    private int days;
    private final List<Integer> counts = new ArrayList<>();

    /**
     * Parses the bean from JSON text; null when the text is not a JSON object. The counts are the
     * tasks done on each of the recent days.
     */
    public static RecentDaysTaskBean fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            RecentDaysTaskBean bean = new RecentDaysTaskBean();
            bean.days = object.optInt("days");
            JSONArray counts = object.optJSONArray("counts");
            for (int i = 0; counts != null && i < counts.length(); i++) {
                bean.counts.add(counts.optInt(i));
            }
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getDays() {
        return days;
    }

    public List<Integer> getCounts() {
        return counts;
    }
}

/*
 * Parses a JSON object's mission array into a list of Mission entries, each holding an id and an
 * amount as text.
 */
package com.prirato.base.bean.withdraw;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WithdrawMissionsBean {
    private final List<Mission> missions = new ArrayList<>();

    public static class Mission {
        private String missionId;
        private String amount;

        public String getMissionId() {
            return missionId;
        }

        public String getAmount() {
            return amount;
        }
    }

    /**
     * Parses the bean from JSON text; null when the text is not a JSON object.
     */
    public static WithdrawMissionsBean fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            WithdrawMissionsBean bean = new WithdrawMissionsBean();
            // A missing or non-array missions key leaves the list empty rather than failing the
            // parse.
            JSONArray missions = object.optJSONArray("missions");
            for (int i = 0; missions != null && i < missions.length(); i++) {
                // getJSONObject throws when an element is not an object; for example, with
                // [{"mission_id":"a"}, 5] the whole parse returns null, not one mission.
                JSONObject item = missions.getJSONObject(i);
                Mission mission = new Mission();
                mission.missionId = item.optString("mission_id");
                mission.amount = item.optString("amount");
                bean.missions.add(mission);
            }
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The list itself is returned, not a copy, so a caller that changes it changes the bean.
     */
    public List<Mission> getMissions() {
        return missions;
    }
}

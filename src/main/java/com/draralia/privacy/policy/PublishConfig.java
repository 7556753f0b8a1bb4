package com.draralia.privacy.policy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The privacy config that the config server publishes for an app, e.g.
 * {"is_offline":false,"privacy_update_time":1700000000,"agreements_update_time":1700000000}.
 * A missing field reads as false or 0.
 */
public class PublishConfig {
    private boolean mIsOffline;
    private long mPrivacyUpdateTime;
    private long mAgreementsUpdateTime;

    /**
     * Throws IllegalArgumentException when the text is not a JSON object.
     */
    public static PublishConfig fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            PublishConfig config = new PublishConfig();
            config.mIsOffline = object.optBoolean("is_offline");
            config.mPrivacyUpdateTime = object.optLong("privacy_update_time");
            config.mAgreementsUpdateTime = object.optLong("agreements_update_time");
            return config;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Privacy config is not a JSON object: " + json, e);
        }
    }

    public boolean isOffline() {
        return mIsOffline;
    }

    public long getPrivacyUpdateTime() {
        return mPrivacyUpdateTime;
    }

    public long getAgreementsUpdateTime() {
        return mAgreementsUpdateTime;
    }
}

// A plain stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which can't be had here:
// the material class that SDK version 3.6 keeps an ad's JSON in.
package com.bytedance.sdk.openadsdk.core.e;

import org.json.JSONObject;

public class m {
    private final JSONObject json;

    public m(JSONObject json) {
        this.json = json;
    }

    public JSONObject aK() {
        return json;
    }
}

// A plain stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which can't be had here:
// an ad object holding its material as a field.
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.e.m;

public class NativeAd {
    private final m material;

    public NativeAd(m material) {
        this.material = material;
    }
}

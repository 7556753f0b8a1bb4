/*
 * Callback that PriraTo.init keeps to report whether start-up succeeded or failed, with code and
 * message.
 */
package com.prirato.base;

public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}

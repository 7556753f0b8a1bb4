/*
 * Generic callback that hears either a typed result or a failure code with its message.
 */
package com.prirato.base;

public interface CommonCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String msg);
}

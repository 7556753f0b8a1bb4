/*
 * Lazily creates one shared instance, checking before and after the lock; it holds no state and
 * WXWithdrawParser takes it without keeping it.
 */
package com.prirato.base.api;

public class WithdrawApi {
    public static WithdrawApi instance;

    public static WithdrawApi getInstance() {
        if (instance == null) {
            synchronized (WithdrawApi.class) {
                if (instance == null) {
                    instance = new WithdrawApi();
                }
            }
        }
        return instance;
    }
}

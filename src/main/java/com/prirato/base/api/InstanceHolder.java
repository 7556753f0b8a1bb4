/*
 * Lazily creates one shared InstanceHolder on the first getInstance call, taking a class lock only
 * around creation.
 */
package com.prirato.base.api;

public class InstanceHolder {

    public static InstanceHolder instance;

    public static InstanceHolder getInstance() {
        if (instance == null) {
            synchronized (InstanceHolder.class) {
                if (instance == null)
                    instance = new InstanceHolder();
            }
        }
        return instance;
    }
}

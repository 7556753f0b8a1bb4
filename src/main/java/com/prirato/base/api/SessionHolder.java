/*
 * Holds a fixed name and a mutable user id that starts null, shared through a lazily created
 * instance. getInstance checks the instance again after taking the class lock.
 */
package com.prirato.base.api;

import com.prirato.base.strings.StringDecryptor;

public class SessionHolder {
    public SessionHolder() {
        this.name = StringDecryptor.decode("");
        this.userId = null;
    }

    public static SessionHolder getInstance() {
        if (instance == null) {
            synchronized (SessionHolder.class) {
                if (instance == null) {
                    instance = new SessionHolder();
                }
            }
        }
        return instance;
    }

    public String userId;

    public final String name;
    public static SessionHolder instance;
}

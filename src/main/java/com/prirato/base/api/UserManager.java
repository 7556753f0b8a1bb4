/*
 * Lazily creates one shared holder of a user id, using a check, a lock and a second check so
 * concurrent first calls keep a single instance.
 */
package com.prirato.base.api;

public class UserManager {
    public static UserManager instance;

    public String userId;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }
}

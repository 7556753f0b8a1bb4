/*
 * Supplies the strings that network callers use as request addresses, one static method per name.
 * Each method reads ConfigManager's ready flag at call time: when it is set, the method returns
 * its decoded string on its own, and when it is clear, it puts ConfigManager's base URL in front
 * of that string. Nothing is cached, so a change to the flag or the base URL shows up on the next
 * call, and every call runs the decoder again. The static initializer makes one decode call when
 * the class is loaded, before any of these methods can run.
 */
package com.prirato.base.core;

import com.prirato.base.api.ConfigManager;
import com.prirato.base.strings.StringDecryptor;

/**
 * All members are static and hold no state of their own, so callers invoke them as RestURL.NAME()
 * and every result comes from ConfigManager plus StringDecryptor.
 */
public class RestURL {
    // Runs the decoder once when the class is loaded.
    static {
        // The returned value is discarded, so only the call's side effects matter here. Because it
        // is a static method call, it also forces StringDecryptor's class to initialize before the
        // first address is built.
        StringDecryptor.decode("");
    }

    /**
     * The result is built in one of two ways. With a base URL "b" and a decoded string "d", a
     * clear flag gives "bd" and a set flag gives plain "d".
     */
    public static String CARD_EXCHANGE_COIN() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * The conditional operator evaluates only the chosen branch, so getBaseUrl is never called
     * while ready is set.
     */
    public static String CARD_EXCHANGE_GIFT() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * The singleton is looked up once to read the flag. On the prefix branch it is looked up a
     * second time to read the base URL.
     */
    public static String CARD_UPDATE_USER_GIFT() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * Plain concatenation inserts no separator, so any slash between the base and the decoded part
     * has to be in one of those two strings already.
     */
    public static String CARD_USER_GIFTS() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * On the prefix branch, a base URL of null would not throw. Java string concatenation would
     * produce the text "null" followed by the decoded string.
     */
    public static String CARD_REQUEST_WITHDRAW() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * The value is computed inside a method rather than held in a static field, so it follows
     * ConfigManager's current state instead of the state at class load.
     */
    public static String REPORT_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * Each call decodes again. A caller that needs the value many times can keep the returned
     * string, but it will then miss later changes to the flag or the base URL.
     */
    public static String ACTIVITY_INFO() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String BIND_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String CHECK_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * This method and the matching read method below build their values separately. Editing one
     * leaves the other as it was, so a paired change has to touch both.
     */
    public static String STORE_USER_KV_URL_2() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_USER_KV_URL_2() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * Each of the registration methods here and below keeps its own copy of the flag check. A
     * change to the choice rule has to be repeated in every one of them.
     */
    public static String REGISTER_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String REGISTER_BY_GOOGLE_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String REGISTER_BY_FACEBOOK_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String REGISTER_BY_WX_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String LOGOUT_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * The prefix branch creates a new String object on each call. Callers should compare results
     * with equals rather than ==.
     */
    public static String ACCOUNT_INFO() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String BIND_INVITE_CODE() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String BIND_INVITER() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String SYNC_WECHAT_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_INVITATION_RECORDS() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_INVITER_RECORDS() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * The ready field is read directly, not through a getter, so whatever value ConfigManager has
     * last assigned to it decides the branch.
     */
    public static String GET_RED_PACKET_RECORD() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_INVITE_AWARD() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_USER_INFO() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String TASKS_COUNT_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String MULTIPLY_TASK_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * When adding a new name, copy both branches of this expression. Dropping the prefix branch
     * would change the result whenever the flag is clear.
     */
    public static String GEN_STAR() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_STAR_DAY_RECORD() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_STUDENTS() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String RECENT_DAY_TASKS_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_STAR() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_ACCESS_TOKEN_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_INFO_INVITEE_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_INVITER_USER_INFO_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_SPECIAL_USERS_INFO_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_TODAY_COINS_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String SUBMIT_INVITEE_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String SUBMIT_TASK_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String QUERY_ALL_TASK_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String QUERY_INVITEE_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * The three withdraw-related methods that start here share the same flag-then-prefix rule.
     * They do not call each other, so each result is computed on its own.
     */
    public static String REQUEST_WITHDRAW_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String REQUEST_WX_WITHDRAW_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String QUERY_WITHDRAW_URL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String SUBMIT_TONG_MISSION() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String EXCHANGE_GIFT() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String QUERY_MISSION() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * The flag is read fresh on every call, so two calls made on either side of a change to ready
     * can return differently shaped strings.
     */
    public static String TRANSFORM() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_STUDENT_DETAIL() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_TRANSFORM_TIMES_PACKET() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GIFT_INFO() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_USER_RANKING() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_TONG_INFO() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    public static String GET_TONG_MISSION() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }

    /**
     * The last method follows the same rule as all the others. A set flag gives the bare decoded
     * string, and a clear flag gives base URL plus decoded string, both read from the current
     * ConfigManager instance.
     */
    public static String GET_SETTINGS() {
        return ConfigManager.getInstance().ready ? StringDecryptor.decode("") :
                (ConfigManager.getInstance().getBaseUrl() + StringDecryptor.decode(""));
    }
}

/*
 * Static entry points send user-account requests: binding an inviter, looking up several users,
 * reading the current user's info and token, ranking, logout, visitor registration,
 * registerWithWechat, and binding an account. Each method takes the UserManager singleton and
 * checks that its RestURL address and the fission key are non-empty. If either is empty it calls
 * onFailed(-1, ...) at once; otherwise it signs a HashMap of decoded keys with
 * FissionUtil.buildParametersWithSigned before calling FissionUtil.requestFission. The reply goes
 * to a listener chosen by result type, built from UserManager and the caller's callback. The two
 * registration methods send a timestamp instead of the stored user id, and the ranking request
 * sends no user id.
 */
package com.prirato.base;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.base.api.BooleanResultListener;
import com.prirato.base.api.ConfigManager;
import com.prirato.base.api.LoginResultListener;
import com.prirato.base.api.SpecificUserInfoListener;
import com.prirato.base.api.UserBeanListener;
import com.prirato.base.api.UserListListener;
import com.prirato.base.api.UserManager;
import com.prirato.base.api.UserTokenListener;
import com.prirato.base.bean.user.SpecificUserInfo;
import com.prirato.base.bean.user.UserBean;
import com.prirato.base.bean.user.UserTokenBean;
import com.prirato.base.core.RestURL;
import com.prirato.base.http.FissionUtil;
import com.prirato.base.strings.StringDecryptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * No fields are kept; the user id and fission key are read fresh on each call, so each request
 * reflects what is configured at the moment it is made.
 */
public class PriraToUser {

    /**
     * 绑定邀请者
     */
    public static void bindInviter(String inviterId, CommonCallback<Boolean> listener) {
        // Unlike the other methods in this class, the fission key and user id here are read
        // through PriraTo rather than ConfigManager.
        UserManager manager = UserManager.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.BIND_INVITER();
        String fissionKey = PriraTo.getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), PriraTo.getUserId());
            // inviterId is sent as given with no emptiness check. BooleanResultListener handles
            // the Boolean reply, the same listener logout uses.
            params.put(StringDecryptor.decrypt(""), inviterId);
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new BooleanResultListener(manager, listener));
        } else {
            // As in every method here, the failure path runs synchronously with code -1 and no
            // request is made.
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * ids must be non-null, since iterator() is called on it once the URL and key checks pass.
     */
    public static void getSpecificUsersInfo(List<String> ids, CommonCallback<List<SpecificUserInfo>> listener) {
        UserManager manager = UserManager.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.GET_SPECIAL_USERS_INFO_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            Iterator<String> iterator = ids.iterator();
            String joined = "";
            while (iterator.hasNext()) {
                // Each id is appended followed by the decoded separator. For ids ["7", "9"] the
                // text is "7", separator, "9", separator, and the next step cuts off the last
                // character.
                joined = joined + iterator.next() + StringDecryptor.decrypt("");
            }
            // Drop the trailing separator
            String idList = joined.isEmpty() ? joined : joined.substring(0, joined.length() - 1);
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            // An empty list leaves joined empty, so an empty id list is sent under this key rather
            // than the key being left out.
            params.put(StringDecryptor.decrypt(""), idList);
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new SpecificUserInfoListener(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(CommonCallback<UserBean> listener) {
        // Sends only the current user id; UserBeanListener turns the reply into a UserBean.
        UserManager manager = UserManager.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.GET_USER_INFO();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new UserBeanListener(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * 获取用户排行榜
     */
    public static void getUserRanking(final int offset, final int limit, String sort_field, CommonCallback<List<UserBean>> listener) {
        UserManager manager = UserManager.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.GET_USER_RANKING();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            // offset and limit become decimal text with no range check, e.g. offset 20 and limit
            // 10 send "20" and "10". sort_field is put as given, and a null value stays in the map
            // because HashMap accepts nulls.
            params.put(StringDecryptor.decrypt(""), "" + offset);
            params.put(StringDecryptor.decrypt(""), "" + limit);
            params.put(StringDecryptor.decrypt(""), sort_field);
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new UserListListener(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * 获取用户token
     */
    public static void getUserToken(CommonCallback<UserTokenBean> listener) {
        // Token request carrying only the current user id; UserTokenListener delivers a
        // UserTokenBean to the callback.
        UserManager manager = UserManager.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.GET_ACCESS_TOKEN_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new UserTokenListener(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * 退出登陆
     */
    public static void logout(CommonCallback<Boolean> listener) {
        // Sends the current user id to the logout URL; nothing in this method clears the stored
        // user id.
        UserManager manager = UserManager.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.LOGOUT_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new BooleanResultListener(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * 注册Visitor用户
     */
    public static void registerVisitor(final int user_id, String assign_uid, CommonCallback<UserBean> listener) {
        // Visitor registration sends no stored user id; user_id is the caller's value turned into
        // text.
        UserManager manager = UserManager.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.REGISTER_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            // System.currentTimeMillis() is sent as decimal text, so two calls in the same
            // millisecond send the same value.
            params.put(StringDecryptor.decrypt(""), "" + System.currentTimeMillis());
            params.put(StringDecryptor.decrypt(""), "" + user_id);
            // Both the key and the value of this entry come from StringDecryptor rather than from
            // the arguments.
            params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            // assign_uid is optional: null or "" leaves its key out of the signed params.
            if (!TextUtils.isEmpty(assign_uid)) {
                params.put(StringDecryptor.decrypt(""), assign_uid);
            }
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new LoginResultListener(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * Sends the same timestamp and constant entry as registerVisitor, plus uid and type, with
     * mobile added only when non-empty. LoginResultListener handles the reply, as on the other
     * registration paths.
     */
    public static void registerWithWechat(String type, String uid, String mobile, CommonCallback<UserBean> listener) {
        UserManager manager = UserManager.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.REGISTER_BY_WX_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), "" + System.currentTimeMillis());
            params.put(StringDecryptor.decrypt(""), uid);
            params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            params.put(StringDecryptor.decrypt(""), type);
            if (!TextUtils.isEmpty(mobile)) {
                params.put(StringDecryptor.decrypt(""), mobile);
            }
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new LoginResultListener(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * Sends the stored user id with type, mobile and uid. It reuses LoginResultListener, so the
     * callback receives a UserBean as with registration.
     */
    public static void startBindAccount(String type, String uid, String mobile, CommonCallback<UserBean> listener) {
        UserManager manager = UserManager.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.BIND_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            params.put(StringDecryptor.decrypt(""), type);
            // Unlike in registerWithWechat, mobile is put here without an emptiness check, so null
            // or "" is passed on to signing as-is.
            params.put(StringDecryptor.decrypt(""), mobile);
            params.put(StringDecryptor.decrypt(""), uid);
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new LoginResultListener(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }
}

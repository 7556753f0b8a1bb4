/*
 * Static entry points send task-related requests: listing task configurations, reading today's
 * coins, multiplying and submitting task rewards, and querying recent-day and per-task counts.
 * Every method follows the same steps. It reads the InstanceHolder singleton, the context from
 * PriraTo and a URL from RestURL. If the URL or the fission key from ConfigManager is empty, it
 * stops with onFailed(-1, ...); otherwise it fills a HashMap with decoded keys, signs it through
 * FissionUtil.buildParametersWithSigned and passes it to FissionUtil.requestFission. The reply
 * goes to a per-request parser or listener built from the InstanceHolder and the caller's
 * callback, so on the success path this class never calls the callback itself.
 */
package com.prirato.base;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.base.api.ConfigManager;
import com.prirato.base.api.InstanceHolder;
import com.prirato.base.api.MultiplyTaskListener;
import com.prirato.base.api.RecentDaysTaskListener;
import com.prirato.base.api.SubmitTaskListener;
import com.prirato.base.api.TaskCoinsParser;
import com.prirato.base.api.TaskConfigListListener;
import com.prirato.base.api.TaskCountParser;
import com.prirato.base.bean.task.RecentDaysTaskBean;
import com.prirato.base.bean.task.TaskCoinsBean;
import com.prirato.base.bean.task.TaskConfigBean;
import com.prirato.base.bean.task.TaskCountBean;
import com.prirato.base.bean.task.TaskRewardedBean;
import com.prirato.base.core.RestURL;
import com.prirato.base.http.FissionUtil;
import com.prirato.base.strings.StringDecryptor;

import java.util.HashMap;
import java.util.List;

/**
 * No fields are kept; the user id is read from ConfigManager at the moment of each call, so a
 * request sends whatever id is configured at that time.
 */
public class PriraToTask {
    /**
     * 查询所有任务配置信息
     */
    public static void queryAllTasks(final CommonCallback<List<TaskConfigBean>> listener) {
        // The fission key is only checked for emptiness in this method and is not put into params;
        // a non-empty key and a non-empty URL together are the precondition for any network call.
        InstanceHolder manager = InstanceHolder.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.QUERY_ALL_TASK_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new TaskConfigListListener(manager, listener));
        } else {
            // This failure is reported synchronously on the caller's thread with code -1 and no
            // request is made, so callers must expect onFailed to run inside queryAllTasks itself.
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * 查询今日金币
     */
    public static void startGetTodayCoins(final CommonCallback<TaskCoinsBean> listener) {
        // Same flow as queryAllTasks, with only the user id in params; TaskCoinsParser reads the
        // reply for a TaskCoinsBean callback.
        InstanceHolder manager = InstanceHolder.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.GET_TODAY_COINS_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new TaskCoinsParser(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * Sends the user id, taskId, appId and the multiplier to the multiply URL.
     * MultiplyTaskListener handles the reply.
     */
    public static void startMultiplyTask(String taskId, String appId, int multiple, final CommonCallback<TaskRewardedBean> listener) {
        InstanceHolder manager = InstanceHolder.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.MULTIPLY_TASK_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            // taskId and appId are put as given; HashMap accepts null values, so a null id reaches
            // the signing step unchanged.
            params.put(StringDecryptor.decrypt(""), taskId);
            params.put(StringDecryptor.decrypt(""), appId);
            // The multiplier becomes decimal text with no range check, e.g. 3 becomes "3" and -2
            // becomes "-2".
            params.put(StringDecryptor.decrypt(""), "" + multiple);
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new MultiplyTaskListener(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * currentTimeInSeconds is passed on as text without parsing, while timezone, dayOffset and
     * recentDays are each optional.
     */
    public static void startQueryRecentDayTasks(String currentTimeInSeconds, final int timezone, final int dayOffset, final int recentDays, final CommonCallback<RecentDaysTaskBean> listener) {
        InstanceHolder manager = InstanceHolder.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.RECENT_DAY_TASKS_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            params.put(StringDecryptor.decrypt(""), currentTimeInSeconds);
            // Only positive values are sent
            if (timezone > 0) {
                // Trace: timezone 8 adds "8", while 0 or -5 leaves the key out, so the signed
                // params carry no entry rather than a zero.
                params.put(StringDecryptor.decrypt(""), "" + timezone);
            }
            if (dayOffset > 0) {
                params.put(StringDecryptor.decrypt(""), "" + dayOffset);
            }
            if (recentDays > 0) {
                params.put(StringDecryptor.decrypt(""), "" + recentDays);
            }
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new RecentDaysTaskListener(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * timeInMills is an int turned into text, e.g. 1500 becomes "1500". It is sent even when zero
     * or negative, unlike the optional values in startQueryRecentDayTasks.
     */
    public static void startQueryTaskCountInfo(String taskId, final int timeInMills, final CommonCallback<TaskCountBean> listener) {
        InstanceHolder manager = InstanceHolder.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.TASKS_COUNT_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            params.put(StringDecryptor.decrypt(""), taskId);
            params.put(StringDecryptor.decrypt(""), "" + timeInMills);
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new TaskCountParser(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * Submits a task with optional from and to bounds; the callback type is the same
     * TaskRewardedBean as in startMultiplyTask.
     */
    public static void startSubmitTask(String taskId, int from, int to, final CommonCallback<TaskRewardedBean> listener) {
        InstanceHolder manager = InstanceHolder.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.SUBMIT_TASK_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            params.put(StringDecryptor.decrypt(""), taskId);
            // Integer.MIN_VALUE or negative means the value is not set
            if (from != Integer.MIN_VALUE && from >= 0) {
                // Trace: from = 0 sends "0" and from = 12 sends "12", while -1 and
                // Integer.MIN_VALUE are both left out. from and to are checked independently, so
                // one can be sent without the other.
                params.put(StringDecryptor.decrypt(""), "" + from);
            }
            if (to != Integer.MIN_VALUE && to >= 0) {
                params.put(StringDecryptor.decrypt(""), "" + to);
            }
            // SubmitTaskListener, built from the InstanceHolder and the caller's callback, handles
            // the reply.
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new SubmitTaskListener(manager, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }
}

/*
 * Reads the user-session settings once, on the first getInstance call, from ConfigCenter's
 * preferences, and answers from those values for the rest of the process. A null context or
 * missing preferences on that first call leaves every default in place for good. isAllowBiz
 * matches the caller's biz keys against the comma-separated allow list kept in allowBiz.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The user session of the locate SDK's point uploads, read once from its config preferences: how
 * long last points stay valid (milliseconds), whether sessions are uploaded and for which biz keys.
 */
public class UserSessionConfig {
    private static volatile UserSessionConfig instance;
    /**
     * The default is 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes, and it is kept when the
     * key is absent.
     */
    private long userSessionCacheTime = 30 * 60 * 1000L;
    private boolean enforceUploadGearsSession;
    private boolean uploadUserSession;
    private boolean openMotionState;
    private final Set<String> allowBiz = new HashSet<>();

    private UserSessionConfig(Context context) {
        SharedPreferences sp = context == null ? null : ConfigCenter.getSharePreference(context);
        if (sp == null) {
            return;
        }
        userSessionCacheTime = sp.getLong("user_session_cache_time", userSessionCacheTime);
        enforceUploadGearsSession = sp.getBoolean("enforce_upload_gears_session", false);
        uploadUserSession = sp.getBoolean("upload_user_session", false);
        openMotionState = sp.getBoolean("open_motion_state", false);
        String biz = sp.getString("user_session_biz", "");
        if (!TextUtils.isEmpty(biz)) {
            // Splits on commas with no trimming, so "a, b" stores "a" and " b". An empty text
            // leaves the set empty, and isAllowBiz then always returns false.
            allowBiz.addAll(Arrays.asList(biz.split(",")));
        }
    }

    public static UserSessionConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (UserSessionConfig.class) {
                if (instance == null) {
                    instance = new UserSessionConfig(context);
                }
            }
        }
        return instance;
    }

    public long getUserSessionCacheTime() {
        return userSessionCacheTime;
    }

    public boolean isEnforceUploadGearsSession() {
        return enforceUploadGearsSession;
    }

    public boolean isUploadUserSession() {
        return uploadUserSession;
    }

    public boolean isOpenMotionState() {
        return openMotionState;
    }

    /** Whether any of the running biz keys may upload a session ("all" allows every one). */
    public boolean isAllowBiz(Set<String> bizKeys) {
        if (allowBiz.contains("all")) {
            return true;
        }
        if (bizKeys == null) {
            return false;
        }
        // Locks the caller's set while iterating it, so callers that change the set under the same
        // lock cannot alter it mid-loop.
        synchronized (bizKeys) {
            for (String key : bizKeys) {
                if (allowBiz.contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }
}

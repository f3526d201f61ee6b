/*
 * Keeps one process-wide instance holding a method-detail string that logout reporting reads and
 * clears. It also finds the first caller outside the SDK's package on the current stack. For each
 * negative logout it sends a count metric tagged with the component, scene, state and whether the
 * extra info is MSI data.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.standard.utils.RaptorReporter;

import java.util.HashMap;

public final class LogoutTracker {
    // 单例提供全局使用
    public static LogoutTracker instance;
    // 方法名称
    public String methodDetail;

    public static LogoutTracker getInstance() {
        if (instance == null) {
            synchronized (LogoutTracker.class) {
                if (instance == null) {
                    instance = new LogoutTracker();
                }
            }
        }
        return instance;
    }

    public final String getMethodDetail() {
        return methodDetail;
    }

    public static void reportNegativeLogout(String state, LogoutInfo logoutInfo) {
        if (logoutInfo == null) {
            return;
        }
        HashMap<String, Object> tags = new HashMap<>();
        tags.put("component", logoutInfo.getComponentName());
        tags.put("type", logoutInfo.getLogoutScene());
        tags.put("state", state);
        Object isMSI;
        // isMSI is "1" only when the extra info is a LogoutInfo.MSIData, subclasses included; null
        // extra info gives "0".
        if (logoutInfo.getExtraInfo() instanceof LogoutInfo.MSIData) {
            isMSI = "1";
        } else {
            isMSI = "0";
        }
        tags.put("isMSI", isMSI);
        RaptorReporter.report("biz_passport_negative_logout", tags, 1.0d, tags, false);
    }

    public final String getCallerMethod(String targetClassName) {
        String callerMethod = null;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length == 0) {
            return null;
        }
        // If the target class is not on the stack, the search below starts from frame 0.
        int index = 0;
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement stackTraceElement = stackTrace[i];
            if (stackTraceElement != null && TextUtils.equals(stackTraceElement.getClassName(), targetClassName)) {
                index = i;
                break;
            }
        }

        // 从目标类开始，找到第一个不属于本SDK包的调用方
        StackTraceElement stackTraceElement = null;
        for (int i = index; i < stackTrace.length; i++) {
            StackTraceElement frame = stackTrace[i];
            if (frame != null) {
                String className = frame.getClassName();

                // The prefix is the first three package segments: for com.meituan.passport.utils
                // it is com.meituan.passport, and any frame whose class name contains it is
                // skipped. For example, a target frame com.meituan.passport.UserCenter followed by
                // com.foo.Settings.onClick yields com.foo.Settings_onClick.
                String[] packageNames = LogoutTracker.class.getPackage().getName().split("[.]");
                String validateClassName;
                if (packageNames.length >= 3) {
                    validateClassName = packageNames[0] + "." + packageNames[1] + "." + packageNames[2];
                } else {
                    validateClassName = "com.meituan.passport";
                }
                if (!TextUtils.isEmpty(className) && !className.contains(validateClassName)) {
                    stackTraceElement = frame;
                    break;
                }
            }
        }
        if (stackTraceElement != null) {
            callerMethod = stackTraceElement.getClassName() + "_" + stackTraceElement.getMethodName();
        } else {
            // An empty string, not null, means no outside caller was found; null is returned only
            // for an empty stack.
            callerMethod = "";
        }
        return callerMethod;
    }

    public final void setMethodDetail(String methodDetail) {
        this.methodDetail = methodDetail;
    }

}

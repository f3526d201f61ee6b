/*
 * Holds one process-wide string that starts as "None". setUserResponse overwrites it with a fixed
 * value and getUserResponse reads it, both under the class lock, while prepare and release do
 * nothing.
 */
package com.meituan.android.base;

/**
 * 用于保存当前用户最新响应用户输入的动作（动作名称）
 */
public final class UserResponseStore {

    /**
     * 当前用户最新响应用户输入的动作（动作名称）
     */
    public static volatile String userResponse = "None";

    public static synchronized void prepare() {
    }

    public static synchronized void setUserResponse() {
        userResponse = "user-response";
    }

    public static synchronized String getUserResponse() {
        return userResponse;
    }

    public static synchronized void release() {
    }

}

/*
 * Callback told which kind of user data changed: the general user info or only the phone number.
 */
package com.sankuai.waimai.foundation.core.service.user;

/**
 * 用户信息发生变更监听器
 */
public interface LoginObserver {
    /**
     * 用户信息类型
     */
    public static enum UserInfo {
        //用户信息
        INFO,
        //只监听手机号
        PHONE
    }

    void onUserInfoChanged(UserInfo type);
}

/*
 * Gson-filled result that the bind-phone web page broadcasts back; @Keep stops shrinking tools
 * from renaming the public fields, whose names must match the JSON keys.
 */
package com.meituan.passport.handler.resume.recommend.data;

import androidx.annotation.Keep;

import com.meituan.passport.pojo.User;

//绑定手机H5页面回传的结果
@Keep
public class BindPhoneH5Result {
    /**
     * 绑定手机结果类型：错误码字符串或 "bindPhoneSuccess"
     */
    public String bindPhoneType;
    /**
     * 绑定手机成功后的用户信息，bindPhoneType 为 "bindPhoneSuccess" 时使用
     */
    public User user;
    /**
     * 刷新账号状态类型：错误码字符串
     */
    public String refreshUserState;

    /**
     * Used in log lines; null fields print as null.
     */
    @Override
    public String toString() {
        return "BindPhoneH5Result{" +
                "bindPhoneType='" + bindPhoneType + '\'' +
                ", user=" + user +
                ", refreshUserState='" + refreshUserState + '\'' +
                '}';
    }
}

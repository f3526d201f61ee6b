/*
 * Holds the fields of a generic login response, with status() and success() turning the numeric
 * flags into booleans.
 */
package com.meituan.passport.pojo;

import androidx.annotation.RestrictTo;

import java.util.List;

/**
 * 通用的返回结果
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Result {
    /**
     *
     * 1 成功
     * 0 失败
     */
    public int status;
    public int success;
    public String popMessage;
    public int popStatus;

    public boolean isSystemUsername;
    public String userName;
    public String phoneNum;
    public String avatarUrl;


    private String token;
    /**
     * 登录凭证。
     */
    private String loginAuthTicket;
    public long userid;


    public int triggerType;
    public List<String> popType;

    public String getLoginAuthTicket() {
        return loginAuthTicket;
    }

    public String getToken() {
        return token;
    }

    /**
     * True only when status is 1.
     */
    public boolean status() {
        return status == 1;
    }

    /**
     * True when success is 0, so any non-zero value counts as false.
     */
    public boolean success() {
        return success == 0;
    }
}

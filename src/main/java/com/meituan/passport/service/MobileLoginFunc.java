/*
 * Turns the two latest values of a combined stream into a mobile login call. call casts both to
 * String and passes them to mobileLoginv3 along with the task's request map, an empty string where
 * SmsVerifyLoginFunc sends a responseCode, the app id when addSecret is set, and bizToken.
 */
package com.meituan.passport.service;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.pojo.request.MobileLoginRequest;
import com.meituan.passport.utils.PassportApi;

import java.util.Objects;

import rx.functions.Func2;

public final class MobileLoginFunc implements Func2 {

    public final MobileLoginTask task;
    public final boolean addSecret;
    public final String bizToken;

    public MobileLoginFunc(MobileLoginTask task, boolean addSecret, String bizToken) {
        this.task = task;
        this.addSecret = addSecret;
        this.bizToken = bizToken;
    }

    @Override
    public final Object call(Object t, Object t2) {
        Objects.requireNonNull(task);
        return PassportApi.getLoginApi()
                .mobileLoginv3(task.request.buildMap(), "", (String) t, (String) t2,
                addSecret ? String.valueOf(PassportConfig.getAppId()) : "", bizToken);
    }
}

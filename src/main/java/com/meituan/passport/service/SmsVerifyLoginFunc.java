/*
 * Builds the mobile login call for SmsResultTask from two values of a combined stream. call casts
 * them to String and sends them with the task's request map, the verified result's responseCode,
 * the app id when addSecret is set, and bizToken. The cast to SmsVerifyResult holds because
 * execute creates this function only after checking that type.
 */
package com.meituan.passport.service;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.pojo.request.BindMobileRequest;
import com.meituan.passport.pojo.response.SmsVerifyResult;
import com.meituan.passport.utils.PassportApi;

import java.util.Objects;

import rx.functions.Func2;

public final class SmsVerifyLoginFunc implements Func2 {

    public final SmsResultTask task;
    public final boolean addSecret;
    public final String bizToken;

    public SmsVerifyLoginFunc(SmsResultTask task, boolean addSecret, String bizToken) {
        this.task = task;
        this.addSecret = addSecret;
        this.bizToken = bizToken;
    }

    @Override
    public final Object call(Object t, Object t2) {
        Objects.requireNonNull(task);
        return PassportApi.getLoginApi()
                .mobileLoginv3(task.request.buildMap(), ((SmsVerifyResult) task.smsResult).responseCode,
                (String) t, (String) t2, addSecret ? String.valueOf(PassportConfig.getAppId()) : "", bizToken);
    }
}

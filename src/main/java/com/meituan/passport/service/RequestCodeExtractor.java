/*
 * Takes the requestCode entry from a Yoda result's data map as a string.
 */
package com.meituan.passport.service;

import com.meituan.passport.pojo.YodaResult;

import rx.functions.Func1;

public final class RequestCodeExtractor implements Func1<YodaResult, String> {
    public static final RequestCodeExtractor INSTANCE = new RequestCodeExtractor();

    @Override
    public String call(YodaResult yodaResult) {
        // SmsCodeTask filters results first, so the key is present when this runs there.
        return (String) yodaResult.data.get("requestCode");
    }
}

/*
 * Bridge handler that has UserInfoRefresher refresh the user's info for the host activity, then
 * reports success with an empty callback.
 */
package com.meituan.passport.jsbridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.UserInfoRefresher;

public class UpdateUserInfo extends BaseJsHandler {
    @Override
    public void exec() {
        // With no host or activity it returns without any callback, so the page gets neither
        // success nor error.
        if (jsHost() == null || jsHost().getActivity() == null) {
            return;
        }
        UserInfoRefresher.getInstance(jsHost().getContext()).refreshUserInfo(jsHost().getActivity());
        jsCallback();
    }

    @Override
    public String getSignature() {
        return "fFsP4/k1WbETDT+JP+5JbAZpabiGtRgNfOGDzXH9tjJfqsFFIvhMivsWDZLZ2dfBTuurTifK9f3sWIGyVTqrBA==";
    }
}

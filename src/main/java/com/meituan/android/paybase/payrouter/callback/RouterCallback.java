/*
 * Receives a routed outcome as a result, a cancel, or a failure with key, code and message.
 */
package com.meituan.android.paybase.payrouter.callback;

import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public interface RouterCallback {
    void onResult(RouterResult2 result);
    void onCancel();
    void onFailure(String key, int code, String msg);

    /**
     * Carries a result's key, result code, extras and intent.
     */
    public final class RouterResult2 {

        public int resultCode;
        public Map<String, Serializable> extras = new HashMap<>();
        public Intent intent;

        public String key;


        public RouterResult2(String key, int resultCode, Map<String, Serializable> extras, Intent intent) {
            this.resultCode = resultCode;
            // The argument replaces the default empty map, so extras is null when null is passed.
            this.extras = extras;
            this.intent = intent;
            this.key = key;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Map<String, Serializable> getExtras() {
            return extras;
        }

        public String getKey() {
            return key;
        }
    }
}

/*
 * Adapts the loader's result for one requested download to the manager. A delivered resource goes
 * to notifyResourceReady with the error listener attached. A null resource or a failure becomes an
 * error message posted to the main thread.
 */
package com.meituan.android.cashier.recce;

import android.content.Context;

import com.dianping.networklog.Logan;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.DDLoadCallback;

class ResourceLoadCallback implements DDLoadCallback {
    final RecceOfflineManager.ErrorListener errorListener;
    final Context context;

    ResourceLoadCallback(RecceOfflineManager.ErrorListener callback, Context context) {
        this.errorListener = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(DDResource iDDResource) {
        // A null resource is reported as ddResource_null. Posting it keeps the listener on the
        // main thread like every other outcome.
        if (iDDResource == null) {
            RecceOfflineManager.mainHandler.post(() -> {
                if (errorListener != null) {
                    errorListener.onError("ddResource_null");
                }
            });
            return;
        }
        RecceOfflineManager.notifyResourceReady(context, iDDResource, errorListener);
    }

    @Override
    public void onFail(Exception e) {
        e.printStackTrace();
        e.getMessage();
        Logan.w("RecceOfflineManager "+e.getMessage(), 3, new String[]{"Recce-Android"});
        RecceOfflineManager.mainHandler.post(() -> {
            if (errorListener != null) {
                // A null message is passed on as null. A longer one is cut to its first 100
                // characters, so a 250-character message keeps indices 0 to 99.
                String message = e.getMessage();
                if (message != null) {
                    try {
                        // 错误信息最多保留 100 个字符
                        if (message.length() > 100) {
                            message = message.substring(0, 100);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                errorListener.onError(message);
            }
        });
    }
}

/*
 * Horn callback that forwards a new configuration JSON to an Rx subscriber only when the change
 * flag is set, the text is non-empty and it differs from the last delivered text in
 * KQHornManager.lastConfigJson.
 */
package com.meituan.android.paykeqing.horn;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

import rx.Observer;
import rx.Subscriber;

public final class HornChangeListener implements HornCallback {
    public final Subscriber subscriber;

    public HornChangeListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void onChanged(final boolean isChange, final String configJson) {
        Observer observerCopy = subscriber;
        synchronized (KQHornManager.class) {
            // 仅在配置内容变化时下发
            if (isChange && !TextUtils.isEmpty(configJson) && !TextUtils.equals(KQHornManager.lastConfigJson, configJson)) {
                // lastConfigJson is updated only after onNext returns, so if onNext throws, the
                // same JSON is offered again on the next change.
                observerCopy.onNext(configJson);
                KQHornManager.lastConfigJson = configJson;
            }
        }
    }
}

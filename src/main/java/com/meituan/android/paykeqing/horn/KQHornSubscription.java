package com.meituan.android.paykeqing.horn;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.paykeqing.PayKeqingEnv;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * Subscribes to the keqing project config ("kq_project_config") with the app's parameters; the
 * config text goes to the subscriber.
 */
public final class KQHornSubscription implements Observable.OnSubscribe {
    @Override
    public void call(Object o) {
        // o must be an rx Subscriber, or the cast throws. It is handed only to the listener, and
        // this method emits nothing itself.
        Subscriber subscriber = (Subscriber) o;
        KQHornConfig kqHornConfig = KQHornManager.DEFAULT_CONFIG;
        HornChangeListener hornChangeListener = new HornChangeListener(subscriber);
        HashMap<String, Object> defaultParams = new HashMap<>();
        // All eight parameters are read from the current PayKeqingEnv provider each time a
        // subscriber arrives.
        defaultParams.put("userId", PayKeqingEnv.getProvider().getUserId());
        defaultParams.put("platform", PayKeqingEnv.getProvider().getPlatform());
        defaultParams.put("channel", PayKeqingEnv.getProvider().getChannel());
        defaultParams.put("osVersion", PayKeqingEnv.getProvider().getOsVersion());
        defaultParams.put("cityId", PayKeqingEnv.getProvider().getCityId());
        defaultParams.put("uuid", PayKeqingEnv.getProvider().getUuid());
        defaultParams.put("appName", PayKeqingEnv.getProvider().getAppName());
        defaultParams.put("appVersion", PayKeqingEnv.getProvider().getAppVersionName());

        // Registers under "kq_project_config" with the listener and the parameters collected
        // above.
        Horn.register("kq_project_config", hornChangeListener, defaultParams);
    }
}

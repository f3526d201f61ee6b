package com.meituan.android.common.horn;

import android.content.Context;

import java.util.Map;

/** The config client behind Horn: started with the host's HornManager, then takes registrations. */
public interface HornProvider {
    void initNewLogic(Context context, HornManager hornManager);

    void setScheduleEnabled(boolean enabled);

    void registerWithParams(String key, Map params);

    void registerCallbackWithParams(String key, HornCallback callback, Map<String, Object> params);

    void registerConfigListener(String key, HornConfigCallback callback);

    void registerConfigListenerWithParams(String key, HornConfigCallback callback, Map<String, Object> params);
}

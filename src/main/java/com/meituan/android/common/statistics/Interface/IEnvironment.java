package com.meituan.android.common.statistics.Interface;

/** The app's values that the statistics SDK adds to every event; read at each event. */
public interface IEnvironment {
    int getAppId();

    String getAppName();

    String getLat();

    String getLng();

    String getCityId();

    String getLoginType();

    String getCh();

    String getUid();
}

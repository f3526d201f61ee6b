package com.meituan.android.sakbus.service;

import android.app.Activity;

/** A running bus service as its container registers it with the ServiceManager under its id. */
public interface ServiceHandle {
    String getServiceId();

    Activity getActivity();
}

package com.meituan.android.sakbus.service;

import android.content.Context;

/** The method of a service that a container calls, with the context it calls from. */
public interface ServiceMethod {
    String getMethodName();

    Context getContext();
}

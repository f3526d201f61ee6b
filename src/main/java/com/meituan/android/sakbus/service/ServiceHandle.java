package com.meituan.android.sakbus.service;

/** A running bus service as its container registers it with the ServiceManager under its id. */
public interface ServiceHandle {
}

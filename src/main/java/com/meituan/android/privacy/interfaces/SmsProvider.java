package com.meituan.android.privacy.interfaces;

/** A proxy of the subscription manager, handed out by the permission factory. */
public interface SmsProvider {
}

package com.meituan.android.privacy.interfaces;

/** The activity manager wrapper the permission factory hands out. */
public interface MtActivityManager {
}

package com.meituan.android.privacy.interfaces;

/** The audio stub the permission factory hands out. */
public interface AudioStub {
}

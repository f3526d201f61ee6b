package com.meituan.android.privacy.interfaces;

/** The audio format wrapper the permission factory hands out. */
public interface AudioFormatProvider {
}

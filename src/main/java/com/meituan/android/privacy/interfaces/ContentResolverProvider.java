package com.meituan.android.privacy.interfaces;

/** The content resolver wrapper the permission factory hands out. */
public interface ContentResolverProvider {
}

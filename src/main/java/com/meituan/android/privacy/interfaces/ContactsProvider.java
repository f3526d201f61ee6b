package com.meituan.android.privacy.interfaces;

/** The contacts wrapper the permission factory hands out. */
public interface ContactsProvider {
}

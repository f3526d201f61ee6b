package com.meituan.android.mercury.msc.adaptor.callback;

/** The callback of a meta info fetch that leads on to a package load (MSCMetaLoader.fetchMetaInfo). */
public interface PackageLoader extends MSCMetaInfoCallback {
}

package com.meituan.android.privacy.locate.lifecycle;

/** The lifecycle of the location loaders made through one wrapper: onDestroy ends them all. */
public interface LoaderLifecycle {
    void onDestroy();
}

package com.meituan.android.privacy.locate.lifecycle;

/** An owner of location loaders that is handed the lifecycle which ends them. */
public interface LoaderLifecycleOwner {
    void setLifecycle(LoaderLifecycle lifecycle);
}

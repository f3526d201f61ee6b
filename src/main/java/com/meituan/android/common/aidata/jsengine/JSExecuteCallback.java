/*
 * Base class for receivers of bundle results; the registry stamps bundleName on registration and
 * reads it back to unregister.
 */
package com.meituan.android.common.aidata.jsengine;

public abstract class JSExecuteCallback {

    public String bundleName;

    public final String getBundleName() {
        return bundleName;
    }

    public final void setBundleName(String bizName) {
        this.bundleName = bizName;
    }

    public abstract void onResult(Object result);

    public abstract void onError(Exception exception);
}

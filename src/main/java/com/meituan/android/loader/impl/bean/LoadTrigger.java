/*
 * Describes how a load is started: a trigger name plus flags, fixed after construction.
 */
package com.meituan.android.loader.impl.bean;

public final class LoadTrigger {
    public final String triggerName;
    public final boolean silent;
    public final boolean immediate;
    public final boolean foreground;
    public final boolean retryOnFail;

    public LoadTrigger(String triggerName, boolean immediate, boolean foreground, boolean retryOnFail) {
        this.triggerName = triggerName;
        // silent is always false, because the constructor takes no parameter for it.
        this.silent = false;
        this.immediate = immediate;
        this.foreground = foreground;
        this.retryOnFail = retryOnFail;
    }

    /**
     * CustomInit is immediate and foreground without retry; UserTrigger below sets all three flags
     * to false.
     */
    public static LoadTrigger createCustomInit() {
        return new LoadTrigger("CustomInit", true, true, false);
    }

    public static LoadTrigger createUserTrigger() {
        return new LoadTrigger("UserTrigger", false, false, false);
    }
}

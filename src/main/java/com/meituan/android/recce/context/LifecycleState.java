/*
 * Three ordered lifecycle stages, from before creation through resumed.
 */
package com.meituan.android.recce.context;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}

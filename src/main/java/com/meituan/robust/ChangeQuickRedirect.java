package com.meituan.robust;

/**
 * The hot-fix hook that a loaded patch puts into a class's static changeQuickRedirect field.
 */
public interface ChangeQuickRedirect {
    boolean isSupport(String methodId, Object[] args);

    Object accessDispatch(String methodId, Object[] args);
}

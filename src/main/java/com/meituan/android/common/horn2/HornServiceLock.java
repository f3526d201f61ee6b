package com.meituan.android.common.horn2;

/** The lock object that the Horn service controller keeps (HornServiceController.LOCK). */
public final class HornServiceLock {
}

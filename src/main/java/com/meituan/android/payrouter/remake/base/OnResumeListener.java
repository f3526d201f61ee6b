package com.meituan.android.payrouter.remake.base;

/**
 * The resume listener under the name the cashier adapters use.
 */
public interface OnResumeListener extends ResumeListener {
}

package com.meituan.android.neohybrid.core.listener;

/**
 * A fragment that may take the back key itself: its activity asks it first and goes back only when
 * it returns false.
 */
public interface BackPressListener {
    boolean onBackPressed();
}

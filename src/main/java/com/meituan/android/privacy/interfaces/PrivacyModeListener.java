package com.meituan.android.privacy.interfaces;

/** Told when the user turns privacy mode on or off; returns whether it handled the change. */
public interface PrivacyModeListener {
    boolean onPrivacyModeChanged(boolean privacyMode);
}

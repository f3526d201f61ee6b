package com.meituan.android.privacy.interfaces;

/**
 * Declares no methods; implementing it only tags a type.
 */
public interface PrivacyMarker {

}

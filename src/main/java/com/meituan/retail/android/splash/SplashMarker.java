package com.meituan.retail.android.splash;

/**
 * Marker interface with no methods; implementations are recognized by type.
 */
public interface SplashMarker {
}

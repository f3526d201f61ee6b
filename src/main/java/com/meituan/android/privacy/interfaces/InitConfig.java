package com.meituan.android.privacy.interfaces;

/**
 * What the host app hands to the privacy library at init (PermissionGuardInit.init): the app's
 * logo, shown in the library's permission dialogs.
 */
public abstract class InitConfig {

    /** The logo's drawable resource id, 0 for none. */
    public abstract int getLogoResId();
}

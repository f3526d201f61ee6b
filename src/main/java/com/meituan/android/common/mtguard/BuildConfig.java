package com.meituan.android.common.mtguard;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.meituan.android.common.mtguard";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String MTG_VN = "5.5.7";
    public static final Integer MTG_VC = 557;
    public static final Boolean MTG_DFP_DEBUG = false;
    public static final int VERSION_CODE = 557;
    public static final String VERSION_NAME = "5.5.7";
}

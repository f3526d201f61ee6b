package com.meituan.android.mrn.engine;

import android.content.Context;

/**
 * The bundle-update environment MRN checks against: "product" unless the developer tools stored
 * "test" under the key the updater module names.
 */
public final class MRNEnvUtils {
    public static final String ENV_PRODUCT = "product";
    public static final String ENV_TEST = "test";
    public static final String STORAGE_KEY_CHECK_UPDATE_ENVIRONMENT = "mrn-mrn_check_update_environment";

    private MRNEnvUtils() {
    }

    public static String[] getEnvironments() {
        return new String[]{ENV_PRODUCT, ENV_TEST};
    }

    public static String getEnv(Context context) {
        String env = context.getSharedPreferences("mrn", Context.MODE_PRIVATE)
                .getString(STORAGE_KEY_CHECK_UPDATE_ENVIRONMENT, ENV_PRODUCT);
        return ENV_TEST.equalsIgnoreCase(env) ? ENV_TEST : ENV_PRODUCT;
    }

    /** The update server of the environment. */
    public static String getCheckUpdateHost(Context context) {
        return ENV_TEST.equals(getEnv(context)) ? "https://ddapi.fe.test.example/" : "https://dd.example/";
    }
}

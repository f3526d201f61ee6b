// Stand-in for the verification (Yoda) SDK's net-environment plugin type, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.plugins;

/** Tells the verification SDK which server environment to use (1 = production, 2-4 = test). */
public abstract class NetEnvPlugin {

    public abstract int getNetEnv();
}

/*
 * Activity wrapper around an ordinary Context that answers getPackageManager from that Context, so
 * a permission rationale check that needs an Activity can run without a real one.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * 用来代理普通Context的Activity，供检查权限说明时使用。
 */
public class FakeActivity extends Activity {
    @NonNull
    public final Context context;

    public FakeActivity(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public final PackageManager getPackageManager() {
        return context.getPackageManager();
    }
}

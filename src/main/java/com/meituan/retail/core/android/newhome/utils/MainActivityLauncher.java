/*
 * Builds the Intent that opens the main activity. It defaults to NewMainActivity, but in the
 * retail app with channel info it targets the activity class that the channel names.
 */
package com.meituan.retail.core.android.newhome.utils;

import android.content.Context;
import android.content.Intent;

import com.meituan.retail.android.newhome.newmain.NewMainActivity;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * 打开主 Activity 的 Intent 封装类
 */
public final class MainActivityLauncher {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, getActivityClass());

        // 有渠道配置时改用其指定的主 Activity
        if (AppInitManager.isRetail()) {
            if (AppInitManager.getInstance().getChannelInfo() != null) {
                String mainActivityName = AppInitManager.getInstance().getChannelInfo().getMainActivityName();
                // setClassName replaces the component set by the constructor, so getActivityClass
                // no longer decides the target.
                intent.setClassName(context, mainActivityName);
            }
        }
        return intent;
    }

    public static Class<?> getActivityClass() {
        return NewMainActivity.class;
    }
}

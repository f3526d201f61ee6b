/*
 * Adjusts an AppCompat activity while it is created: configureActionBar shows the support action
 * bar with an up arrow, and fixOrientation, on API 26 only, asks hidden platform code whether the
 * window theme is translucent or floating and, if not, rewrites the orientation in the activity's
 * private ActivityInfo. Neither method keeps state, and configureActionBar returns early on a null
 * activity or action bar.
 */
package com.meituan.android.pay.base.compat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ActivityCompatHelper {

    public static void configureActionBar(AppCompatActivity activity) {
        if (activity == null) return;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) return;
        // Passing one value as both options and mask switches on exactly its bits and leaves all
        // other display options unchanged.
        actionBar.setDisplayOptions(0xe, 0xe);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
    }

    @SuppressLint("DiscouragedPrivateApi")
    public static void fixOrientation(AppCompatActivity activity) {
        // API 26 only: resets the requested orientation unless the window is translucent or floating.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Stays false if any reflection step throws, so a failed check still lets the
            // orientation reset below run.
            boolean translucentOrFloating = false;
            try {
                if (activity != null) {
                    Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
                    Field field = styleableClass.getField("Window");
                    int[] ints = (int[]) field.get(null);
                    TypedArray attributes = activity.obtainStyledAttributes(ints);
                    try {
                        Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                        method.setAccessible(true);
                        // The method is static, hence the null receiver; the finally block
                        // recycles the TypedArray even when invoke throws.
                        translucentOrFloating = (Boolean) method.invoke(null, attributes);
                        method.setAccessible(false);
                    } finally {
                        attributes.recycle();
                    }
                }
            } catch (Exception e) {
                com.alipay.sdk.m.j.b_2.o0("BaseActivity_isTranslucentOrFloating", e);
            }
            if (!translucentOrFloating) {
                try {
                    Field field = Activity.class.getDeclaredField("mActivityInfo");
                    field.setAccessible(true);
                    ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
                    if (activityInfo == null) {
                        return;
                    }
                    // Writes -1 into the orientation field of the activity's own ActivityInfo
                    // object.
                    activityInfo.screenOrientation = -1;
                    field.setAccessible(false);
                } catch (Exception e) {
                    com.alipay.sdk.m.j.b_2.o0("ActivityAdapter_fixOrientation", e);
                }
            }
        }
    }
}

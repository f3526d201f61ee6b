package com.sankuai.waimai.router.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.j;

/**
 * Opens an activity named by its class name, so the class is not loaded when the route is
 * registered.
 */
public class ActivityClassNameHandler extends ActivityHandler {
    private final String className;

    public ActivityClassNameHandler(@NonNull String className) {
        super(Activity.class);
        this.className = className;
    }

    @Override
    public Intent createIntent(@NonNull j request) {
        return new Intent().setClassName(request.b(), className);
    }

    @Override
    public String toString() {
        return "ActivityClassNameHandler(" + className + ")";
    }
}

package com.sankuai.waimai.router.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.RoutingRequest;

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
    public Intent createIntent(@NonNull RoutingRequest request) {
        return new Intent().setClassName(request.context(), className);
    }

    @Override
    public String toString() {
        return "ActivityClassNameHandler(" + className + ")";
    }
}

/*
 * Base for named permission groups that a PermissionGuard checks and requests. Subclasses supply
 * the system permission strings and the grant and rationale checks, while this class keeps display
 * text and a required flag that the chained setters change. onRequestResult turns a request's
 * grant results into one yes-or-no answer and records granted names in the guard's shared
 * hasSysPermissions set.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

/**
 * 抽转共用模块和接口
 */
public abstract class AbstractPermission {

    @NonNull
    public final String name;

    @NonNull
    public final String description;

    /**
     * 权限列表
     */
    public abstract String[] getPermissions();

    @NonNull
    public final PermissionGuard guard;

    public String title;

    public String summary;

    public String hint;

    public boolean required = true;

    /**
     * Title and summary start out equal to the name until the setters replace them, and hint
     * starts null.
     */
    public AbstractPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String description) {
        this.guard = guard;
        this.name = name;
        this.description = description;
        title = name;
        summary = name;
    }

    public abstract boolean isGranted();

    public abstract boolean shouldShowRationale();

    public final AbstractPermission makeOptional() {
        required = false;
        return this;
    }

    public final AbstractPermission setTitle(String title) {
        this.title = title;
        return this;
    }

    public final AbstractPermission setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public final AbstractPermission setHintText(String hintText) {
        this.hint = hintText;
        return this;
    }

    public final String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public final String getSummary() {
        return summary;
    }

    public final String getHintText() {
        return hint;
    }

    public final boolean isRequired() {
        return required;
    }

    @NonNull
    public final String getDescription() {
        return description;
    }

    @NonNull
    @Override
    public final String toString() {
        return "AbstractPermission{mName='" + name + '\'' + '}';
    }

    /**
     * Returns false on null or empty results, or at the first entry that is not
     * PERMISSION_GRANTED, and entries before that one stay cached in hasSysPermissions. For
     * example, results {GRANTED, DENIED} cache only permissions[0] and return false. permissions
     * must be at least as long as grantResults.
     */
    public final boolean onRequestResult(String[] permissions, int[] grantResults, PermissionGuard guardHolder) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            guardHolder.hasSysPermissions.add(permissions[i]);
        }
        return true;
    }
}

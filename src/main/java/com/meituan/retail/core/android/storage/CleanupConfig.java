/*
 * Holds the storage cleanup config read from JSON: a master switch and two lists of cleanup tasks.
 * parse maps a JSON string onto it with the shared Gson instance. equals and hashCode compare all
 * three fields by value, so a caller can tell whether a newly parsed config differs from an
 * earlier one.
 */
package com.meituan.retail.core.android.storage;

import com.meituan.retail.c.android.storage.tasks.CleanupTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CleanupConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("kv_cleanup_tasks")
    public List<CleanupTask> kvCleanupTasks;

    @SerializedName("batch_cleanup_tasks")
    public List<CleanupTask> batchCleanupTasks;

    /**
     * Gson calls this no-argument constructor before filling fields, so a key missing from the
     * JSON leaves an empty list rather than null.
     */
    public CleanupConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 4206520)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 4206520);
        } else {
            this.kvCleanupTasks = new ArrayList(0);
            this.batchCleanupTasks = new ArrayList(0);
        }
    }

    public static CleanupConfig parse(String configStr) {
        if (PatchProxy.isSupport(new Object[]{configStr}, null, changeQuickRedirect, 1108731)) {
            return (CleanupConfig) PatchProxy.accessDispatch(new Object[]{configStr}, null, changeQuickRedirect, 1108731);
        }
        try {
            Gson gson = GsonHolder.getGson();
            // A null or empty string makes Gson return null instead of throwing, so the result can
            // be null.
            return gson.fromJson(configStr, CleanupConfig.class);
        } catch (JsonSyntaxException e) {
            return new CleanupConfig();
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (PatchProxy.isSupport(new Object[]{other}, this, changeQuickRedirect, 5326929)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{other}, this, changeQuickRedirect, 5326929)).booleanValue();
        }
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        CleanupConfig that = (CleanupConfig) other;
        // Lists are compared element by element in order, so the same tasks in another order make
        // the configs differ.
        if (this.enabled != that.enabled || !this.kvCleanupTasks.equals(that.kvCleanupTasks) || !this.batchCleanupTasks.equals(that.batchCleanupTasks)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 7379112)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 7379112)).intValue();
        }
        Object[] arrObj = {Boolean.valueOf(this.enabled), this.kvCleanupTasks, this.batchCleanupTasks};
        // Hashes the same three fields that equals compares, so equal configs give equal hashes.
        return Objects.hash(arrObj);
    }
}

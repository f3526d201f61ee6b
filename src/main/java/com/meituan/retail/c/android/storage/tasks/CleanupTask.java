package com.meituan.retail.c.android.storage.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;
import com.meituan.msc.extern.MSCEnvHelper;

import java.util.List;
import java.util.Objects;

/**
 * One storage cleanup of the remote cleanup config: removes the listed keys from one storage
 * file of the app, or every key of it when none is listed.
 */
public final class CleanupTask {
    @SerializedName("name")
    public String name;

    @SerializedName("keys")
    public List<String> keys;

    public void run() {
        Context context = MSCEnvHelper.getContext();
        if (context == null || name == null || name.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (keys == null || keys.isEmpty()) {
            editor.clear();
        } else {
            for (String key : keys) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CleanupTask)) {
            return false;
        }
        CleanupTask that = (CleanupTask) other;
        return Objects.equals(name, that.name) && Objects.equals(keys, that.keys);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, keys);
    }
}

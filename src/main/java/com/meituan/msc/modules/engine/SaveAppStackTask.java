/*
 * Writes a list of app-stack JSON objects to shared preferences as one JSON array string, under
 * the key LocalAppStackHelper reads when it first loads its history.
 */
package com.meituan.msc.modules.engine;

import android.content.SharedPreferences;

import com.meituan.msc.extern.MSCEnvHelper;

import java.util.List;

import org.json.JSONArray;

public final class SaveAppStackTask implements Runnable {
    public final List appStack;

    public SaveAppStackTask(List list) {
        this.appStack = list;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor edit = MSCEnvHelper.getSharedPreferences("msc_local_app_stack").edit();
        edit.putString("msc_local_app_stack", new JSONArray(this.appStack).toString());
        // commit writes synchronously on the thread running the task, and its boolean result is
        // ignored.
        edit.commit();
    }
}

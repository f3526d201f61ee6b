/*
 * Keeps pending upload tasks in memory, keyed by task id, and mirrors them as one JSON array in
 * legacy shared preferences. init loads the saved array once. updateTask records a task's new
 * state. getPendingTasks hands out tasks that are new or have failed, marks them as in progress
 * and counts the attempt. saveTasks rewrites the stored array. Before init runs, updates change
 * memory only and getPendingTasks returns an empty list.
 */
package com.dianping.networklog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.util.LogPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadTaskStore {
    @VisibleForTesting
    public ConcurrentHashMap<String, PendingLog> tasks = new ConcurrentHashMap<>();
    @VisibleForTesting
    public AtomicBoolean uploading = new AtomicBoolean(false);
    @VisibleForTesting
    public volatile boolean initialized;
    @VisibleForTesting
    public SharedPreferences preferences;

    public static final class SingletonHolder {
        public static final UploadTaskStore instance = new UploadTaskStore();
    }

    public static UploadTaskStore getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Synchronized and guarded by initialized, so preferences are read only once. Entries that
     * fail isValid are skipped. A JSONException stops loading at the point it occurs and keeps
     * entries already added. initialized is set even after such an error.
     */
    public final synchronized void init(Context context) {
        if (!initialized) {
            this.preferences = LogPreferences.getLegacyPreferences(context);
            String savedTasks = null;
            if (this.preferences != null) {
                savedTasks = this.preferences.getString("SHAREPREFERENCES_FILE_KEY_1_NEW", null);
            }
            if (!TextUtils.isEmpty(savedTasks)) {
                try {
                    JSONArray taskArray = new JSONArray(savedTasks);
                    for (int i = 0; i < taskArray.length(); i++) {
                        PendingLog fromJson = PendingLog.fromJson(taskArray.getJSONObject(i));
                        if (fromJson.isValid()) {
                            this.tasks.put(fromJson.taskId, fromJson);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            initialized = true;
        }
    }

    @VisibleForTesting
    public UploadTaskStore() {
    }

    /**
     * sendAction.sendFileDir is iterated, so it must not be null. A successful upload removes the
     * task. Otherwise, a task already stored gets only its state replaced, and its retryCount and
     * other fields are kept. An unknown task is stored as new with the default retryCount.
     */
    public final void updateTask(SendAction sendAction, PendingLog.UploadState uploadState) {
        ArrayList filePaths = new ArrayList();
        for (File file : sendAction.sendFileDir) {
            filePaths.add(file.getAbsolutePath());
        }
        PendingLog pendingLog = new PendingLog();
        pendingLog.isMustWifi = sendAction.isMustWifi;
        pendingLog.maxFileSize = sendAction.maxFileSize;
        pendingLog.sendDate = sendAction.sendDate;
        pendingLog.taskId = sendAction.taskId;
        pendingLog.source = sendAction.source;
        pendingLog.logType = sendAction.sendType;
        pendingLog.force = sendAction.isForce;
        pendingLog.filePaths = filePaths;
        pendingLog.state = uploadState;
        if (uploadState == PendingLog.UploadState.UPLOAD_SUCCESS) {
            this.tasks.remove(pendingLog.taskId);
        } else {
            if (this.tasks.containsKey(pendingLog.taskId)) {
                // retryCount is raised only by getPendingTasks, so a task is dropped on the first
                // failure reported after it has been handed out four times.
                PendingLog storedLog = this.tasks.get(pendingLog.taskId);
                storedLog.state = pendingLog.state;
                // a task that still fails after four attempts is dropped
                if (storedLog.state == PendingLog.UploadState.UPLOAD_FAIL && storedLog.retryCount >= 4) {
                    this.tasks.remove(storedLog.taskId);
                }
            }
            else this.tasks.put(pendingLog.taskId, pendingLog);
        }
        // Without init the preferences may still be unset, so the change stays in memory only.
        if (!this.initialized) {
            return;
        }
        saveTasks();
    }

    public final List<PendingLog> getPendingTasks() {
        LinkedList pendingTasks = new LinkedList();
        if (!this.initialized) {
            return pendingTasks;
        }
        // The flag makes a concurrent caller get an empty list instead of receiving the same tasks
        // twice. The flag is released after the scan.
        if (this.uploading.compareAndSet(false, true)) {
            Enumeration<PendingLog> elements = this.tasks.elements();
            while (elements.hasMoreElements()) {
                PendingLog nextElement = elements.nextElement();
                if (nextElement.state == PendingLog.UploadState.NONE || nextElement.state == PendingLog.UploadState.UPLOAD_FAIL) {
                    nextElement.state = PendingLog.UploadState.UPLOAD_ING;
                    // This count is what the drop rule in updateTask checks.
                    nextElement.retryCount++;
                    pendingTasks.add(nextElement);
                }
            }
            // Persists the in-progress state and the new counts so both survive a restart.
            if (!pendingTasks.isEmpty()) {
                saveTasks();
            }
            this.uploading.set(false);
        }
        return pendingTasks;
    }

    @VisibleForTesting
    public final void saveTasks() {
        SharedPreferences.Editor editor;
        if (this.tasks.isEmpty()) {
            if (this.preferences == null) {
                return;
            }
            editor = this.preferences.edit().remove("SHAREPREFERENCES_FILE_KEY_1_NEW");
        } else {
            Enumeration<PendingLog> elements = this.tasks.elements();
            JSONArray taskArray = new JSONArray();
            while (elements.hasMoreElements()) {
                JSONObject json = PendingLog.toJson(elements.nextElement());
                if (json != null) {
                    taskArray.put(json);
                }
            }
            if (this.preferences == null) {
                return;
            }
            editor = this.preferences.edit().putString("SHAREPREFERENCES_FILE_KEY_1_NEW", taskArray.toString());
        }
        editor.apply();
    }
}

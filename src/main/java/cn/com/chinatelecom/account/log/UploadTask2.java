/*
 * Performs one upload round for a batch handed over by LogStore.submitUpload. loadPendingLogs
 * merges cached and new entries, encodeLogs posts them, and the response's "code" decides whether
 * the batch is cached again or the cache is cleared.
 */
package cn.com.chinatelecom.account.log;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.passport.unlock.UnlockManager;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public final class UploadTask2 implements Runnable {
    public final Context context;
    public final List logs;
    public final int mode;

    public UploadTask2(Context context, List logs, int mode) {
        this.context = context;
        this.logs = logs;
        this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            Queue pending = LogStore.loadPendingLogs(this.context, this.logs, this.mode);
            // The cast holds because loadPendingLogs returns a ConcurrentLinkedQueue.
            ConcurrentLinkedQueue concurrentLinkedQueue = (ConcurrentLinkedQueue) pending;
            if (concurrentLinkedQueue.isEmpty()) {
                return;
            }
            String response = LogStore.encodeLogs(this.context, pending);
            JSONObject responseJson = null;
            // Stays -1 when the response is empty, is not JSON or lacks "code", so each of these
            // counts as a failure.
            int code = -1;
            try {
                if (!TextUtils.isEmpty(response)) {
                    responseJson = new JSONObject(response);
                    code = responseJson.getInt("code");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 上报失败时写回本地缓存，成功时清空缓存
            if (responseJson == null || code != 0) {
                // mode is passed on, so saveLogs applies the same rt filter that loadPendingLogs
                // used.
                LogStore.saveLogs(this.context, pending, this.mode);
            } else {
                UnlockManager.writeLogFile(this.context, "");
                concurrentLinkedQueue.clear();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}

/*
 * Keeps a small encrypted file of log texts that failed to upload and merges it with new logs
 * before each upload. submitUpload reads the stored level and hands the list to an UploadTask2.
 * That task calls loadPendingLogs to read, decode and empty the file and to add new entries
 * according to the level. It then calls encodeLogs to post the batch, and saveLogs to write the
 * batch back if the post fails. The level stored by setLogLevel decides which entries are added
 * and kept at each step.
 */
package cn.com.chinatelecom.account.log;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.codec.Codec;
import cn.com.chinatelecom.account.api.task.TaskExecutor;
import cn.com.chinatelecom.account.api.util.PrefsStore;
import cn.com.chinatelecom.account.api.util.ServerConfig;

import com.meituan.passport.unlock.UnlockManager;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogStore extends TaskExecutor {
    // 合并本地缓存与新日志，最多保留 10 条
    public static Queue loadPendingLogs(Context context, List list, int i) {
        ConcurrentLinkedQueue concurrentLinkedQueue;
        synchronized (LogStore.class) {
            concurrentLinkedQueue = new ConcurrentLinkedQueue();
            // Entries saved by an earlier failed upload come first in the queue, ahead of the new
            // ones.
            String stored = UnlockManager.readLogFile(context);
            if (!TextUtils.isEmpty(stored)) {
                byte[] encrypted = Codec.decode(stored);
                byte[] decrypted = Helper.dneulret(encrypted);
                String decryptedText = new String(decrypted);
                try {
                    JSONArray storedArray = new JSONArray(decryptedText);
                    int length = storedArray.length();
                    // index <= 10 lets up to 11 stored entries through, and the trim below cuts them
                    // to 10. For example, 15 stored entries become 11 read, then 10 kept.
                    for (int index = 0; index < length && index <= 10; index++) {
                        JSONObject storedEntry = storedArray.getJSONObject(index);
                        if (storedEntry != null) {
                            concurrentLinkedQueue.add(storedEntry.toString());
                        }
                    }
                    // The file is emptied once it is read, so entries live only in the returned
                    // queue until saveLogs writes them back. On a parse failure this line is
                    // skipped and the file is left as it was.
                    UnlockManager.writeLogFile(context, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (i == -1) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    String entry = (String) it.next();
                    try {
                        // Entries that are not JSON or that lack an "rt" value are dropped at this
                        // level.
                        if (new JSONObject(entry).getInt("rt") != 0) {
                            concurrentLinkedQueue.add(entry);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else if (i == 0) {
                // Any level other than -1 and 0 adds none of the new entries.
                concurrentLinkedQueue.addAll(list);
            }
            // poll() drops from the head, so the oldest stored entries go first. For example, 4
            // stored plus 9 new make 13, and the 3 oldest stored ones are dropped.
            while (concurrentLinkedQueue.size() > 10) {
                concurrentLinkedQueue.poll();
            }
        }
        return concurrentLinkedQueue;
    }

    public static void saveLogs(Context context, Queue queue, int i) {
        JSONArray kept = new JSONArray();
        if (!queue.isEmpty()) {
            Iterator it = queue.iterator();
            int count = 0;
            while (it.hasNext()) {
                String entry = (String) it.next();
                try {
                    JSONObject log = new JSONObject(entry);
                    // At level -1, entries with rt 0 are skipped and do not count toward the
                    // limit; an entry that fails to parse is not kept but does count.
                    if (i == -1 && log.getInt("rt") == 0) {
                        continue;
                    } else {
                        kept.put(log);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                count++;
                // Stops after 11 counted entries.
                if (count > 10) {
                    break;
                }
            }
        }
        String encrypted = "";
        if (kept.length() > 0) {
            try {
                encrypted = Helper.eneulret(kept.toString());
            } catch (Exception e2) {
                e2.printStackTrace();
                // A null here and an empty array both cause the check below to return without
                // writing, leaving the file as loadPendingLogs left it.
                encrypted = null;
            }
        }
        if (TextUtils.isEmpty(encrypted)) {
            return;
        }
        UnlockManager.writeLogFile(context, encrypted);
    }

    // 加密日志并上报，返回服务端响应
    public static String encodeLogs(Context context, Queue queue) {
        JSONArray logs = new JSONArray();
        // body is "[]", the text of the still-empty array, and it stays the payload if the
        // encryption below throws.
        String body = logs.toString();
        if (!queue.isEmpty()) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                try {
                    logs.put(new JSONObject((String) it.next()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (logs.length() <= 0) {
            // No request is made when no queued entry parses as JSON.
            return "";
        }
        String json = logs.toString();
        String payload = body;
        if (!TextUtils.isEmpty(json)) {
            try {
                // The output of Helper.guulam is URL-encoded as UTF-8 before it is posted.
                payload = URLEncoder.encode(Helper.guulam(context, json), "UTF-8");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Returns the server text, or an empty string when httpPost gets no 200 response.
        return LogUtil2.httpPost(ServerConfig.getLogUrl(), payload);
    }

    // -2 关闭上报，-1 仅上报 rt 非 0 的记录，0 全部上报
    public static void setLogLevel(Context context, String levelName) {
        int level;
        switch (levelName) {
            case "OFF":
                level = -2;
                break;
            case "ERROR":
                level = -1;
                break;
            case "ALL":
            default:
                // Any name other than "OFF" and "ERROR" stores 0.
                level = 0;
                break;
        }
        try {
            PrefsStore.putInt(context, "key_c_l_l_v", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submitUpload(Context context, List<String> list) {
        int i;
        try {
            // The level falls back to 0 when no value is stored or the read throws.
            i = PrefsStore.getInt(context, "key_c_l_l_v", 0);
        } catch (Throwable th) {
            th.printStackTrace();
            i = 0;
        }
        if (i == -2) {
            return;
        }
        // The upload runs through TaskExecutor, not on the calling thread.
        TaskExecutor.execute(new UploadTask2(context, list, i));
    }
}

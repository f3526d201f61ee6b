/*
 * Collects report entries in memory, one per id, and batches finished ones into an upload. Callers
 * get or create an entry with getSession and annotate it through recordResult and
 * recordSessionData. They then either archiveSession it, which moves it to the finished list and
 * arms one delayed timer, or finishSession it, which keeps only the latest one in currentSession.
 * When the timer fires, flushAll turns each pending entry into its toString text and passes the
 * list to LogStore.submitUpload. Every read and write of the static fields happens under the
 * ReportManager2 class lock.
 */
package cn.com.chinatelecom.account.api.util;

import android.content.Context;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.log.LogStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ReportManager2 {
    private static final String TAG = "f";
    /**
     * Entries moved here by archiveSession wait for the next flush; flushAll empties the list
     * after copying their text.
     */
    private static List<ReportEntry> finishedSessions = new ArrayList<>();
    /**
     * Holds only the entry most recently passed to finishSession. A later call replaces it, and
     * flushAll uploads and clears it.
     */
    private static ReportEntry currentSession = null;
    /**
     * Open entries keyed by id; getSession adds to it, and archiveSession and finishSession remove
     * from it.
     */
    private static Map<String, ReportEntry> sessions = new HashMap();
    /**
     * 1 while a flush timer is pending, 0 otherwise; this keeps archiveSession from arming a
     * second timer before the first one runs.
     */
    private static int flushScheduled = 0;

    public static synchronized void recordSessionData(String broadcastId, JSONObject mapStep, String sessionStatus) {
        try {
            // An open entry gets only the status; mapStep is used only for entries already
            // archived but not yet flushed.
            if (sessions.containsKey(broadcastId)) {
                sessions.get(broadcastId).addRecord(sessionStatus);
            }
            else if (finishedSessions.size() > 0) {
                for (ReportEntry elsaSession : finishedSessions) {
                    if (elsaSession.getSessionId() != null && elsaSession.getSessionId().equals(broadcastId) && mapStep != null) {
                        // Removes the "data" key from the caller's own mapStep object before its
                        // text is recorded. Every archived entry with a matching id gets both
                        // records, and an id found nowhere records nothing.
                        mapStep.remove("data");
                        elsaSession.addRecord(mapStep.toString());
                        elsaSession.addRecord(sessionStatus);
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }


    public static synchronized void finishSession(String broadcastId) {
        try {
            if (sessions.containsKey(broadcastId)) {
                // The entry is not added to finishedSessions. It reaches an upload only through
                // currentSession, and only if no other finishSession call replaces it before
                // flushAll runs.
                currentSession = sessions.get(broadcastId);
                currentSession.finish();
                sessions.remove(broadcastId);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    public static void recordResult(String broadcastId, JSONObject message, String sessionStatus) {
        try {
            int statusCode = message.optInt("result");
            String statusMessage = message.optString("msg");
            if(statusCode == 0){
                // A result of 0 stores no error detail; any other code also attaches sessionStatus
                // as the error detail.
                getSession(broadcastId).setResult(statusCode).setMessage(statusMessage);
            }else {
                getSession(broadcastId).setResult(statusCode).setMessage(statusMessage).setErrorDetail(sessionStatus);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static synchronized ReportEntry getSession(String broadcastId) {
        try {
            ReportEntry engineStepRecord = null;
            if (sessions.containsKey(broadcastId)) {
                engineStepRecord = sessions.get(broadcastId);
            }
            // Creates and registers an entry on first use, so later calls with the same id share
            // it.
            if (engineStepRecord == null) {
                engineStepRecord = new ReportEntry(broadcastId);
                sessions.put(broadcastId, engineStepRecord);
            }
            return engineStepRecord;
        }catch (Throwable t){
            t.printStackTrace();
        }
        // Reached only after an exception; the returned entry is not stored in sessions, so
        // records written to it are not kept.
        return new ReportEntry(broadcastId);
    }

    // 结束会话并在 8 秒后统一上报
    public static void archiveSession(String broadcastId) {
        try {
            synchronized(ReportManager2.class) {
                if (sessions.containsKey(broadcastId)) {
                    ReportEntry info = sessions.get(broadcastId);
                    info.finish();
                    finishedSessions.add(info);
                    sessions.remove(broadcastId);
                }

                // Returns without scheduling when a timer is already pending or nothing is
                // waiting. For example, three archives within 8 seconds arm one timer and go out
                // in one upload.
                if (flushScheduled != 1 && !finishedSessions.isEmpty()) {
                    flushScheduled = 1;
                } else {
                    return;
                }
            }

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The context is read when the timer fires, not when the timer is scheduled.
                    flush(CtAuth.mContext);
                }
            };
            new Timer().schedule(task, 8000L);
        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    public static void flush(Context context) {
        flushAll(context);
    }



    private static void flushAll(Context context) {
        if(context == null){
            synchronized (ReportManager2.class) {
                // Without a context nothing is uploaded, but the flag is reset so the next
                // archiveSession can schedule again; the waiting entries stay in the list.
                flushScheduled = 0;
            }
            return;
        }
        try {
            ArrayList<String> recordKeys = new ArrayList<>();
            List<ReportEntry> tmpRecords;
            synchronized (ReportManager2.class) {
                if (currentSession != null) {
                    recordKeys.add(currentSession.toString());
                    currentSession = null;
                }
                // Same list object as finishedSessions, so the texts are copied before clear()
                // runs in the same locked block.
                tmpRecords = finishedSessions;
                for (ReportEntry record : tmpRecords) {
                    recordKeys.add(record.toString());
                }
                flushScheduled = 0;
                finishedSessions.clear();
            }
            if (recordKeys.isEmpty()) {
                return;
            }
            // Called outside the lock, so handing off the upload does not hold up threads that are
            // recording new data.
            LogStore.submitUpload(context, recordKeys);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setLogLevel(Context context, String logLevelStr) {
        LogStore.setLogLevel(context,logLevelStr);
    }
}

/*
 * Builds NetworkLogModel requests. The two write builders stamp the calling thread's name, id and
 * main-thread flag onto a WriteAction, so they must run on the thread that produced the log. The
 * send builder turns an upload date and optional cache directories into a SendAction with a file
 * list.
 */
package com.dianping.networklog;

import android.os.Looper;

import com.dianping.networklog.util.LogFileKeys;
import com.dianping.networklog.util.LogIndexManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dianping.com.nvlinker.AppContextProvider;

public final class NetworkLogModelFactory {

    public static NetworkLogModel createWriteModel(int type, String tag, String[] logs, long startTime, long endTime) {
        String threadName = Thread.currentThread().getName();
        // With useThreadPthreadId set, the kernel thread id from Process.myTid is stored,
        // otherwise the Java thread id; isMainThread is 1 only when called on the main looper's
        // thread.
        long threadId = LoganConfig.useThreadPthreadId ? android.os.Process.myTid() : Thread.currentThread().getId();
        int isMainThread = Looper.getMainLooper() == Looper.myLooper() ? 1 : 0;
        NetworkLogModel model = new NetworkLogModel();
        model.action = NetworkLogModel.NetworkLogAction.WRITE;
        WriteAction writeAction = new WriteAction();
        // Each regular write takes the next index from LogIndexManager. The tag argument is stored
        // as content, the thread name as tag, and logs as tags.
        writeAction.logIndex = LogIndexManager.nextIndex();
        writeAction.content = tag;
        writeAction.startTime = startTime;
        writeAction.time = endTime;
        writeAction.type = type;
        writeAction.isMainThread = isMainThread;
        writeAction.threadId = threadId;
        writeAction.tag = threadName;
        writeAction.tags = logs;
        model.writeAction = writeAction;
        return model;
    }

    public static NetworkLogModel createWriteModelWithFlush(int type, String tag, String[] logs, String localId) {
        String threadName = Thread.currentThread().getName();
        long threadId = LoganConfig.useThreadPthreadId ? android.os.Process.myTid() : Thread.currentThread().getId();
        int isMainThread = Looper.getMainLooper() == Looper.myLooper() ? 1 : 0;
        NetworkLogModel model = new NetworkLogModel();
        model.action = NetworkLogModel.NetworkLogAction.WRITE;
        WriteAction writeAction = new WriteAction();
        // Unlike createWriteModel, the index is fixed at 0, the times come from the current date
        // and clock rather than from arguments, and the model is flagged isWarn with localId as
        // bizId; its action is still WRITE.
        writeAction.logIndex = 0L;
        writeAction.content = tag;
        writeAction.startTime = LogFileKeys.currentDate();
        writeAction.time = System.currentTimeMillis();
        writeAction.type = type;
        writeAction.isMainThread = isMainThread;
        writeAction.threadId = threadId;
        writeAction.tag = threadName;
        writeAction.tags = logs;
        writeAction.isWarn = true;
        writeAction.bizId = localId;
        model.writeAction = writeAction;
        return model;
    }

    public static NetworkLogModel createSendModel(String sendDate, String taskId, boolean isMustWifi, int maxFileSize, int reason, boolean isRetry, boolean isReport, String sequence, String taskKey, List<String> cacheDirs, long receivePushTime) {
        // When the parsed date is below 1, no model is built and null is returned, so callers must
        // check for null.
        long uploadDate = LogFileKeys.parseDate(sendDate);
        if (uploadDate < 1) {
            return null;
        }

        NetworkLogModel network = new NetworkLogModel();
        SendAction sendAction = new SendAction();
        // For reason 2 the task id comes from AppContextProvider when it is available. The passed
        // id is always kept as unionId.
        if (reason == 2 && AppContextProvider.isAvailable()) {
            sendAction.taskId = AppContextProvider.getTaskId();
        } else {
            sendAction.taskId = taskId;
        }
        // The file name is the parsed date number written as a decimal string.
        sendAction.fileName = "" + uploadDate;
        sendAction.unionId = taskId;
        sendAction.sendType = reason;
        sendAction.isRetry = isRetry;
        sendAction.maxFileSize = maxFileSize;
        sendAction.isMustWifi = isMustWifi;
        sendAction.sendDate = sendDate;
        sendAction.isForce = isReport;
        sendAction.source = sequence;
        sendAction.bizId = taskKey;
        sendAction.receivePushTime = receivePushTime;
        // Each path that is an existing directory with files adds the directory to sendFileDir and
        // adds one FileInfo per existing file, labelled with the directory's parent name and the
        // file name. An existing empty directory is deleted, and an exception on one path is
        // ignored before moving to the next. With null or empty cacheDirs, files and sendFileDir
        // are left unset.
        if (cacheDirs != null && cacheDirs.size() > 0) {
            ArrayList<File> dirList = new ArrayList<>();
            ArrayList<SendAction.FileInfo> fileItems = new ArrayList<>();
            for (String path : cacheDirs) {
                try {
                    File dir = new File(path);
                    if (dir.exists() && dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        if (files != null && files.length != 0) {
                            dirList.add(dir);
                            for (File file : files) {
                                if (file.exists()) {
                                    String name = file.getName();
                                    fileItems.add(new SendAction.FileInfo(file, dir.getParentFile().getName(), name));
                                }
                            }
                            // The continue skips the delete below, so only directories without
                            // files are removed.
                            continue;
                        }
                        // 空目录直接删除
                        dir.delete();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            sendAction.files = fileItems;
            sendAction.sendFileDir = dirList;
        }
        network.action = NetworkLogModel.NetworkLogAction.SEND;
        network.sendAction = sendAction;
        return network;
    }

}

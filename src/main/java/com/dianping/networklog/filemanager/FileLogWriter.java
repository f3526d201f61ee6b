package com.dianping.networklog.filemanager;

/**
 * The two write paths of a process's log files: ordinary logs, and warn logs kept apart for the
 * whitelisted businesses. Both return the protocol's status code.
 */
public interface FileLogWriter {

    int writeLog(int logType, String content, long timeInMillis, long threadId, String threadName,
                 long sequence, int level, String header, long logIndex);

    int writeWarn(int logType, String content, long timeInMillis, long threadId, String threadName,
                  long sequence, int level, String header, long logIndex);
}

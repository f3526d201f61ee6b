package com.dianping.networklog;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * One log entry on its way from LoganCenter to the file writer: NetworkLogModelFactory fills it,
 * LoganWorker hands its fields to the protocol. tag holds the writing thread's name and tags the
 * names the entry is filed under; isWarn entries belong to the business bizId.
 */
public final class WriteAction {
    public int type;
    public String content;
    /** Time of the event the entry records. */
    public long startTime;
    /** Time the entry is written with. */
    public long time;
    public long threadId;
    public String tag;
    public long pid;
    public int level;
    public int isMainThread;
    public long logIndex;
    public String[] tags;
    public boolean isWarn;
    public String bizId;

    public boolean isValid() {
        return !TextUtils.isEmpty(content);
    }

    @Override
    public String toString() {
        return "WriteAction{type=" + type + ", time=" + time + ", thread=" + tag + ", tags=" + Arrays.toString(tags)
                + ", isWarn=" + isWarn + ", bizId=" + bizId + ", logIndex=" + logIndex + '}';
    }
}

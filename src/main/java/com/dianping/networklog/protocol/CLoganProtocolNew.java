/*
 * Routes each log call to a CLoganProtocol writer chosen by its log type, so every type keeps its
 * own files and state. Writers live in a SparseArray keyed by type and are made on first use by
 * any method, not only cInit; every other call just forwards its arguments to that type's writer.
 */
package com.dianping.networklog.protocol;

import android.util.SparseArray;

import java.io.File;

/**
 * Stand-in for the native multi-instance log protocol: one plain Java CLoganProtocol writer per
 * log type that has a space of its own, in the subdirectory named by the type.
 */
public class CLoganProtocolNew {

    private final SparseArray<CLoganProtocol> writers = new SparseArray<>();

    /**
     * Synchronized so two threads asking for a new type at once get one shared writer rather than
     * two.
     */
    private synchronized CLoganProtocol writer(int type) {
        CLoganProtocol writer = writers.get(type);
        if (writer == null) {
            writer = new CLoganProtocol();
            writers.put(type, writer);
        }
        return writer;
    }

    public int cInit(String dirPath, String backupDirPath, int maxFileLen, String uploadKey, int flag, int type) {
        // Both directories get the type as a subdirectory: type 3 with "/logs" gives "/logs/3".
        return writer(type).cInit(dirPath + File.separator + type, backupDirPath + File.separator + type,
                maxFileLen, uploadKey, flag);
    }

    public int cOpen(String out, int type) {
        return writer(type).cOpen(out);
    }

    public int cWrite(int type, String content, long timeInMillis, long threadId, String threadName,
                      long sequence, int level, String header, int[] localError, long validFlag) {
        return writer(type).cWrite(type, content, timeInMillis, threadId, threadName, sequence, level, header,
                localError, validFlag);
    }

    public void cFlush(int type) {
        writer(type).cFlush();
    }

    public long cCurrentLength(int type) {
        return writer(type).cCurrentLength();
    }

    public void cSetMaxFileLen(long size, int type) {
        writer(type).cSetMaxFileLen(size);
    }
}

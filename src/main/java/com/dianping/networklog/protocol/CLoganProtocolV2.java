package com.dianping.networklog.protocol;

/**
 * Stand-in for the native second log instance (warn logs): the same plain Java writer as
 * CLoganProtocol, under the member names its callers use.
 */
public class CLoganProtocolV2 {

    private final CLoganProtocol writer = new CLoganProtocol();

    public int init(String dirPath, String backupDirPath, int maxFileLen, String uploadKey) {
        return writer.cInit(dirPath, backupDirPath, maxFileLen, uploadKey, 0);
    }

    public int open(String out) {
        return writer.cOpen(out);
    }

    public int write(int type, String content, long timeInMillis, long threadId, String threadName,
                     long sequence, int level, String header, int[] localError, long validFlag) {
        return writer.cWrite(type, content, timeInMillis, threadId, threadName, sequence, level, header, localError, validFlag);
    }

    public void flush() {
        writer.cFlush();
    }

    public long getCurrentLength() {
        return writer.cCurrentLength();
    }

    public void setMaxFileLen(long size) {
        writer.cSetMaxFileLen(size);
    }
}

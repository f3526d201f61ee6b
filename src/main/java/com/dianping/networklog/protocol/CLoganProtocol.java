package com.dianping.networklog.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native log protocol library (liblogan), which can't be had: a plain Java writer
 * with the members the protocol classes call. Each entry is appended to the open log file as one
 * line of JSON (c: content, f: type, l: time, n: thread name, i: thread id, s: sequence, v: level,
 * h: header), unencrypted. Error codes follow the native ones: -4030 when the file is full.
 */
public class CLoganProtocol {

    public static final int OK = 0;
    public static final int NOT_OPENED = -4010;
    public static final int OVERSIZE = -4030;
    public static final int IO_ERROR = -4040;

    private File dir;
    private long maxFileLen;
    private String uploadKey = "";
    private File file;
    private Writer writer;
    private boolean debug;

    /** The protocol is plain Java now, so there is no native library to load. */
    public static void loadLibrary() {
    }

    public synchronized int cInit(String dirPath, String backupDirPath, int maxFileLen, String uploadKey, int flag) {
        dir = new File(dirPath);
        dir.mkdirs();
        this.maxFileLen = maxFileLen;
        this.uploadKey = uploadKey == null ? "" : uploadKey;
        return OK;
    }

    public synchronized int cOpen(String out) {
        if (dir == null) {
            return NOT_OPENED;
        }
        closeWriter();
        file = new File(dir, out);
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
            return OK;
        } catch (IOException e) {
            file = null;
            return IO_ERROR;
        }
    }

    public int cWrite(int type, String content, long timeInMillis, long threadId, String threadName,
                      long sequence, int level, String header, int[] localError, long validFlag) {
        return append(type, content, timeInMillis, threadId, threadName, sequence, level, header, localError, false);
    }

    public int cWriteFlush(int type, String content, long timeInMillis, long threadId, String threadName,
                           long sequence, int level, String header, int[] localError, long validFlag) {
        return append(type, content, timeInMillis, threadId, threadName, sequence, level, header, localError, true);
    }

    private synchronized int append(int type, String content, long timeInMillis, long threadId, String threadName,
                                    long sequence, int level, String header, int[] localError, boolean flush) {
        int code;
        if (writer == null) {
            code = NOT_OPENED;
        } else if (maxFileLen > 0 && file.length() >= maxFileLen) {
            code = OVERSIZE;
        } else {
            try {
                JSONObject line = new JSONObject();
                line.put("c", content);
                line.put("f", type);
                line.put("l", timeInMillis);
                line.put("n", threadName);
                line.put("i", threadId);
                line.put("s", sequence);
                line.put("v", level);
                if (header != null) {
                    line.put("h", header);
                }
                writer.write(line.toString());
                writer.write('\n');
                // Written through, so the line is in the file once the call returns.
                writer.flush();
                code = OK;
            } catch (JSONException | IOException e) {
                code = IO_ERROR;
            }
        }
        if (localError != null && localError.length > 0) {
            localError[0] = code;
        }
        if (debug && code != OK) {
            android.util.Log.d("CLoganProtocol", "write " + type + " -> " + code);
        }
        return code;
    }

    public synchronized void cFlush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    /** Length of the open file, or -5 when none is open. */
    public synchronized long cCurrentLength() {
        return file == null ? -5 : file.length();
    }

    public synchronized void cSetMaxFileLen(long size) {
        maxFileLen = size;
    }

    public void cSetDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** The key given to cInit; nothing is encrypted, so no key is made. */
    public String cGetUplaodKey() {
        return uploadKey;
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}

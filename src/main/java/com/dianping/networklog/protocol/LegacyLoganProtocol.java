/*
 * Sends logs from the process-wide logger to native writers. A CLoganProtocol instance is always
 * used, and a CLoganProtocolV2 instance is used too when the process is whitelisted at
 * construction. Calls must come in the order init, then open, then any write, flush or size call,
 * and each step returns early if the one before it has not finished. write goes only to V2 and
 * writeOrFlush goes only to the first instance. On the -4030 oversize code, either path calls
 * handleOversize, which writes one warning per flag key, tracked in oversizeFlags. An
 * UnsatisfiedLinkError from a native call is caught, and the method then returns 0, -5 or "", or
 * does nothing.
 */
package com.dianping.networklog.protocol;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.LogWriteListener;
import com.dianping.networklog.Logan;
import com.dianping.networklog.LoganConfig2;
import com.dianping.networklog.util.LoganEnvironment;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 原有全局日志实例的实现
 */
public final class LegacyLoganProtocol implements LoganProtocol {

    /**
     * Always-present native writer; it receives every writeOrFlush call, every oversize warning
     * and the upload-key request.
     */
    @VisibleForTesting
    public CLoganProtocol protocol = new CLoganProtocol();
    /**
     * Stays null unless the process was whitelisted when this object was built, so every use is
     * null-checked.
     */
    public CLoganProtocolV2 protocolV2;
    @VisibleForTesting
    public boolean initialized, opened;
    public LogWriteListener callback;
    /**
     * Keys are "new_50001" or "new_99"; a key's presence means its oversize warning was already
     * written.
     */
    public final ConcurrentHashMap<String, Boolean> oversizeFlags = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the shared instance is built when getInstance first touches this class.
     */
    public static final class InstanceHolder {
        public static final LegacyLoganProtocol instance = new LegacyLoganProtocol();
    }

    public static LegacyLoganProtocol getInstance() {
        return InstanceHolder.instance;
    }

    public LegacyLoganProtocol() {
        if (LoganConfig2.isProcessWhitelisted()) {
            protocolV2 = new CLoganProtocolV2();
        }
    }

    @Override
    public int write(int logType,
                     String content,
                     long timeInMillis,
                     long threadId,
                     String threadName,
                     long sequence,
                     int userWriteType,
                     String header,
                     long validFlag) {
        int errorCode = 0;
        // Without V2 this returns 0 at once, so write never reaches the first native instance.
        if (null != protocolV2) {
            if (!opened) {
                return 0;
            }
            try {
                // One-element out-parameter that the native call fills in; its value, not the
                // return code, becomes the method's result.
                int[] localError = new int[]{0};

                errorCode = protocolV2.write(logType, content, timeInMillis, threadId, threadName,
                        sequence, userWriteType, header, localError, validFlag);

                // On oversize, the warning is keyed under 50001, and logType becomes the userType
                // shown in the message.
                if (errorCode == -4030) {
                    handleOversize(50001, logType, timeInMillis, threadId, threadName, sequence, userWriteType, header, validFlag);
                } else if (errorCode == -4010) {
                    // 清除 flag 缓存，使得下次再判定
                    String flagKey = String.format(Locale.getDefault(), "new_%d", 50001);
                    if (oversizeFlags.containsKey(flagKey)) {
                        oversizeFlags.remove(flagKey);
                    }
                }

                errorCode = localError[0];
            } catch (UnsatisfiedLinkError e) {
                // If the native method is missing, the call acts as a silent success.
                return 0;
            }
        }

        return errorCode;
    }

    @Override
    public void handleOversize(int newWriteType, int userWriteType, long timeInMillis, long threadId, String threadName, long sequence, int level, String header, long validFlag) {
        // 日志过大时针对对应的类型分别记录警告
        newWriteType = (50001 != newWriteType ? 99 : newWriteType);

        String flagKey = String.format(Locale.getDefault(), "new_%d", newWriteType);
        // Only the first oversize per key writes a warning. Here only write's -4010 branch clears
        // "new_50001", and "new_99" is never cleared.
        if (oversizeFlags.containsKey(flagKey)) {
            return;
        }

        oversizeFlags.put(flagKey, true);

        int[] localError = new int[]{0};
        // The process name is joined onto the format text before %d is filled, e.g. userType 3
        // gives "<process> new impl oversize: userType - 3".
        String msg = String.format(Locale.getDefault(),
                LoganEnvironment.getProcessName(Logan.getContext()) + " new impl oversize: userType - %d", userWriteType);
        // The warning goes to the first instance as type 1 with write-and-flush, even before open.
        protocol.cWriteFlush(1, msg, timeInMillis, threadId, threadName,
                sequence, level, header, localError, validFlag);

        // Flushing both writers pushes the buffered data and the warning to disk, but only after
        // open has run.
        if (opened) {
            try {
                protocol.cFlush();
                if (null != protocolV2) {
                    protocolV2.flush();
                }
            } catch (UnsatisfiedLinkError ignored) {
            }
        }

        Logan.WARN("logan-import", msg, 1, null);
    }

    @Override
    public long getCurrentLength(int type) {
        // -5 comes back when not opened, when type 50001 is asked without V2, or when the native
        // call is missing.
        long clen = -5;
        if (!opened) {
            return clen;
        }
        try {
            // Type 50001 reads V2's length, and any other type reads the first instance's single
            // file, whatever the type value is.
            if (50001 == type) {
                if (null != protocolV2) {
                    clen = protocolV2.getCurrentLength();
                }
            } else {
                clen = protocol.cCurrentLength();
            }
        } catch (UnsatisfiedLinkError ignored) {
        }

        return clen;
    }

    /**
     * The type is ignored, so this behaves exactly like open.
     */
    @SuppressWarnings("unused")
    @Override
    public void openType(int type, String out) {
        if (!initialized) {
            return;
        }
        try {
            protocol.cOpen(out);
            if (null != protocolV2) {
                protocolV2.open(out);
            }
            // Set only after both native opens return, so a link error leaves every write gated
            // off.
            opened = true;
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public void open(String out) {
        if (!initialized) {
            return;
        }
        try {
            protocol.cOpen(out);
            if (null != protocolV2) {
                protocolV2.open(out);
            }
            opened = true;
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        if (!initialized) {
            return;
        }
        try {
            // Only the first instance gets the debug switch.
            protocol.cSetDebug(isDebug);
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public int writeOrFlush(int userWriteType,
                            String content,
                            long timeInMillis,
                            long threadId,
                            String threadName,
                            long sequence,
                            int localLevel,
                            String header,
                            long validFlag) {
        // Returns 0 without writing until open has succeeded.
        if (!opened) {
            return 0;
        }
        try {
            int[] localError = new int[]{0};
            int errorCode;

            // Type 1 gets a "Use New Impl " prefix and is written with an immediate flush. Other
            // types are buffered by cWrite.
            if (userWriteType == 1) {
                // special case
                content = String.format("Use New Impl %s", content);
                errorCode = protocol.cWriteFlush(userWriteType, content, timeInMillis,
                        threadId, threadName, sequence, localLevel, header, localError, validFlag);

            } else {
                errorCode = protocol.cWrite(userWriteType, content, timeInMillis, threadId,
                        threadName, sequence, localLevel, header, localError, validFlag);
            }
            // -4030 notifies the listener as "process_oversize" and then warns. userWriteType is
            // passed as the space type, so any type except 50001 maps to "new_99".
            if (errorCode == -4030) {
                if (null != callback) {
                    // OVERSIZE_FLAG = -4030
                    callback.onError("process_oversize", -4030);
                }
                // 调用下面的接口触发刷盘
                handleOversize(userWriteType, userWriteType, timeInMillis, threadId, threadName,
                        sequence, localLevel, header, validFlag);
            }

            // Returns the native out-parameter, not the write return code.
            return localError[0];
        } catch (UnsatisfiedLinkError e) {
            return 0;
        }
    }

    @Override
    public String getUploadKey() {
        // "" is returned when the native call is missing.
        String uploadKey = "";
        try {
            uploadKey = protocol.cGetUplaodKey();
        } catch (UnsatisfiedLinkError ignored) {
        }
        return uploadKey;
    }

    @Override
    public void flush() {
        // Flushes the first writer, then V2 if present. Nothing is flushed before open.
        if (!opened) {
            return;
        }
        try {
            protocol.cFlush();
            if (null != protocolV2) {
                protocolV2.flush();
            }
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public void setCallback(LogWriteListener listener) {
        this.callback = listener;
    }

    @Override
    public boolean hasOversizeFlag(int newWriteType) {
        // 日志过大时针对对应的类型分别记录警告
        newWriteType = (50001 != newWriteType ? 99 : newWriteType);
        String flagKey = String.format(Locale.getDefault(), "new_%d", newWriteType);
        return oversizeFlags.containsKey(flagKey);
    }

    @Override
    public void setMaxFileLen(int type, long size) {
        // Ignored before open. The routing matches getCurrentLength: 50001 goes to V2 and the rest
        // to the first instance.
        if (!opened) {
            return;
        }
        try {
            if (50001 == type) {
                if (null != protocolV2) {
                    protocolV2.setMaxFileLen(size);
                }
            } else {
                protocol.cSetMaxFileLen(size);
            }
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public void init(String dirPath,
                     String backupDirPath,
                     int maxFileLen,
                     String uploadKey,
                     String defaultOutPath) {
        // Runs at most once; later calls do nothing even with different paths.
        if (initialized) {
            return;
        }
        try {
            // The first instance writes straight into dirPath and backupDirPath.
            protocol.cInit(dirPath, backupDirPath, maxFileLen, uploadKey, 0);
            if (null != protocolV2) {
                // V2 uses a "warn" subfolder, e.g. "/data/logs" becomes "/data/logs/warn".
                String warnDir = dirPath + File.separator + "warn";
                String warnBackupDir = backupDirPath + File.separator + "warn";
                protocolV2.init(warnDir, warnBackupDir, maxFileLen, uploadKey);
            }

            // Must be set before open, which otherwise returns early. A link error in cInit leaves
            // it false so init can run again.
            initialized = true;

            open(defaultOutPath);
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

}

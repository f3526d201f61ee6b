/*
 * Routes logs by type among three native writers. A shared CLoganProtocol instance lives in a
 * "common" subfolder. A CLoganProtocolNew instance keeps a space for each type that LoganConfig
 * marks as separated. An optional CLoganProtocolV2 handles type 50001 and the write path. init
 * opens the writers in sequence and then calls open, and the opened flag gates every write, flush
 * and size call. Negative codes from init, open, write and the upload key go to reportError, which
 * sends them to the listener once per write code. Oversize warnings are written once per space
 * type through oversizeFlags.
 */
package com.dianping.networklog.protocol;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.LogWriteListener;
import com.dianping.networklog.Logan;
import com.dianping.networklog.LoganConfig;
import com.dianping.networklog.LoganConfig2;
import com.dianping.networklog.config.LoganTypeConfig;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设计了 logtype 区分协议特别处理日志的 CLogan 实例实现 {@link #newProtocol}
 * 其他日志仍然由原 CLogan 实例实现 {@link #legacyProtocol} 记录
 */
public final class LoganMultiProtocol implements LoganProtocol {

    /**
     * Shared writer for every type without its own space, for type 1, and for all oversize
     * warnings.
     */
    @VisibleForTesting
    public CLoganProtocol legacyProtocol;
    /**
     * Writer indexed by type; it is used only for types that LoganConfig.isTypeSpaceSeparated
     * accepts.
     */
    @VisibleForTesting
    public CLoganProtocolNew newProtocol;
    @VisibleForTesting
    public boolean initialized, opened;
    @VisibleForTesting
    public LogWriteListener callback;
    /**
     * Write error codes already sent to the listener, kept for the object's life so each is
     * reported once.
     */
    @VisibleForTesting
    public Set<Integer> errorCodes = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Keys are "new_" plus 50001, a separated type, or 99 for all shared-space types.
     */
    public final ConcurrentHashMap<String, Boolean> oversizeFlags = new ConcurrentHashMap<>();
    /**
     * Null unless the process was whitelisted at construction.
     */
    public CLoganProtocolV2 protocolV2;

    /**
     * Holder idiom: the shared instance is built on the first getInstance call.
     */
    public static final class InstanceHolder {
        public static final LoganMultiProtocol instance = new LoganMultiProtocol();
    }

    public static LoganMultiProtocol getInstance() {
        return InstanceHolder.instance;
    }

    public LoganMultiProtocol() {
        legacyProtocol = new CLoganProtocol();
        newProtocol = new CLoganProtocolNew();

        if (LoganConfig2.isProcessWhitelisted()) {
            protocolV2 = new CLoganProtocolV2();
        }
    }

    @SuppressWarnings("unused")
    @Override
    public int write(int logType,
                     String content,
                     long timeInMillis,
                     long threadId,
                     String threadName,
                     long sequence,
                     int localLevel,
                     String header,
                     long validFlag) {
        int errorCode = 0;
        // Only V2 is used here. Without it, write returns 0 and logs nothing.
        if (null != protocolV2) {
            if (!opened) {
                return 0;
            }
            try {
                int[] localError = new int[]{0};

                errorCode = protocolV2.write(logType, content, timeInMillis, threadId, threadName,
                        sequence, localLevel, header, localError, validFlag);

                // -4010 仅在调试模式下上报
                if (errorCode != -4010 || Logan.getDebug()) {
                    // Negative codes reach the listener; a repeated code is dropped by
                    // reportError.
                    reportError("clogan_write", errorCode);
                }

                if (errorCode == -4030) {
                    // Oversize is keyed as 50001, with logType shown as the userType.
                    handleOversize(50001, logType, timeInMillis, threadId, threadName, sequence, localLevel, header, validFlag);
                } else if (errorCode == -4010) {
                    // 清除 flag 缓存，使得下次再判定
                    String flagKey = String.format(Locale.getDefault(), "new_%d", 50001);
                    if (oversizeFlags.containsKey(flagKey)) {
                        oversizeFlags.remove(flagKey);
                    }
                }

                // The result is the native out-parameter, not the write code.
                errorCode = localError[0];
            } catch (UnsatisfiedLinkError e) {
                // A missing native method is reported each time, because reportError never
                // deduplicates -4060.
                errorCode = -4060;
                reportError("clogan_write", errorCode);
                return 0;
            }
        }
        return errorCode;
    }

    @Override
    public int writeOrFlush(int logType,
                            String content,
                            long timeInMillis,
                            long threadId,
                            String threadName,
                            long sequence,
                            int localLevel,
                            String header,
                            long validFlag) {
        if (!opened) {
            return 0;
        }
        try {
            int errorCode;
            int[] localError = new int[]{0};

            // Type 1 always goes to the shared writer with a prefix and an immediate flush, and it
            // never triggers oversize handling.
            if (logType == 1) {
                // special case
                content = String.format("Use New Impl %s", content);
                errorCode = legacyProtocol.cWriteFlush(logType, content, timeInMillis, threadId,
                        threadName, sequence, localLevel, header, localError, validFlag);
            } else {
                // 选择单独实例或者回退到原有实例
                int logTypeNew = logType;

                // 该类型是否单独配置
                if (LoganConfig.isTypeSpaceSeparated(logTypeNew)) {
                    // A separated type writes to its own space, so its oversize key is its own
                    // type, e.g. type 8 gives "new_8".
                    errorCode = newProtocol.cWrite(logTypeNew, content, timeInMillis, threadId,
                            threadName, sequence, localLevel, header, localError, validFlag);
                } else {
                    errorCode = legacyProtocol.cWrite(logType, content, timeInMillis, threadId,
                            threadName, sequence, localLevel, header, localError, validFlag);
                    // Shared-space types all use key 99, so types 5 and 6 give one warning in
                    // total.
                    logTypeNew = 99;
                }

                // Unlike the single-writer version, no "process_oversize" listener call is made
                // here; only the warning is written.
                if (errorCode == -4030) {
                    handleOversize(logTypeNew, logType, timeInMillis, threadId, threadName,
                            sequence, localLevel, header, validFlag);
                }
            }

            // The code from whichever writer ran is reported; -4010 is reported only when
            // Logan.getDebug() is true.
            if (errorCode != -4010 || Logan.getDebug()) {
                reportError("clogan_write", errorCode);
            }

            return localError[0];
        } catch (UnsatisfiedLinkError e) {
            // A missing native method counts as -4060 and returns 0.
            int errorCode = -4060;
            reportError("clogan_write", errorCode);
            return 0;
        }
    }

    @Override
    public void handleOversize(int newWriteType, int userWriteType, long timeInMillis, long threadId, String threadName, long sequence, int level, String header, long validFlag) {
        // 日志过大时针对对应的类型分别记录警告
        String flagKey = String.format(Locale.getDefault(), "new_%d", newWriteType);

        if (oversizeFlags.containsKey(flagKey)) {
            return;
        }

        oversizeFlags.put(flagKey, true);

        int[] localError = new int[]{0};
        String msg = String.format(Locale.getDefault(),
                "new impl oversize: spaceType - %d; userType - %d", newWriteType, userWriteType);
        // The warning always goes to the shared writer as type 1 with a flush.
        legacyProtocol.cWriteFlush(1, msg, timeInMillis, threadId, threadName,
                sequence, level, header, localError, validFlag);

        Logan.WARN("logan-import", msg, 1, null);
    }

    @Override
    public boolean hasOversizeFlag(int newWriteType) {
        // No mapping is applied, so asking about shared-space type 5 finds nothing unless 5 itself
        // is a key. Callers pass the mapped value.
        String flagKey = String.format(Locale.getDefault(), "new_%d", newWriteType);
        return oversizeFlags.containsKey(flagKey);
    }

    @Override
    public void setMaxFileLen(int type, long maxLen) {
        // Ignored before open. 50001 goes to V2, separated types to their own space, and the rest
        // to the shared writer.
        if (!opened) {
            return;
        }
        try {
            if (50001 == type) {
                if (null != protocolV2) {
                    protocolV2.setMaxFileLen(maxLen);
                }
            } else {
                if (LoganConfig.isTypeSpaceSeparated(type)) {
                    newProtocol.cSetMaxFileLen(maxLen, type);
                } else {
                    legacyProtocol.cSetMaxFileLen(maxLen);
                }
            }
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public long getCurrentLength(int type) {
        // -5 when not opened or when the native call is missing; 50001 without V2 also leaves -5.
        long clen = -5;
        if (!opened) {
            return clen;
        }
        try {
            if (50001 == type) {
                if (null != protocolV2) {
                    clen = protocolV2.getCurrentLength();
                }
            } else {
                // 选择单独实例或者回退到原有实例
                if (LoganConfig.isTypeSpaceSeparated(type)) {
                    clen = newProtocol.cCurrentLength(type);
                } else {
                    clen = legacyProtocol.cCurrentLength();
                }
            }

        } catch (UnsatisfiedLinkError ignored) {
        }
        return clen;
    }

    @SuppressWarnings("unused")
    @Override
    public void openType(int type, String out) {
        if (!initialized) {
            return;
        }
        try {
            // 选择单独实例或者回退到原有实例
            if (LoganConfig.isTypeSpaceSeparated(type)) {
                newProtocol.cOpen(out, type);
            } else {
                int errorCode = legacyProtocol.cOpen(out);
                reportError("clogan_open", errorCode);;
            }

            if (null != protocolV2) {
                protocolV2.open(out);
            }

            // One successful type open sets opened, which enables writes for every type.
            opened = true;
        } catch (UnsatisfiedLinkError e) {
            // unsatisfied-link error
            int errorCode = -2070;
            reportError("clogan_open", errorCode);;
        }
    }

    @Override
    public void open(String out) {
        if (!initialized) {
            return;
        }
        try {
            // 原有实例先于分开的实例打开
            int errorCode = legacyProtocol.cOpen(out);

            // 是否开启分开配置
            if (LoganConfig.isSeparateTypeSpaceClogan()) {
                // Every configured space type opens on the same output path.
                for (LoganTypeConfig config : LoganConfig.getTypeSpaceConfigs().values()) {

                    newProtocol.cOpen(out, config.getType());

                }
            }

            if (null != protocolV2) {
                protocolV2.open(out);
            }

            // opened is set even if the shared writer returned a negative code. That code is then
            // reported.
            opened = true;
            reportError("clogan_open", errorCode);
        } catch (UnsatisfiedLinkError e) {
            // unsatisfied-link error
            int errorCode = -2070;
            reportError("clogan_open", errorCode);
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        if (!initialized) {
            return;
        }
        try {
            // Only the shared writer gets the debug switch.
            legacyProtocol.cSetDebug(isDebug);
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public String getUploadKey() {
        String uploadKey = "";
        try {
            uploadKey = legacyProtocol.cGetUplaodKey();
        } catch (UnsatisfiedLinkError e) {
            // A missing native call is reported as -6020 and "" is returned.
            e.printStackTrace();
            int errorCode = -6020;
            reportError("logan_getUploadKey", errorCode);
        }
        return uploadKey;
    }

    @Override
    public void flush() {
        if (!opened) {
            return;
        }
        try {
            // 是否开启分开配置
            if (LoganConfig.isSeparateTypeSpaceClogan()) {
                for (LoganTypeConfig config : LoganConfig.getTypeSpaceConfigs().values()) {
                    newProtocol.cFlush(config.getType());
                }
            }

            legacyProtocol.cFlush();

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

    @SuppressWarnings("unused")
    @Override
    public void init(String dirPath,
                     String backupDirPath,
                     int maxFileLen,
                     String uploadKey,
                     String defaultOutPath) {
        // Runs at most once. A link error leaves initialized false, so a later call retries.
        if (initialized) {
            return;
        }
        try {
            // Layout: with dirPath "/d", the shared writer uses "/d/common", the separated spaces
            // use "/d", and V2 uses "/d/warn".
            String warnDir = dirPath + File.separator + "common";
            String warnBackupDir = backupDirPath + File.separator + "common";
            int errorCode = legacyProtocol.cInit(warnDir,
                    warnBackupDir, maxFileLen, uploadKey, 0);

            // 是否开启分开配置
            if (LoganConfig.isSeparateTypeSpaceClogan()) {
                // One native init per configured type, all sharing the same paths, size limit and
                // key.
                for (LoganTypeConfig config : LoganConfig.getTypeSpaceConfigs().values()) {

                    newProtocol.cInit(dirPath, backupDirPath, maxFileLen,
                            uploadKey, 0, config.getType());

                }
            }

            if (null != protocolV2) {
                String v2Dir = dirPath + File.separator + "warn";
                String v2BackupDir = backupDirPath + File.separator + "warn";
                protocolV2.init(v2Dir, v2BackupDir, maxFileLen, uploadKey);
            }

            // Set before open, which returns early otherwise.
            initialized = true;

            open(defaultOutPath);
            // The init code is reported after open, so open's report reaches the listener first.
            reportError("clogan_init", errorCode);
        } catch (UnsatisfiedLinkError e) {
            // unsatisfied-link error
            int errorCode = -1060;
            reportError("clogan_init", errorCode);
        }
    }

    /**
     * Forwards negative codes to the listener. For write reports, any code except -4060 is sent
     * only the first time; e.g. -4030 twice gives one callback.
     */
    @VisibleForTesting
    public void reportError(String action, int errorCode) {
        // 错误码均为负数，大于等于 0 表示正常
        if (errorCode >= 0) {
            return;
        }

        // 同一写入错误码只上报一次，-4060 除外
        if ("clogan_write".endsWith(action) && errorCode != -4060) {
            // contains and add run as separate steps on the synchronized set.
            if (errorCodes.contains(errorCode)) {
                return;
            }
            errorCodes.add(errorCode);
        }

        // Without a listener, codes are dropped, though write codes are still recorded as seen.
        if (null != callback) {
            callback.onError(action, errorCode);
        }
    }

}

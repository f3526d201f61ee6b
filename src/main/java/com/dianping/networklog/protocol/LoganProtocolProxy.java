/*
 * Gives callers a LoganProtocol that is safe to call before any native writer exists. init chooses
 * the multi-type or the single-writer delegate once. The native library loads when init first
 * reads NativeLoader.loaded. Until a delegate is set, every call returns 0, -4, "" or false, or
 * does nothing. The listener must be set before init, because init hands it to the delegate just
 * before calling the delegate's init.
 */
package com.dianping.networklog.protocol;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.LogWriteListener;
import com.dianping.networklog.Logan;
import com.dianping.networklog.util.LoganEnvironment;

import dianping.com.nvlinker.AppContextProvider;
import dianping.com.nvlinker.stub.HeaderListener;

public final class LoganProtocolProxy implements LoganProtocol {
    @VisibleForTesting
    public LoganProtocol delegate;
    /**
     * Set only when a delegate is found, so a failed library load leaves init callable again.
     */
    @VisibleForTesting
    public boolean initialized = false;
    /**
     * Stored here and passed to the delegate only inside init; setting it later does not reach the
     * delegate.
     */
    public LogWriteListener callback;

    public static final class InstanceHolder {
        public static final LoganProtocolProxy instance = new LoganProtocolProxy();
    }

    @VisibleForTesting
    public LoganProtocolProxy() {
    }

    @Override
    public int write(int type,
                     String content,
                     long timeInMill,
                     long threadId,
                     String threadName,
                     long sequence,
                     int level,
                     String header,
                     long number) {
        if (null != delegate) {
            return delegate.write(type, content, timeInMill, threadId,
                    threadName, sequence, level, header, number);
        }
        return 0;
    }

    @Override
    public long getCurrentLength(int type) {
        if (null != delegate) {
            return delegate.getCurrentLength(type);
        }
        // -4 means no delegate, unlike the delegates' -5 for "not opened".
        return -4;
    }

    @Override
    public void openType(int type, String out) {
        if (null != delegate) {
            delegate.openType(type, out);
        }
    }

    @Override
    public void open(String out) {
        if (null != delegate) {
            delegate.open(out);
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        if (null != delegate) {
            delegate.setDebug(isDebug);
        }
    }

    @Override
    public int writeOrFlush(int type,
                            String content,
                            long timeInMill,
                            long threadId,
                            String threadName,
                            long sequence,
                            int level,
                            String header,
                            long number) {
        String currentHeader;
        // With a header listener, a null header becomes "" before it is passed on, and the
        // listener's onHeader runs on every call.
        if (AppContextProvider.getHeaderListener() != null) {
            currentHeader = (header == null) ? "" : header;
            HeaderListener headerListener = AppContextProvider.getHeaderListener();
            currentHeader.split("&");
            headerListener.onHeader();
        } else {
            // Without a listener, the header passes through unchanged, possibly null.
            currentHeader = header;
        }

        if (null != delegate) {
            return delegate.writeOrFlush(type, content, timeInMill, threadId,
                    threadName, sequence, level, currentHeader, number);
        }
        return 0;
    }

    @Override
    public String getUploadKey() {
        if (null != delegate) {
            return delegate.getUploadKey();
        }
        return "";
    }

    @Override
    public void flush() {
        if (null != delegate) {
            delegate.flush();
        }
    }

    @Override
    public void setCallback(LogWriteListener listener) {
        callback = listener;
    }

    @Override
    public void handleOversize(int newWriteType, int userWriteType, long timeInMillis, long threadId, String threadName, long sequence, int level, String header, long validFlag) {
        if (null != delegate) {
            // Only the types and time are passed on. The thread name becomes "LoganThread",
            // sequence and level become 0, and the header becomes null.
            delegate.handleOversize(newWriteType, userWriteType, timeInMillis, threadId, "LoganThread", 0, 0, null, validFlag);
        }
    }

    @Override
    public boolean hasOversizeFlag(int newWriteType) {
        if (null == delegate) {
            return false;
        }
        return delegate.hasOversizeFlag(newWriteType);
    }

    @Override
    public void setMaxFileLen(int type, long size) {
        if (null != delegate) {
            delegate.setMaxFileLen(type, size);
        }
    }

    @Override
    public void init(String dirPath,
                     String backupDirPath,
                     int maxFileLen,
                     String uploadKey,
                     String defaultOutPath) {
        if (initialized) {
            return;
        }
        //so加载延迟到初始化 so加载
        //确定加载原始实例还是多实例
        //确定实例对象是否可用，不可用走逻辑兜底，暂定 null

        LoganProtocol localDelegate = null;
        // Reading loaded triggers NativeLoader's one-time static load on first use.
        if (NativeLoader.loaded) {
            // LoganEnvironment.isMultiProtocolEnabled picks the per-type router or the
            // single-writer delegate.
            if (LoganEnvironment.isMultiProtocolEnabled(Logan.getContext())) {
                localDelegate = LoganMultiProtocol.getInstance();
            } else {
                localDelegate = LegacyLoganProtocol.getInstance();
            }
        }

        if (null != localDelegate) {
            // The listener goes in before init so the delegate's init and open codes reach it.
            localDelegate.setCallback(callback);
            localDelegate.init(dirPath, backupDirPath, maxFileLen, uploadKey, defaultOutPath);
            initialized = true;

            // delegate is published after init, so calls made meanwhile still see null and return
            // defaults.
            delegate = localDelegate;
        } else {
            if (null != callback) {
                // -5020 is reported whenever the library did not load. The load never retries, so
                // every later init call reports it again.
                callback.onError("logan_loadso", -5020);
            }
        }

        // Debug is applied last; the delegate ignores it unless its own init finished.
        boolean debug = Logan.getDebug();
        if (null != delegate) {
            delegate.setDebug(debug);
        }
    }

    /**
     * The static block runs once per class load. Any Throwable from loading leaves loaded false
     * for the process's life.
     */
    @VisibleForTesting
    public static final class NativeLoader {
        @VisibleForTesting
        public static boolean loaded;

        static {
            try {
                CLoganProtocol.loadLibrary();
                loaded = true;
            } catch (Throwable e) {
                e.printStackTrace();
                loaded = false;
            }
        }
    }

}

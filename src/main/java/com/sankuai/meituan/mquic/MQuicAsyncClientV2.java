/*
 * Wraps a native QUIC client that identifies one connection by the string id in mCid.
 * startConnecion gets a fresh id from native code and starts connecting; every other instance
 * method checks the id first and returns a fallback (false, -1 or null) instead of calling native
 * code without one. closeConn clears the id. Connection events go through processQuicEvent, which
 * records the thread id of its first caller and forwards to the callback. Static storage helpers
 * read and write one "mquic" CIPStorageCenter that is opened once when the class loads.
 */
package com.sankuai.meituan.mquic;

import android.os.Process;

import com.meituan.android.cipstorage.CIPStorageCenter;

import dianping.com.nvlinker.AppContextProvider;

import java.util.HashMap;

public class MQuicAsyncClientV2 {
    private static final String TAG = "MQuicAsyncClient";

    private static final int QUIC_EVENT_CONN_ERROR = 100;
    private static final int QUIC_EVENT_CONN_SUCCESS = 101;
    private static final int QUIC_EVENT_CONN_CLOSED = 102;
    private static final int QUIC_EVENT_READ_DATA = 103;
    private static final int QUIC_EVENT_STREAM_CLOSED = 104;
    private static final int QUIC_EVENT_STREAM_WRITABLE = 105;
    private static final int QUIC_EVENT_CONN_MIGRATE = 106;
    private static final int QUIC_EVENT_EARLY_DATA_ACCEPTED = 107;
    private static final int QUIC_EVENT_LOG = 200;
    private static final int QUIC_EVENT_CUSTOM_REPORT = 201;
    private static CIPStorageCenter mCipStorageCenter;

    static {
        // Native logging is switched on only if MQuicLog.debug is already true when this class
        // initializes; later changes to the flag do not reach this call.
        if (MQuicLog.debug) {
            MQuicAsyncClientV2.nativeInitLogV2(true);
        }
        // All static storage helpers share this one instance, so they need a valid app context at
        // class load.
        mCipStorageCenter = CIPStorageCenter.instance(AppContextProvider.getContext(), "mquic");
    }

    /** Receives the native connection's events: the event type, its parameter and its data. */
    public interface QuicEventCallback {
        void onQuicEvent(int notifyType, int param, byte[] data, int dataLen);
    }

    public MQuicAsyncClientV2(QuicEventCallback quicEventCallback) {
        mQuicEventCallback = quicEventCallback;
    }

    private native boolean nativeCanWriteV2(String cid, long stream);

    private native void nativeCloseConnV2(String cid);

    private native long nativeCreateStreamV2(String cid);

    private native byte[] nativeGetMquicHandshakeDataV2(String cid);

    private native byte[] nativeGetMquicHandshakeTraceV2(String cid);

    private native byte[] nativeGetMquicMonitorDataV2(String cid, long stream);

    private native String nativeInitQuicClientV2();

    private native boolean nativeIsConnectedV2(String cid);

    private native void nativeStartConnectV2(String cid, String ip, int port, byte[] cachedSessionData);

    private native void nativeWriteDataV2(String cid, byte[] bytes, int len, boolean hasMore);

    private static native boolean nativeIs0rttCompliantV2();

    private static native void nativeInitLogV2(boolean enable);

    public static native void nativeSetConfigV2(MQuicConfig config);

    public static native void nativeSetSwitchV2(int type, int value);

    private native int nativeWriteRealDataV2(String cid, long streamId, byte[] data, int offset, boolean addLength);

    private volatile String mCid;
    /**
     * -1 until the first event arrives, so isQuicNativeThread is false for every thread before
     * then.
     */
    private volatile long mTid = -1;

    private final Object mLock = new Object();
    private final QuicEventCallback mQuicEventCallback;

    private boolean isQuicNativeThread() {
        return Process.myTid() == mTid;
    }

    /**
     * On the recorded event thread the task runs inline; tasks from other threads are serialized
     * on mLock, so the event thread never waits on that lock.
     */
    private void exeTask(Runnable task) {
        boolean isQuicNativeThread = isQuicNativeThread();
        if (isQuicNativeThread) {
            task.run();
        } else {
            synchronized (mLock) {
                task.run();
            }
        }
    }

    /**
     * Only the first event sets mTid. The callback must be an MQuicSocketImpl because it is cast
     * before the call, and a null callback drops the event.
     */
    private void processQuicEvent(int eventType, int event, byte[] data, int errorCode) {
        if (mTid == -1) {
            mTid = Process.myTid();
        }
        if (mQuicEventCallback != null) {
            ((MQuicSocketImpl) mQuicEventCallback).onQuicEvent(eventType, event, data, errorCode);
        }
    }

    /**
     * Global events are not tied to an instance; the event and errorCode values are dropped and
     * only the type, data and custom map are posted.
     */
    private static void processQuicGlobalEvent(int eventType, int event, byte[] data, int errorCode, HashMap<String, String> customMap) {
        MQuicSocketImpl.post(eventType, data, customMap);
    }

    public boolean canWrite(long stream) {
        // Locking on this uses the same monitor as the synchronized methods, so the id check and
        // native call cannot interleave with closeConn or startConnecion.
        synchronized (this) {
            if (androidx.core.math.CommonUtils.isNullOrEmpty(mCid)) {
                return false;
            }
            return nativeCanWriteV2(mCid, stream);
        }
    }

    public synchronized void closeConn() {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(mCid)) return;
        nativeCloseConnV2(mCid);
        // Resetting to "" after the native close makes every later call return its fallback until
        // a new connection starts.
        mCid = "";
    }

    /**
     * Returns -1 when there is no connection id, which callers must treat as no stream.
     */
    public synchronized long createStream() {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(mCid)) return -1;
        return nativeCreateStreamV2(mCid);
    }

    public synchronized byte[] getMquicHandshakeData() {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(mCid)) return null;
        return nativeGetMquicHandshakeDataV2(mCid);
    }

    public synchronized byte[] getMquicHandshakeTrace() {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(mCid)) return null;
        return nativeGetMquicHandshakeTraceV2(mCid);
    }

    public synchronized byte[] getMquicMonitorData(long streamId) {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(mCid)) return null;
        return nativeGetMquicMonitorDataV2(mCid, streamId);
    }

    public synchronized boolean isConnected() {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(mCid)) return false;
        return nativeIsConnectedV2(mCid);
    }

    public synchronized void startConnecion(String ip, int port, byte[] cachedSessionData) {
        // The id is replaced on every call; if native init yields null or empty, nothing connects
        // and later calls return fallbacks.
        mCid = nativeInitQuicClientV2();
        if (androidx.core.math.CommonUtils.isNullOrEmpty(mCid)) return;
        nativeStartConnectV2(mCid, ip, port, cachedSessionData);
    }

    /**
     * Returns -1 without a connection id, otherwise the native result.
     */
    public synchronized int write(long streamId, byte[] bytes, int len, boolean hasMore) {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(mCid)) return -1;
        return nativeWriteRealDataV2(mCid, streamId, bytes, len, hasMore);
    }

    public static boolean is0rttCompliant() {
        return nativeIs0rttCompliantV2();
    }

    /**
     * Static, so storage works without a client instance; the boolean is the storage center's own
     * result.
     */
    public static boolean storageWriteData(String key, byte[] data) {
        return mCipStorageCenter.setBytes(key, data);
    }

    public static byte[] storageReadData(String key) {
        // A missing key yields null, the default passed here; storageReadString behaves the same
        // way.
        return mCipStorageCenter.getBytes(key, null);
    }

    public static boolean storageWriteString(String key, String value) {
        return mCipStorageCenter.setString(key, value);
    }

    public static String storageReadString(String key) {
        return mCipStorageCenter.getString(key, null);
    }

    public static boolean storageIsExist(String key) {
        return mCipStorageCenter.isExist(key);
    }

    public static boolean storageRemove(String key) {
        return mCipStorageCenter.remove(key);
    }
}

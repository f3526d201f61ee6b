/*
 * Detects new entries in the media store's internal and external image tables while the app is in
 * the foreground, and records a timestamp for each. Two observers share the main-thread handler,
 * one static list capped at five timestamps, and the last-URI hash. Each accepted change appends
 * the current time in milliseconds and calls NBridge.main3 with a fixed index. start registers at
 * once if in foreground and subscribes to LifecycleManager, which then registers on foreground and
 * unregisters on background. getTimeList hands out the timestamps.
 */
package com.meituan.android.common.mtguard.collect;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.meituan.android.common.mtguard.LifecycleManager;
import com.meituan.android.common.mtguard.NBridge;
import com.meituan.android.common.mtguard.wtscore.plugin.AppStateListener;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import java.util.LinkedList;
import java.util.List;

public class ScreenCaptureCollector implements AppStateListener {
    private static final int INDEX = 0x000000fd;
    private static final int MAX_QUEUE_SIZE = 5;
    /**
     * Static, so every instance and both observers write to the same list, held oldest first with
     * at most MAX_QUEUE_SIZE entries.
     */
    private static LinkedList<String> mLinkedList = new LinkedList<>();
    private ContentObserver mExternalObserver;
    private ContentObserver mInternalObserver;
    private ContentResolver mContentResolver;
    Handler mHandler;
    private CollectorManager mCollectorManager;
    /**
     * Hash of the last accepted URI, shared by both observers, so a repeated notification for the
     * same URI is counted once.
     */
    private int mLastHashCode = 0;
    private boolean isRegister = false;

    public ScreenCaptureCollector(CollectorManager collectorManager) {
        mCollectorManager = collectorManager;
    }

    void start() {
        try {
                mContentResolver = mCollectorManager.mContext.getContentResolver();
                mHandler = new Handler(Looper.getMainLooper());
                mExternalObserver = new MediaContentObserver(mHandler, mLinkedList);
                mInternalObserver = new MediaContentObserver(mHandler, mLinkedList);
                // If start runs in the background nothing is registered until onForeground is
                // called.
                if (LifecycleManager.isInForeground()) {
                    register();
                }
                LifecycleManager.addAppStateListener(this);
        } catch (Throwable e) {
            MTGuardLog.setErrorLogan(e);
        }
    }

    private void register() {
        try {
            // The flag stops repeated onForeground calls from adding duplicate registrations;
            // passing true also delivers changes for individual image URIs below each table.
            if (!isRegister) {
                mContentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
                mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
                isRegister = true;
            }
        } catch (Throwable e) {
        }
    }

    private void unRegister() {
        try {
            if (isRegister) {
                mContentResolver.unregisterContentObserver(mInternalObserver);
                mContentResolver.unregisterContentObserver(mExternalObserver);
                isRegister = false;
            }
        } catch (Throwable e) {
        }
    }

    class MediaContentObserver extends ContentObserver {
        private LinkedList<String> mLinkedList;

        public MediaContentObserver(Handler handler, LinkedList<String> list) {
            super(handler);
            mLinkedList = list;
        }

        private void checkAndValidate() {
            // Removing the head before the append keeps the size at five: with five stamps, the
            // oldest goes and the new one makes five again.
            if (mLinkedList != null && mLinkedList.size() == MAX_QUEUE_SIZE) {
                mLinkedList.removeFirst();
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Changes delivered while the app is in the background are dropped without being
            // recorded.
            if (LifecycleManager.isInForeground()) {
                MTGuardLog.debug(MTGuardLog.TAG, "receive screen capture, , " + selfChange + ", " + (uri == null ? "null" : uri.hashCode() + ", " + uri.toString()));
                // Only the last hash is kept, so notifications for A, A, B, A count three times:
                // the second A is skipped, B and the final A are accepted.
                if (uri != null && uri.hashCode() != mLastHashCode) {
                    mLastHashCode = uri.hashCode();
                    checkAndValidate();
                    mLinkedList.add(String.valueOf(System.currentTimeMillis()));
                    NBridge.main3(50, new Object[]{INDEX});
                }
            }
        }
    }

    /**
     * An empty list is returned as the shared static list itself; otherwise the caller gets a new
     * list holding the same timestamps in order.
     */
    public static List<String> getTimeList() {
        if (mLinkedList.isEmpty()) {
            return mLinkedList;
        }
        LinkedList<String> linkedList = new LinkedList<>();
        for (int i = 0; i < mLinkedList.size(); i++) {
            linkedList.add(mLinkedList.get(i));
        }
        return linkedList;
    }

    @Override
    public void onForeground() {
        register();
    }

    @Override
    public void onBackground() {
        unRegister();
    }
}

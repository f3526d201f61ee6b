/*
 * Captures and resolves thread stacks through a natively loaded library. init loads the library
 * through SoLoadUtils and calls nativeInit once, on load success. Until then hasInit stays false,
 * so the capture methods return null and resolveTrace returns the empty string without touching
 * native code. The capture methods pass the target thread and its nativePeer, read by reflection,
 * to the native side. They get back a QuickStack, which resolveTrace later turns into a string.
 */
package com.meituan.android.common.metricx.sliver;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.meituan.android.common.metricx.utils.SoLoadUtils;
import com.meituan.android.common.metricx.utils.MetricxLogger;

import java.lang.reflect.Field;

/**
 * Stack trace native
 */
@Keep
public class QuickTrace {

    /**
     * nativePeer reflection
     */
    private static long getThreadPeer(final Thread thread) {
        // The value stays -1 if the field is missing or unreadable, because the catch swallows
        // every Throwable; callers then pass -1 on to native code.
        long nativePeer = -1L;
        try {
            Field field = Thread.class.getDeclaredField("nativePeer");
            field.setAccessible(true);
            nativePeer = (long) field.get(thread);
        } catch (Throwable tr) {
            //ignore
        }
        return nativePeer;
    }
    private static final String TAG = "QTrace";

    private static final String SO_NAME = "sliver";

    private static final QuickTrace sInstance = new QuickTrace();

    /**
     * Gates every native call. It stays false if the library fails to load or nativeInit throws,
     * so a later init call can try again.
     */
    private boolean hasInit = false;

    public void init(Context context, final boolean enable) {
        MetricxLogger.log(TAG, "init");
        SoLoadUtils.loadLibrary(SO_NAME, new SoLoadUtils.LoadCallback() {

            @Override
            public void onSuccess() {
                MetricxLogger.log(TAG, "load success.");
                try {
                    // Repeated init calls run nativeInit at most once after it succeeds, because
                    // hasInit is set only after nativeInit returns.
                    if (!hasInit) {
                        nativeInit(enable);
                        hasInit = true;
                    }
                } catch (Throwable e) {
                    MetricxLogger.log(TAG, Log.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(String msg) {
                MetricxLogger.log(TAG, "load failed.");
            }
        });
    }

    /**
     * 解析栈(解码-指令序列化)
     */
    public String resolveTrace(QuickStack quickStack) {
        String trace = "";
        // A null stack, or a call before init succeeds, yields the empty string.
        if (hasInit && quickStack != null) {
            return nResolveStack(quickStack);
        }
        return trace;
    }

    /**
     * 栈解析(栈遍历)
     */
    public QuickStack stackTraceOther(Thread thread) {
        QuickStack stack = null;
        if (hasInit) {
            // The peer may be -1 when reflection fails; it is still passed along as is.
            long nativePeer = getThreadPeer(thread);
            stack = nStacktrace(thread, nativePeer);
        }
        return stack;
    }

    /**
     * 栈解析(栈遍历)
     */
    public QuickStack stackTraceSelf() {
        QuickStack stack = null;
        if (hasInit) {
            long nativePeer = getThreadPeer(Thread.currentThread());
            stack = nStacktraceSelf(nativePeer);
        }
        return stack;
    }

    /**
     * Private constructor; getInstance returns the single eager instance.
     */
    private QuickTrace() {

    }

    public static QuickTrace getInstance() {
        return sInstance;
    }

    private static native boolean nativeInit(boolean emulatorEnabled);

    private static native String nResolveStack(QuickStack quickStack);

    private static native QuickStack nStacktrace(Thread thread, long nativePeer);

    private static native QuickStack nStacktraceSelf(long nativePeer);
}

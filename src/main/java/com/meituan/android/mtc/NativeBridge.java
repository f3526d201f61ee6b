/*
 * Loads the mtc native library and the base JS bundle once, through a lazily created singleton. It
 * then forwards per-game requests from Java to native methods, and native callbacks back to Java.
 * Every posted native call is queued on one high-priority single thread, so native work runs in
 * the order it was submitted. Posted calls are dropped silently while the static assetsHasReady
 * flag is false. init sets that flag from checkReady. Because the flag is shared, a later init
 * whose check fails stops posting for every game. Per-game CanvasManager instances are looked up
 * by gameId for JS API calls, error listeners and canvas events.
 */
package com.meituan.android.mtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.android.loader.DynLoader;
import com.meituan.android.mtc.api.framework.MTCApiManager;
import com.meituan.android.mtc.baselib.BaseBundleManager;
import com.meituan.android.mtc.baselib.FontManager;
import com.meituan.android.mtc.log.JsLogListener;
import com.meituan.android.mtc.log.LogErrorListener;
import com.meituan.android.mtc.log.LogUtils2;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.JarvisThreadPriority;

import java.io.File;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * JNI 桥
 *
 */
@Keep
public class NativeBridge {

    private static final String TAG = "NativeBridge";

    public static final String ASSET_JS = "AssetJS";

    public static final String ASSET_SO = "AssetSO";

    // 用来标识当前资源是否可用
    private static volatile boolean assetsHasReady = false;

    /**
     * One JS log listener for all games.
     */
    private JsLogListener logListener;

    // jni消息在单线程中顺序执行
    private final ExecutorService sMsgExecutorService = Jarvis.newSingleThreadExecutor("MTCJNIMsgThread",
            JarvisThreadPriority.PRIORITY_HIGH);

    /**
     * Keyed by gameId. The initial capacity of 4 is only a sizing hint, and the map grows as games
     * are added.
     */
    @NonNull
    private final ConcurrentHashMap<String, CanvasManager> canvasMangers = new ConcurrentHashMap<>(4);

    /**
     * Runs once, from getInstance. It preloads the base JS library, loads the mtc library when
     * DynLoader reports it available, and preloads the font file. Any Throwable is only logged, so
     * construction completes and a failed load shows up later in checkReady.
     */
    private NativeBridge() {
        // 调用native方法前出现异常需要捕捉
        try {
            LogUtils2.logSafe(TAG, "NativeBridge===>");
            BaseBundleManager.getInstance().preloadBaseLib(null);
            if (DynLoader.available("mtc", 1)) {
                DynLoader.load("mtc");
            }
            FontManager.getInstance().preloadFontFile();
        } catch (Throwable t) {
            LogUtils2.logNativeError(t);
        }
    }

    /**
     * init may call onFailure synchronously from checkReady on the caller's thread, while
     * onSuccess comes later from the JNI thread.
     */
    public interface LoadCallback {
        /**
         * 加载成功
         */
        void onSuccess();

        /**
         * 加载失败
         */
        void onFailure();
    }

    // 单例模式
    private static volatile NativeBridge sInstance = null;

    /**
     * Returns an empty string when params does not contain gameId as a substring, or when assets
     * are not ready. Otherwise it returns the CanvasManager's result. Example: gameId "g1" with
     * params {"id":"g1"} passes the check, while params {} returns "".
     */
    public static String jsApiInvoke(String gameId, String action, String params) {
        //检查param中是否包含Id
        if (!params.contains(gameId)) {
            LogUtils2.logSafe(TAG, "jsApiInvoke error, current game is " + gameId + ", param is " + params);
            return "";
        }
        if (!assetsHasReady) {
            return "";
        }
        return NativeBridge.getInstance().getCanvasManger(gameId).invoke(action, params);
    }

    /**
     * The message e is not passed on, and with no listener registered the error is dropped.
     */
    public static void jsException(@NonNull String gameId, String e) {
        LogErrorListener listener = NativeBridge.getInstance().getCanvasManger(gameId).getListener();
        if (listener != null) {
            listener.error();
        }
    }

    /**
     * Neither level nor log reaches the listener; it is only told that a log happened.
     */
    public static void jsLog(int level, String log) {
        if (NativeBridge.getInstance().logListener != null) {
            NativeBridge.getInstance().logListener.onLog();
        }

    }

    /**
     * When assets are not ready, the runnable is discarded without any callback. The action name
     * is not used.
     */
    private void postJNIMsgAsync(String action, @NonNull Runnable runnable) {
        if (!assetsHasReady) {
            return;
        }
        sMsgExecutorService.execute(runnable);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public CanvasManager getCanvasManger(String gameId) {
        if (!canvasMangers.containsKey(gameId)) {
            MTCApiManager mtcApiManager = new MTCApiManager(gameId);
            Jarvis.newSingleThreadExecutor("MGCChoreographer", JarvisThreadPriority.PRIORITY_HIGH);
            System.nanoTime();
            // 尚未创建的gameId在此处总会抛出 NullPointerException
            throw null;
        }

        return canvasMangers.get(gameId);
    }

    /**
     * 检查当前获取到的SO/JS等资源能否正常使用
     *
     * @param load 结果回调
     * @return true资源可用
     */
    private boolean checkReady(LoadCallback load) {
        // Each of three failures is logged and reported through onFailure: the library is not
        // available, the library is present but fails to load, or the base JS bundle is not ready.
        // Any Throwable also counts as not ready. Returns true only when all checks pass, and
        // leaves onSuccess to init.
        try {
            if (DynLoader.available("mtc", 1)) {
                if (!DynLoader.load("mtc")) {
                    LogUtils2.printAndLog(TAG, "AssestLoadResult" + " SO资源加载失败");
                    if (load != null) {
                        load.onFailure();
                    }
                    return false;
                }
                boolean isReady = BaseBundleManager.getInstance().isBaseLibReady(null);
                if (!isReady) {
                    LogUtils2.printAndLog(TAG, "AssestLoadResult" + " base.js资源下载失败");
                    if (load != null) {
                        load.onFailure();
                    }
                    return false;
                }
                return true;
            }

            LogUtils2.printAndLog(TAG, "AssestLoadResult" + " SO资源下载失败");
            if (load != null) {
                load.onFailure();
            }
            return false;
        } catch (Throwable e) {
            if (load != null) {
                e.getMessage();
                load.onFailure();
            }
            return false;
        }
    }

    /**
     * Double-checked locking. The volatile sInstance makes the fully built object visible to other
     * threads once it is assigned.
     */
    public static NativeBridge getInstance() {
        if (sInstance == null) {
            synchronized (NativeBridge.class) {
                if (sInstance == null) {
                    sInstance = new NativeBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化JNI, 资源可用时在jni线程中创建native环境
     */
    public void init(@NonNull final String gameId, final LoadCallback load) {
        // 检查mtc.so/base资源等是否可用
        assetsHasReady = checkReady(load);

        // 保证jni方法顺序执行
        postJNIMsgAsync("init", new Runnable() {
            // Runs only if checkReady succeeded, and nativeCreated receives a null Context.
            // onSuccess follows native creation, so the native environment exists by the time the
            // caller hears back.
            @Override
            public final void run() {
                // 执行首个jni创建方法
                NativeBridge.this.nativeCreated(null, gameId);
                if (load != null) {
                    load.onSuccess();
                }
            }
        });
    }

    /**
     * 初始化字体集合, icudtl.dat 不可用时跳过
     *
     * @param gameId
     */
    public void initFontCollection(final String gameId) {
        // An empty or null path means icudtl.dat is unavailable, so font setup is skipped and no
        // native call is posted.
        String icuPath = FontManager.getInstance().copyIcudtlAssetPath();
        if (TextUtils.isEmpty(icuPath)) {
            // 路径为空说明获取失败
            LogUtils2.logSafe(TAG, "AssestLoadResult icudtl.dat资源下载失败");
            return;
        }
        postJNIMsgAsync("initFontCollection", new Runnable() {
            @Override
            public final void run() {
                NativeBridge.this.nativeInitFontCollection(gameId);
            }
        });
    }

    /**
     * Unlike init, this callback only ever receives onSuccess. When assets are not ready, the
     * callback is never called.
     */
    public void bindAnimation(@NonNull final String gameId, @NonNull String animationId, final LoadCallback load) {
        postJNIMsgAsync("bindAnimation", new Runnable() {
            @Override
            public final void run() {
                NativeBridge.this.nativeBindAnimation(gameId, animationId);
                if (load != null) {
                    load.onSuccess();
                }
            }
        });
    }

    /**
     * JS shares the queue with init, so when init was posted first the script runs after native
     * creation.
     */
    public void mtcExecuteJs(@NonNull final String gameId, final String js) {
        postJNIMsgAsync("mtcExecuteJs", new Runnable() {
            @Override
            public final void run() {
                NativeBridge.this.jsExecute(gameId, js);
            }
        });
    }

    public void notifyAnimationFrame(final String gameId, long timestamp) {
        postJNIMsgAsync("notifyAnimationFrame", new Runnable() {
            @Override
            public final void run() {
                NativeBridge.this.nativeNotifyAnimationFrame(gameId, timestamp);
            }
        });
    }

    /**
     * The buffers are read later on the JNI thread, not at this call, so the caller should leave
     * them unchanged until the task runs.
     */
    public void onTouchEvent(@NonNull final String gameId, final int metaKey, final int keyIndex, final int pointCount, final IntBuffer actions, final FloatBuffer coordinates, final long timestamp) {
        postJNIMsgAsync("onTouchEvent", new Runnable() {
            @Override
            public final void run() {
                NativeBridge.this.nativeTouchEvent(gameId, metaKey, keyIndex, pointCount, actions, coordinates, timestamp);
            }
        });
    }

    /**
     * Runs on the caller's thread rather than the JNI queue, and only when assets are ready. The
     * surface argument is not passed on.
     */
    public void onSurfaceWindowAvailable(@NonNull String gameId, final Surface surface) {
        if (assetsHasReady) {
            LogUtils2.logSafe(TAG, "onSurfaceWindowAvailable start");
            getCanvasManger(gameId).onSurfaceWindowAvailable();
        }
    }

    public void onSurfaceWindowDestroy(@NonNull String gameId) {
        if (assetsHasReady) {
            LogUtils2.logSafe(TAG, "onSurfaceWindowDestroy start");
            getCanvasManger(gameId).onSurfaceWindowDestroy();
        }
    }

    /**
     * Joins the base library directory and index.js with the platform separator.
     */
    public static String getJSBundle() {
        return BaseBundleManager.getInstance().getBaseLibPath() + File.separator + "index.js";
    }

    /**
     * Same path that initFontCollection checks, so an empty result means the ICU data is
     * unavailable.
     */
    public static String getTxtPath() {
        return FontManager.getInstance().copyIcudtlAssetPath();
    }

    /**
     * destroyAnimation and destroyCanvas post the same native call, so either one tears down the
     * game's native canvas.
     */
    public void destroyAnimation(@NonNull final String gameId) {
        postJNIMsgAsync("destroyAnimation", new Runnable() {
            @Override
            public final void run() {
                NativeBridge.this.destroyMTCanvas(gameId);
            }
        });
    }

    public void destroyCanvas(@NonNull final String gameId) {
        postJNIMsgAsync("destroyCanvas", new Runnable() {
            @Override
            public final void run() {
                NativeBridge.this.destroyMTCanvas(gameId);
            }
        });
    }

    /**
     * Implemented in the mtc library. The posting methods reach these only through
     * postJNIMsgAsync, so they run after checkReady has set assetsHasReady.
     */
    private native void destroyMTCanvas(String gameId);

    private native void nativeCreated(Context context, String gameId);

    private native void nativeInitFontCollection(String gameId);

    private native void nativeBindAnimation(String gameId, String animationId);

    private native void jsExecute(String gameId, String js);

    private native void nativeNotifyAnimationFrame(String gameId, long timestamp);

    private native void nativeNotifySurfaceWindowAvailable(String gameId, Surface surface);

    private native void nativeNotifySurfaceWindowDestroy(String gameId);

    private native void nativeTouchEvent(String gameId, int metaKey, int keyIndex, int pointCount, IntBuffer actions, FloatBuffer coordinates, long timeStamp);

    /**
     * Replaces any earlier listener for this game.
     */
    public void registerJsListener(@NonNull String gameId, LogErrorListener listener) {
        getCanvasManger(gameId).setListener(listener);
    }

    /**
     * Ignored while assets are not ready, and the manager's returned string is discarded. The same
     * holds for offMTCanvasEvent.
     */
    public void onMTCanvasEvent(@NonNull String gameId, @NonNull String eventName) {
        if (!assetsHasReady) {
            return;
        }
        getCanvasManger(gameId).on(eventName);
    }

    public void offMTCanvasEvent(@NonNull String gameId, @NonNull String eventName) {
        if (!assetsHasReady) {
            return;
        }
        getCanvasManger(gameId).off(eventName);
    }

    /**
     * Replaces the single listener shared by every game.
     */
    public void registerJsLogListener(JsLogListener listener) {
        this.logListener = listener;
    }
}

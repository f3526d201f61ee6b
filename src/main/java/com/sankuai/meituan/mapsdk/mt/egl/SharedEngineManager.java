/*
 * Lets several map controllers share one GL thread and native engine, tracked as a list of weak
 * references to the controllers that acquired it. Each lookup takes the thread from the first live
 * controller and prunes the dead references it meets on the way. acquireGlThread creates and
 * starts a thread only when no live controller remains; otherwise it raises the thread's render
 * count. onDestroy lowers that count and exits the thread when it reaches zero. The lifecycle
 * methods forward to that shared thread, and resume also unloads the other controllers' engines.
 */
package com.sankuai.meituan.mapsdk.mt.egl;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mt.MTMapController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * singleton for dealing with sharing engine between mapcontrollers.
 */
public final class SharedEngineManager {
    /**
     * Each acquireGlThread call adds one entry, in call order, and the first live entry decides
     * which thread and engine are shared. Weak references let a controller be collected without
     * being removed here first.
     */
    public final ArrayList<WeakReference<MTMapController>> controllerRefs = new ArrayList<>();

    /**
     * The holder idiom creates the single manager lazily, when getInstance first reads the field.
     */
    public static final class Holder {
        public static SharedEngineManager instance = new SharedEngineManager();
    }

    public static SharedEngineManager getInstance() {
        return Holder.instance;
    }

    /**
     * Only a newly created thread gets infinity render, which is set when either flag is on, and a
     * background surface, which is made when background render is on. A reused thread ignores both
     * flags and only gains a render count.
     */
    public final GLThread acquireGlThread(MTMapController controller, boolean enableSharePatten, boolean enableBackgroundRender) {
        LogUtil.logInfo("[SharedEngineManager] createGlThread: mapControllerHashCode=" + controller.hashCode());
        GLThread glThread = this.findReusableGlThread();
        if (glThread == null) {
            LogUtil.logInfo("[SharedEngineManager] createGlThread: create new GLThread, mapControllerHashCode=" + controller.hashCode());
            glThread = new GLThread(controller, controller.getFrameRenderer());
            glThread.resetRenderMode();
            glThread.start();
            if (enableSharePatten || enableBackgroundRender) {
                glThread.setInfinityRender(true);
            }
            if (enableBackgroundRender) {
                glThread.createBackgroundSurface();
            }
        } else {
            LogUtil.logInfo("[SharedEngineManager] createGlThread: glThread.incRefCount, mapControllerHashCode=" + controller.hashCode());
            glThread.incrementRenderCount();
        }
        // 记录使用该 GLThread 的地图
        this.controllerRefs.add(new WeakReference<>(controller));
        return glThread;
    }

    /**
     * Walks from the head and drops null or cleared references until it meets a live controller,
     * then returns that controller's thread. Returns null for an empty or all-dead list. For
     * example, [cleared, A, B] becomes [A, B] and A's thread is returned.
     */
    public final GLThread findReusableGlThread() {
        LogUtil.logInfo("[SharedEngineManager] getGLThread: mapControllerPoolSize=" + this.controllerRefs.size());
        if (this.controllerRefs.isEmpty()) {
            return null;
        }
        // 返回第一个仍存活的地图所持有的 GLThread，并清理已失效的引用
        Iterator<WeakReference<MTMapController>> iterator = this.controllerRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<MTMapController> controllerRef = iterator.next();
            if (controllerRef != null && controllerRef.get() != null) {
                return controllerRef.get().getGlThread();
            }
            iterator.remove();
        }
        return null;
    }

    /**
     * Runs the same scan as findReusableGlThread but returns the first live controller's native
     * engine pointer, or 0 when none is live. NativeEngineOptions sends nothing to native code for
     * 0.
     */
    public final long getSharedNativePtr() {
        long ptr = 0;

        Iterator<WeakReference<MTMapController>> iterator = this.controllerRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<MTMapController> controllerRef = iterator.next();
            if (controllerRef != null && controllerRef.get() != null) {
                return controllerRef.get().getNativeEngine().getNativePtr();
            }
            iterator.remove();
        }
        return ptr;
    }

    /**
     * The thread is found through the first live controller, which need not be the one being
     * destroyed. The thread is exited and waited for before this controller's entries are dropped.
     */
    public final void onDestroy(MTMapController controller) {
        GLThread glThread = this.findReusableGlThread();
        LogUtil.logInfo("[SharedEngineManager] onDestroy: "
                + "glThreadHashCode= " + (glThread == null ? 0 : glThread.hashCode())
                + ", mapControllerHashCode= " + controller.hashCode());
        if (glThread == null) {
            return;
        }
        //1.先更新RefCount；
        glThread.decrementRenderCount();

        //2.再执行对应的GlThread退出
        if (glThread.getRenderCount() == 0) {
            LogUtil.logInfo("[SharedEngineManager] onDestroy: glThread.requestExitAndWait(), mapControllerHashCode= " + controller.hashCode());
            glThread.requestExitAndWait();
        }

        // Removes every entry for this controller, plus any cleared reference anywhere in the
        // list.
        Iterator<WeakReference<MTMapController>> ite = this.controllerRefs.iterator();
        while(ite.hasNext()){
            MTMapController mc = ite.next().get();
            if (mc == null || mc == controller){
                ite.remove();
            }
        }
    }

    /**
     * Does nothing when the controller has no native engine. Only the controller the thread
     * currently holds stops its engine and pauses the thread; for any other controller the call
     * only logs.
     */
    public final void onPause(MTMapController controller) {
        if (controller.getNativeEngine() == null) {
            return;
        }
        GLThread glThread = this.findReusableGlThread();
        String message = "onPause: "
                + "glThreadHashCode= " + (glThread == null ? 0 : glThread.hashCode())
                + ", mapControllerHashCode= " + controller.hashCode();
        if (glThread != null) {
            if (controller != glThread.getMapController()) {
                message += ",";
            } else {
                message += "onPause: glThread.onPause(), mapControllerHashCode= " + controller.hashCode();
                // 1. 先停止引擎渲染
                controller.getNativeEngine().stopRender();
                // 2. 再暂停 GLThread
                glThread.onPause();
            }
        }
        LogUtil.logInfo("[SharedEngineManager] " + message);
    }

    /**
     * Unloads the engine of every other live controller. Then it loads, starts and updates this
     * controller's engine before resuming the shared thread with the view's render type and the
     * black-screen-fix flag.
     */
    public final void onResume(MTMapController controller) {
        StringBuilder unloadHashCodes = new StringBuilder();
        if (!this.controllerRefs.isEmpty()) {
            for (WeakReference<MTMapController> controllerRef : this.controllerRefs) {
                if (controllerRef != null && controllerRef.get() != null) {
                    if (controllerRef.get() == controller) {
                        continue;
                    }
                    unloadHashCodes.append(controllerRef.get().hashCode());
                    unloadHashCodes.append(",");
                    controllerRef.get().getNativeEngine().unload();
                }
            }
            // Removes the trailing comma, so two unloaded controllers log as "h1,h2".
            if (unloadHashCodes.length() != 0) {
                unloadHashCodes.deleteCharAt(unloadHashCodes.length() - 1);
            }
        }
        controller.getNativeEngine().load();
        controller.getNativeEngine().startRender();
        controller.getNativeEngine().update();

        GLThread glThread = this.findReusableGlThread();
        if (glThread != null) {
            glThread.onResume(controller.getMTMapView().getRenderType(), controller.isBlackScreenFixOn());
        }

        LogUtil.logInfo("[SharedEngineManager] onResume: loadHashCode= " + controller.hashCode()
                + ", unloadHashCodes= " + unloadHashCodes
                + ", mapControllerHashCode= " + controller.hashCode()
                + ", glThreadHashCode= " + (glThread == null ? 0 : glThread.hashCode())
                + ", mapControllerHashCode= " + controller.hashCode());
    }

    /**
     * Starts the shared thread whichever controller calls, unlike onStop, which acts only for the
     * controller the thread holds.
     */
    public final void onStart(MTMapController controller) {
        GLThread glThread = this.findReusableGlThread();
        LogUtil.logInfo("[SharedEngineManager] onStart: "
                + "glThreadHashCode= " + (glThread == null ? 0 : glThread.hashCode())
                + ", mapControllerHashCode= " + controller.hashCode());
        if (glThread != null) {
            glThread.onStart();
        }
    }

    public final void onStop(MTMapController controller) {
        GLThread glThread = this.findReusableGlThread();
        LogUtil.logInfo("[SharedEngineManager] onStop: "
                + "glThreadHashCode= " + (glThread == null ? 0 : glThread.hashCode())
                + ", mapControllerHashCode= " + controller.hashCode());
        if (glThread != null) {
            // A controller that the thread does not currently hold cannot stop it.
            if (controller == glThread.getMapController())
            glThread.onStop();
        }
    }

    /**
     * Hands the given controller to the thread found through the first live controller; when no
     * controller is live, nothing happens.
     */
    public final void updateMapInGlThread(MTMapController controller) {
        GLThread glThread = this.findReusableGlThread();
        LogUtil.logInfo("[SharedEngineManager] updateMapInGLThread: "
                + "glThreadHashCode= " + (glThread == null ? 0 : glThread.hashCode())
                + ", mapControllerHashCode= " + controller.hashCode());
        if (glThread != null) {
            glThread.updateMapController(controller);
        }
    }
}

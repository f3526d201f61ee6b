/*
 * Keeps one process-wide set of schedulers. These are a main-thread scheduler, a background
 * scheduled pool, and executor schedulers created on demand for each NamedThread. The single
 * instance is built when InstanceHolder is first initialized, which getInstance triggers, and the
 * static getters reach the schedulers through it. Named schedulers are cached by NamedThread id in
 * a SparseArray, which getNamedScheduler reads and fills only while holding the instance's lock.
 */
package com.meituan.retail.android.common.scheduler;

import android.os.Looper;
import android.util.SparseArray;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

 public final class Schedulers2 {

    public static ChangeQuickRedirect changeQuickRedirect;
    public HandlerScheduler mainScheduler;
    public ExecutorScheduler backgroundScheduler;
    public SparseArray<ExecutorScheduler> namedSchedulers;

    /**
     * Class initialization runs once, so the instance is created on the first getInstance call and
     * every thread sees the same one.
     */
    public static final class InstanceHolder {
        public static Schedulers2 instance;
        public static ChangeQuickRedirect changeQuickRedirect;

        static {
            instance = new Schedulers2();
        }
       
    }

    public Schedulers2() {
        super();
        if(PatchProxy.isSupport(new Object[0], this,
                changeQuickRedirect, 6943587)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6943587);

        }else {
            this.mainScheduler = new HandlerScheduler(Looper.getMainLooper());
            // A scheduled pool of size 2 at normal priority, so tasks sent to the background
            // scheduler honour their delays.
            this.backgroundScheduler = new ExecutorScheduler("background", Thread.NORM_PRIORITY, 2, true);
            this.namedSchedulers = new SparseArray();
        }

    }

    public static Scheduler2 getScheduler(NamedThread namedThread) {
        if(PatchProxy.isSupport(new Object[]{namedThread}, null,
                changeQuickRedirect, 7669526)){
            return (Scheduler2) PatchProxy.accessDispatch(new Object[]{namedThread}, null, changeQuickRedirect, 7669526);

        }else {
            return getInstance().getNamedScheduler(namedThread);
        }

    }


    public static Schedulers2 getInstance() {
        if(PatchProxy.isSupport(new Object[0], null,
                changeQuickRedirect, 2864939)){
            return (Schedulers2) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 2864939);

        }else {
            return Schedulers2.InstanceHolder.instance;

        }

    }

    public static Scheduler2 getBackgroundScheduler() {
        if(PatchProxy.isSupport(new Object[0], null,
                changeQuickRedirect, 14787061)){
            return (Scheduler2) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 14787061);

        }else {
            return (Scheduler2) getInstance().backgroundScheduler;

        }

    }

    public static Scheduler2 getMainScheduler() {
        if(PatchProxy.isSupport(new Object[0], null,
                changeQuickRedirect, 6436620)){
            return (Scheduler2) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 6436620);

        }else {
            return (Scheduler2) getInstance().mainScheduler;

        }

    }

    // One executor scheduler per thread id, created lazily.
    private Scheduler2 getNamedScheduler(NamedThread namedThread) {
        if(PatchProxy.isSupport(new Object[]{namedThread}, this,
                changeQuickRedirect, 12650868)){
            return (Scheduler2) PatchProxy.accessDispatch(new Object[]{namedThread}, this, changeQuickRedirect, 12650868);

        }else {
            // SparseArray is not thread-safe, so the lookup and the insert run under one lock.
            // Without it, two callers could each build a pool for the same id.
            synchronized (this) {
                ExecutorScheduler namedScheduler = this.namedSchedulers.get(namedThread.id);
                if (namedScheduler == null) {
                    // Only the first request for an id decides the pool, and a later NamedThread
                    // with the same id but a different name, priority or count gets this one.
                    // limited becomes the scheduled flag, so a NamedThread with limited set to
                    // false gets a cached pool that ignores delays.
                    namedScheduler = new ExecutorScheduler(namedThread.name, namedThread.priority, namedThread.count, namedThread.limited);
                    this.namedSchedulers.put(namedThread.id, namedScheduler);
                }

                return namedScheduler;
            }
        }


    }

   
}

package com.meituan.retail.android.common.scheduler;

/**
 * The RN bridges' scheduler: main() runs work on the main thread and background() on the shared
 * background pool, both from Schedulers2.
 */
public final class MainThreadScheduler {
    private static final MainThreadScheduler MAIN = new MainThreadScheduler(Schedulers2.getInstance().mainScheduler);
    private static final MainThreadScheduler BACKGROUND = new MainThreadScheduler(Schedulers2.getInstance().backgroundScheduler);

    private final Scheduler2 scheduler;

    private MainThreadScheduler(Scheduler2 scheduler) {
        this.scheduler = scheduler;
    }

    public static MainThreadScheduler getInstance() {
        return MAIN;
    }

    public static MainThreadScheduler main() {
        return MAIN;
    }

    public static MainThreadScheduler background() {
        return BACKGROUND;
    }

    public void schedule(Runnable task, long delayMillis) {
        scheduler.schedule3(task, delayMillis);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        scheduler.schedule3(task, delayMillis);
    }
}

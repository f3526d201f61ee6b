/*
 * Updates the listener's last saved event and, only when stabilityNegativeExp and correctBgExit
 * are both on, also stores the background time under "last_bg_unix_time".
 */
package com.sankuai.meituan.feedbackblock;

public final class SaveBackgroundTimeRunnable implements Runnable {
    public final PageEventListener pageEventListener;
    public final PageViewEvent pageViewEvent;
    /**
     * Fixed when the runnable is built, not read when it runs.
     */
    public final long backgroundTime;

    public SaveBackgroundTimeRunnable(PageEventListener pageEventListener, PageViewEvent pageViewEvent, long backgroundTime) {
        this.pageEventListener = pageEventListener;
        this.pageViewEvent = pageViewEvent;
        this.backgroundTime = backgroundTime;
    }

    @Override
    public final void run() {
        // Done regardless of the two config flags.
        this.pageEventListener.updateLastEvent(this.pageViewEvent);
        // 校正后台退出时才保存这个时间
        if (FeedbackBlockManager.remoteConfig.stabilityNegativeExp && FeedbackBlockManager.remoteConfig.correctBgExit) {
            this.pageEventListener.storage.setLong("last_bg_unix_time", backgroundTime);
        }
    }
}

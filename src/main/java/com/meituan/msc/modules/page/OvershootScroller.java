/*
 * Animates a scroll offset from startOffset to endOffset over about 300 ms by reposting itself on
 * a ScrollHost every 10 ms. Each run after the first maps elapsed time through the interpolator to
 * an offset and passes it to scrollTo2. Reposting stops once the offset equals endOffset, or after
 * cancel clears running and removes pending callbacks from the host.
 */
package com.meituan.msc.modules.page;

import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

public final class OvershootScroller implements Runnable {
    public final ScrollHost host;
    public final int startOffset;
    public final int endOffset;
    public final Interpolator interpolator;

    public boolean running;
    public long startTime;
    public int currentOffset;

    /**
     * Scrolls back to offset 0 with a zero-tension interpolator.
     */
    public OvershootScroller(ScrollHost host, int startOffset) {
        this(host, startOffset, 0, new OvershootInterpolator(0.0f));
    }

    public OvershootScroller(ScrollHost host, int startOffset, int endOffset) {
        this(host, startOffset, endOffset, new OvershootInterpolator(2.0f));
    }

    public OvershootScroller(ScrollHost host, int startOffset, int endOffset, Interpolator interpolator) {
        this.running = true;
        // -1 marks that no frame has run yet; the first run only records the clock and the start
        // offset, without scrolling.
        this.startTime = -1L;
        this.currentOffset = -1;
        this.host = host;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.interpolator = interpolator;
    }

    public final void cancel() {
        this.running = false;
        if (this.host != null) {
            this.host.removeCallbacks(this);
        }
    }

    @Override
    public final void run() {
        if (this.startTime == -1L) {
            this.startTime = System.currentTimeMillis();
            this.currentOffset = this.startOffset;
        } else {
            // 300ms 内的进度，映射到 0~1000
            long deltaTime = Math.max(Math.min((System.currentTimeMillis() - this.startTime) * 1000L / 300L, 1000L), 0L);
            float input = deltaTime / 1000.0f;
            float output = this.interpolator.getInterpolation(input);
            // With OvershootInterpolator, input 1.0 yields 1.0, so the offset becomes startOffset
            // - (startOffset - endOffset) = endOffset, which ends the reposting below.
            int delta = Math.round((startOffset - endOffset) * output);
            this.currentOffset = startOffset - delta;
            this.host.scrollTo2(currentOffset);
        }
        if (this.running && this.endOffset != this.currentOffset) {
            this.host.postDelayed(this, 10L);
        }
    }

    public interface ScrollHost {
        void scrollTo2(int offset);

        void postDelayed(Runnable runnable, long delayMillis);

        void removeCallbacks(Runnable runnable);
    }
}

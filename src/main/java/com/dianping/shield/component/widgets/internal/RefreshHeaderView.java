/*
 * Base for header views that subclasses draw. It declares abstract hooks for pull progress,
 * starting, stopping and releasing a refresh, showing completion, and the frame image. Text,
 * label, drawable and other visibility setters get empty defaults, so a subclass overrides only
 * what it shows. Three public fields hold a listener, a helper and a pending callback, and
 * onDestroy clears all three.
 */
package com.dianping.shield.component.widgets.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.dianping.shield.component.utils.RefreshHelper;
import com.dianping.shield.preload.Preloadable;

public abstract class RefreshHeaderView extends LinearLayout implements Preloadable {
    /**
     * Public, so callers can set it directly as well as through the setter below; onDestroy resets
     * it to null.
     */
    public RefreshCompleteListener refreshCompleteListener;
    public RefreshHelper dataHelper;
    /**
     * This class never runs the callback; it only holds it until cancelPendingTask or onDestroy
     * drops it.
     */
    public RefreshHelper.RefreshCallback pendingTask;

    public RefreshHeaderView(Context context) {
        super(context);
    }

    @Override
    public void onPreload() {

    }

    public abstract void setPullProgress(float percent);

    public void onReset() {

    }

    public abstract void startRefreshing();

    public abstract void stopRefreshing();

    /**
     * Discards the pending callback without running it, and does nothing when none is set. The
     * field is cleared, so a second call does nothing.
     */
    public final void cancelPendingTask() {
        if (pendingTask != null) {
            pendingTask = null;
        }
    }

    public abstract void onRelease();

    public abstract void showLoadingComplete();


    /**
     * These setters do nothing here: on a subclass that does not override them, calls are silently
     * ignored.
     */
    public void setTextColor(ColorStateList color) {

    }

    public void setTextColor(int color) {

    }

    public void setSubTextColor(ColorStateList color) {

    }

    public void setSubTextColor(int color) {

    }

    /**
     * Abstract, unlike the other visibility setters, so every concrete subclass must handle the
     * frame image.
     */
    public abstract void setFrameImageVisibility(int visibility);

    public void setPullImageVisibility(int
                                               visibility) {

    }

    public void setLoadingVisibility(int visibility) {

    }

    public void setHeaderTextVisibility(int visibility) {

    }

    public void setSubHeaderText(CharSequence label) {

    }

    public RefreshCompleteListener getRefreshCompleteListener() {

        return refreshCompleteListener;
    }

    public void setRefreshCompleteListener(RefreshCompleteListener refreshCompleteListener) {
        this.refreshCompleteListener = refreshCompleteListener;
    }

    public void setLoadingDrawable(Drawable drawable) {

    }

    public void setPullImageDrawable(Drawable drawable) {

    }

    public abstract void setFrameImageBackground(Drawable drawable);

    public void setPullLabel(String pullLabel) {

    }

    public void setRefreshingLabel(String refreshingLabel) {

    }

    public void setReleaseLabel(String releaseLabel) {

    }

    @Override
    public void onDestroy() {
        // The pending callback is discarded first, while the listener and helper are still set.
        // pendingTask is no longer referenced afterwards.
        cancelPendingTask();
        refreshCompleteListener = null;
        dataHelper = null;
    }

    /**
     * It declares no methods, so any class can implement it; it only types the listener field.
     */
    public interface RefreshCompleteListener {

    }
}

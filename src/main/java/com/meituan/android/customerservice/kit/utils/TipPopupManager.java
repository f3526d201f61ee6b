/*
 * Shows short snackbar tips and can carry a tip over to the next activity that resumes.
 * TipBuilder.show resolves the text, lazily creates the single shared manager, stamps the show
 * time and stores itself as the current tip. A non-persistent tip is also shown at once on the
 * calling activity. The manager's lifecycle callbacks are registered on the application when it is
 * created. They replay a stored tip on a newly resumed activity within a second of its show time
 * and drop older tips. showTip builds the snackbar from the tip's text and four margins.
 */
package com.meituan.android.customerservice.kit.utils;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.lang.ref.WeakReference;

/**
 * 提示弹框的单例管理类
 */
public final class TipPopupManager {

    /**
     * Created on the first show that has text, using double-checked locking, and never reset
     * afterwards.
     */
    public static TipPopupManager instance;

    /**
     * The most recently shown tip; the lifecycle callbacks clear it once more than 1000 ms have
     * passed since its show time.
     */
    public TipBuilder tipBuilder;

    public TipPopupManager(Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState){}

        @Override
        public void onActivityStarted(Activity activity){}

        @Override
        public void onActivityResumed(Activity activity) {
            if (tipBuilder != null) {
                // Example: a tip shown at t=5000 and a resume at t=5800 gives 800 ms, so it is
                // replayed; a resume at t=6200 gives 1200 ms and the tip is dropped.
                if (System.currentTimeMillis() - TipBuilder.getShownTime(tipBuilder) > 1000L) {
                    tipBuilder = null;
                } else if (TipBuilder.getAnchor(tipBuilder) == null || TipBuilder.getAnchor(tipBuilder).get() != activity) {
                    tipBuilder.anchorRef = new WeakReference<>(activity);
                    showTip(tipBuilder, activity.findViewById(android.R.id.content));
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity){}

        @Override
        public void onActivityStopped(Activity activity){}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState){}

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only stale tips are cleared, so a tip set just before the old activity is destroyed
            // survives for the next activity to resume.
            if (tipBuilder != null && System.currentTimeMillis() - TipBuilder.getShownTime(tipBuilder) > 1000L) {
                tipBuilder = null;
            }
        }
    };

    public static final class TipBuilder {

        /** activity生命周期绑定的宿主 */
        public WeakReference<Activity> anchorRef;

        /** 展示的入参 */
        public String text;
        /**
         * -1 means no resource; show looks the id up only when text is empty and this is not -1.
         */
        public int textResId = -1;
        /** 为 true 时不立即展示，而是在下一个页面 resume 时展示 */
        public boolean persistent = false;
        /**
         * The four entries are passed in order to setMargins2; all are zero by default.
         */
        public int[] margins = new int[4];
        public long shownTime;

        public final void show(Activity activity) {
            if (TextUtils.isEmpty(text) && textResId != -1) {
                try {
                    // A missing resource is ignored, leaving text empty, so the check below
                    // returns without showing anything.
                    text = activity.getResources().getString(textResId);
                } catch (final Resources.NotFoundException ignored) {
                }
            }
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (instance == null) {
                synchronized (TipPopupManager.class) {
                    if (instance == null) {
                        instance = new TipPopupManager(activity);
                    }
                }
            }
            // The time and the shared tip are set even for persistent tips, which starts their
            // 1000 ms replay window here.
            shownTime = System.currentTimeMillis();
            instance.tipBuilder = this;
            if (!persistent) {
                // Anchoring to the calling activity lets the resume callback skip re-showing the
                // tip on this same activity.
                anchorRef = new WeakReference<>(activity);
                showTip(this, activity.findViewById(android.R.id.content));
            }
        }

        public final TipBuilder setMessage(final int textResId) {
            return setTextResId(textResId);
        }

        /** The plain tip: no extra margins, shown at once. */
        public final TipBuilder setDefaultStyle() {
            margins = new int[4];
            persistent = false;
            return this;
        }

        public final TipBuilder setPersistent() {
            persistent = true;
            return this;
        }

        public final TipBuilder setTextResId(final int textResId) {
            this.textResId = textResId;
            return this;
        }

        public static long getShownTime(TipBuilder tipBuilder) {
            return tipBuilder.shownTime;
        }

        public static WeakReference getAnchor(TipBuilder tipBuilder) {
            return tipBuilder.anchorRef;
        }
    }

    /**
     * The view is the content root of the activity the tip appears on; text and margins are read
     * as they stand at call time.
     */
    public static void showTip(TipBuilder tipBuilder, View view) {
        SnackbarBuilder snackbarBuilder = new SnackbarBuilder(view, tipBuilder.text, -1);
        int[] margins = tipBuilder.margins;
        snackbarBuilder.setMargins2(margins[0], margins[1], margins[2], margins[3]);
        snackbarBuilder.show();
    }
}

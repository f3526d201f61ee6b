package com.meituan.android.paybase.dialog;

import android.app.Activity;

import com.meituan.android.paybase.common.activity.PayBaseActivity;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.WeakHashMap;

/**
 * The waiting spinner of a pay screen, shared by the steps that wait on it: it shows while at
 * least one mode is waiting and goes when the last one is dismissed.
 */
public final class DialogHelper {
    private static final WeakHashMap<Activity, DialogHelper> HELPERS = new WeakHashMap<>();

    public final WeakReference<Activity> activity;
    public final EnumSet<ProgressMode> waiting = EnumSet.noneOf(ProgressMode.class);

    private DialogHelper(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static synchronized DialogHelper forActivity(Activity activity) {
        DialogHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new DialogHelper(activity);
            HELPERS.put(activity, helper);
        }
        return helper;
    }

    /** Forgets every waiting mode. */
    public void reset() {
        waiting.clear();
    }

    /** Hides the spinner whatever waits. */
    public void hideAll() {
        Activity activity = this.activity.get();
        if (activity instanceof PayBaseActivity) {
            ((PayBaseActivity) activity).hideProgress();
        }
    }

    public void show(ProgressMode mode) {
        waiting.add(mode);
        Activity activity = this.activity.get();
        if (activity instanceof PayBaseActivity && !activity.isFinishing()) {
            ((PayBaseActivity) activity).showProgress();
        }
    }

    public void dismiss(ProgressMode mode) {
        waiting.remove(mode);
        if (waiting.isEmpty()) {
            hideAll();
        }
    }
}

package com.meituan.android.paybase.dialog;

import android.app.Activity;

import com.meituan.android.paybase.common.activity.PayBaseActivity;

/**
 * The pay page's waiting spinner, shown and dismissed around a request; a page that is no pay page
 * shows none.
 */
public final class LoadingDialogHelper {
    public final Activity activity;
    public boolean prepared;

    private LoadingDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public static LoadingDialogHelper with(Activity activity) {
        return new LoadingDialogHelper(activity);
    }

    /** The spinner may be shown: the page is still there. */
    public void prepare() {
        prepared = activity instanceof PayBaseActivity && !activity.isFinishing()
                && !((PayBaseActivity) activity).isActivityDestroyed();
    }

    public void show() {
        if (prepared) {
            ((PayBaseActivity) activity).showProgress();
        }
    }

    public void dismiss() {
        if (activity instanceof PayBaseActivity) {
            ((PayBaseActivity) activity).hideProgress();
        }
    }
}

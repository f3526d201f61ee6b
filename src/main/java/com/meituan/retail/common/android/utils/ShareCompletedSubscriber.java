/*
 * Closes the password-share dialog stored in the shared holder once a true value arrives, as long
 * as the holder's activity is still referenced; completion and errors are ignored.
 */
package com.meituan.retail.common.android.utils;

import android.app.Activity;

import rx.Subscriber;

public final class ShareCompletedSubscriber extends Subscriber<Boolean> {

    public final ActivitySubscriptionHolder holder;

    public ShareCompletedSubscriber(ActivitySubscriptionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Boolean isCompleted) {
        // 若完成分享则销毁当前Dialog
        final Activity activity = holder.activityRef.get();
        // A false value, a cleared activity or no stored dialog leaves the dialog open.
        if (isCompleted && activity != null && holder.passwordShareHelper != null) {
            holder.passwordShareHelper.dismiss();
        }
    }

}

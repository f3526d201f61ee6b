/*
 * Wraps a caller's OnShareListener for password shares. When a result arrives, it shows and clears
 * a message cached in ShareHelper, then forwards the result unchanged to the wrapped listener. The
 * activity is held weakly so that a pending callback does not keep it alive.
 */
package com.sankuai.android.share.keymodule.shareChannel.password;

import android.app.Activity;
import android.text.TextUtils;

import com.sankuai.android.share.ShareHelper;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareListenerAdapter;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.lang.ref.WeakReference;

public final class PasswordShareCallback extends ShareListenerAdapter {
    public OnShareListener listener;
    public WeakReference<Activity> activityRef;

    public PasswordShareCallback(Activity activity, OnShareListener listener) {
        this.listener = listener;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onShareResultWithError(IShareBase.ShareType type, OnShareListener.ShareStatus stat, Constant.ErrorCode err) {
        Activity activity = activityRef.get();
        // A finishing activity only has its cache cleared, with no snackbar. If the activity has
        // already been collected, the cache is left untouched.
        if (activity != null && !activity.isFinishing()) {
            String shareSuccess = ShareHelper.getCachedValue(activity);
            // The cache is cleared right after it is read, so the message shows at most once.
            ShareHelper.clearCache();
            if (!TextUtils.isEmpty(shareSuccess)) {
                new SnackbarBuilder(activity, shareSuccess, -1).show();
            }
        } else if (activity != null) {
            ShareHelper.clearCache();
        }
        ShareResultDispatcher.dispatchResult(type, stat, listener, err);
    }

    @Override
    public final void onShareResult(IShareBase.ShareType type, OnShareListener.ShareStatus status) {
        // The plain result path forwards with a null error code.
        onShareResultWithError(type, status, null);
    }
}

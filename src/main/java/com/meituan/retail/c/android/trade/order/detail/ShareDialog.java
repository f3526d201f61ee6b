/*
 * An AlertDialog whose positive button shares to friends and whose neutral button shares to
 * Moments, both through the listener; the caller must show it.
 */
package com.meituan.retail.c.android.trade.order.detail;

import android.app.Activity;
import android.app.AlertDialog;

import com.meituan.retail.c.android.trade.R;

/** Asks where the coupon goes: to WeChat friends or to Moments. */
public class ShareDialog extends AlertDialog {

    public interface Listener {
        void onShareToFriends();

        void onShareToMoments();
    }

    public ShareDialog(Activity activity, Listener listener) {
        super(activity);
        setTitle(R.string.trade_share_coupon_title);
        // Like any AlertDialog button, each one also dismisses the dialog after calling the
        // listener.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.trade_share_friends), (dialog, which) -> listener.onShareToFriends());
        setButton(BUTTON_NEUTRAL, activity.getString(R.string.trade_share_moments), (dialog, which) -> listener.onShareToMoments());
    }
}

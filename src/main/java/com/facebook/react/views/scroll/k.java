package com.facebook.react.views.scroll;

/**
 * App helper class that the shrinker placed in this package: the match of a cashier's load-state
 * broadcast.
 */
public final class k {

    private k() {
    }

    /** The broadcast is action's and carries the broadcast id of the cashier that waits for it. */
    public static boolean a(String broadcastId, String action, android.content.Intent intent) {
        return intent != null && android.text.TextUtils.equals(action, intent.getAction())
                && android.text.TextUtils.equals(broadcastId, intent.getStringExtra("broadcast_id"));
    }
}

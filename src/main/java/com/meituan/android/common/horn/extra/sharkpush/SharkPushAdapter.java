/*
 * Bridges SharkPush callbacks to a SharkPushHandler, forwarding each bid and message byte array
 * unchanged.
 */
package com.meituan.android.common.horn.extra.sharkpush;

import com.dianping.sharkpush.SharkPushHelper;
import com.meituan.android.common.horn2.SharkPushHandler;

public final class SharkPushAdapter implements SharkPushHelper.PushCallback {
    public final SharkPushHandler horn;

    public SharkPushAdapter(SharkPushHandler horn) {
        this.horn = horn;
    }

    @Override
    public final void onReceive(final String bid, final byte[] message) {
        // With a null handler, received pushes are dropped silently instead of throwing.
        if (horn != null) {
            horn.onSharkPush(bid, message);
        }
    }
}

/*
 * Subscribes a SharkPushHandler through SharkPushHelper under the joined key string
 * horn_single|horn_multiple, wrapping it in a SharkPushAdapter.
 */
package com.meituan.android.common.horn.extra.sharkpush;

import com.dianping.sharkpush.SharkPushHelper;
import com.meituan.android.common.horn2.SharkPushHandler;

public final class SharkPushClient implements SharkPushClientApi {

    @Override
    public final int register(SharkPushHandler handler) {
        // A new adapter is created on each call, and the int result is passed straight through
        // from SharkPushHelper.
        return SharkPushHelper.register("horn_single|horn_multiple", new SharkPushAdapter(handler));
    }

    @Override
    public final void unregister() {
        // Called before register: readies the channel; takes no handler argument.
        SharkPushHelper.init();
    }

}

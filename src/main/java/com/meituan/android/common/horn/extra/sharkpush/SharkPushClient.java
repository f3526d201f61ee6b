package com.meituan.android.common.horn.extra.sharkpush;

import com.dianping.sharkpush.b_2;
import com.meituan.android.common.horn2.SharkPushHandler;

public final class SharkPushClient implements SharkPushClientApi {

    @Override
    public final int register(SharkPushHandler handler) {
        // Both names travel in one pipe-separated string, and each call wraps the handler in a new
        // adapter.
        return b_2.c("horn_single|horn_multiple", new SharkPushAdapter(handler));
    }

    @Override
    public final void unregister() {
        // Takes no handler argument.
        b_2.b();
    }

}

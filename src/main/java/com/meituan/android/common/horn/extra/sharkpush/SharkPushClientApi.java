package com.meituan.android.common.horn.extra.sharkpush;

import com.meituan.android.common.horn2.SharkPushHandler;

/** Where the config client subscribes to the push channel that announces changed configs. */
public interface SharkPushClientApi {
    /** Subscribes the handler; returns the channel's registration result. */
    int register(SharkPushHandler handler);

    void unregister();
}

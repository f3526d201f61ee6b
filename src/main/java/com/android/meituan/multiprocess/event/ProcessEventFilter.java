package com.android.meituan.multiprocess.event;

import com.android.meituan.multiprocess.WrapperParcelable;

public final class ProcessEventFilter implements EventListener2 {
    public final EventKeys.ProcessSubscriptions config;
    public final EventListener2 listener;

    @Override
    public final void onEvent(String str, Object obj) {
        WrapperParcelable wrapperParcelable = (WrapperParcelable) obj;
        if (wrapperParcelable == null) {
            return;
        }
        if ("all_process".equals(this.config.allProcessTag) || str.equals(this.config.allProcessTag)) {
            this.listener.onEvent(str, wrapperParcelable.getPayload());
        }
    }

    public ProcessEventFilter(EventKeys.ProcessSubscriptions processSubscriptions, EventListener2 eventListener2) {
        this.config = processSubscriptions;
        this.listener = eventListener2;
    }
}

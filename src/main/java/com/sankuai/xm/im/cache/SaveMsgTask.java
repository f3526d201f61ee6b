/*
 * Saves one cached message through MessageCache and reports the outcome to an optional callback,
 * inside a normal "save_msg" trace. insertMessage fills a ResultHolder with the stored message.
 * That message is then passed to updateMessageCache before onSuccess receives it.
 */
package com.sankuai.xm.im.cache;

import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.tinyorm.ResultHolder;
import com.sankuai.xm.base.trace.TraceType;
import com.sankuai.xm.base.trace.Tracing;
import com.sankuai.xm.base.trace.annotation.Trace;
import com.sankuai.xm.im.cache.bean.CachedMessage;

import java.util.Objects;

public final class SaveMsgTask implements Runnable {
    public final MessageCache manager;
    public final CachedMessage addition;
    public final String[] ids;
    public final Callback callback;

    public SaveMsgTask(MessageCache manager, CachedMessage addition, Callback callback) {
        this.manager = manager;
        this.addition = addition;
        // ids is always null for tasks built here, so insertMessage gets no ids from this task.
        this.ids = null;
        this.callback = callback;
    }

    @Trace(name = "save_msg", type = TraceType.normal)
    @Override
    public final void run() {
        try {
            Tracing.begin(TraceType.normal,"save_msg",null,new Object[0]);
            ResultHolder<CachedMessage> cachedMessageHolder = new ResultHolder<>();
            if (MessageCache.insertMessage(manager, addition, ids, cachedMessageHolder)) {
                CachedMessage newMsg = cachedMessageHolder.get();
                MessageCache.updateMessageCache(manager, newMsg, false);
                Objects.requireNonNull(manager);
                if (callback != null) {
                    callback.onSuccess(newMsg);
                }
            } else {
                Objects.requireNonNull(manager);
                if (callback != null) {
                    // Failure is reported with code 10019 and a fixed message, and the callback is
                    // skipped when it is null.
                    callback.onFailure(10019, "\u6dfb\u52a0\u6d88\u606f\u5931\u8d25");
                }
            }
            Tracing.end(null);
        } catch (Throwable e) {
            // The error is recorded on the trace and rethrown, so Tracing.end is not reached on
            // this path.
            Tracing.error(e);
            throw e;
        }
    }
}

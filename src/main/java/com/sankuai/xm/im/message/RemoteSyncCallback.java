/*
 * Completion callback for a remote sync job; success and failure are both logged and routed to
 * notifyRemoteSyncComplete. That method atomically flips the processor's shared remoteSyncing flag
 * from true to false, and only the caller that wins the flip traces the sync end, reports it to
 * SyncTracker and calls onSyncEnd on each registered sync listener through ConnectedNotifier.
 */
package com.sankuai.xm.im.message;

import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.service.ListenerService;
import com.sankuai.xm.base.service.ServiceManager;
import com.sankuai.xm.base.trace.TraceType;
import com.sankuai.xm.base.trace.Tracing;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.SyncTracker;
import com.sankuai.xm.network.NetworkJob;

public final class RemoteSyncCallback implements Callback<Void> {
    public final NetworkJob job;
    public final MessageProcessor processor;

    public RemoteSyncCallback(MessageProcessor processor, NetworkJob job) {
        this.processor = processor;
        this.job = job;
    }

    @Override // com.sankuai.xm.base.callback.Callback
    public final void onFailure(int code, String msg) {
        com.alipay.sdk.m.l.a_2.q("MessageProcessor::remoteSync::onFailure: %s, msg: %s", Integer.valueOf(code), msg);
        notifyRemoteSyncComplete();
    }

    @Override // com.sankuai.xm.base.callback.Callback
    public final void onSuccess(Void data) {
        com.alipay.sdk.m.l.a_2.q("MessageProcessor::remoteSync::onSuccess");
        notifyRemoteSyncComplete();
    }

    // Only the first completion of a running sync notifies the sync listeners.
    public final void notifyRemoteSyncComplete() {
        // If the flag is already false, nothing is notified; for example, an onFailure arriving
        // after onSuccess for the same run does nothing.
        if (this.processor.remoteSyncing.compareAndSet(true, false)) {
            com.alipay.sdk.m.l.a_2.q("MessageProcessor::remoteSync: notifyRemoteSyncComplete, job id: %s", this.job.getJobId());
            try {
                Tracing.trace(TraceType.end, "sync_end", null, new Object[0]);
                SyncTracker.onSyncFinished();
                ServiceManager.getService(ListenerService.class).getListeners(IMClient.SyncListener.class).forEach(new ConnectedNotifier());
                Tracing.traceReturn(null);
            } catch (Throwable e) {
                Tracing.traceThrowable(e);
                throw e;
            }
        }
    }
}

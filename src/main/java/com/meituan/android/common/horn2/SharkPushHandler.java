/*
 * Registers itself with the push client once per process, in the main process only, and forwards
 * pushes on the horn topics to the controller by the payload's from field.
 */
package com.meituan.android.common.horn2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.extra.sharkpush.SharkPushClient;
import com.meituan.android.common.horn.extra.sharkpush.SharkPushClientApi;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONObject;

public final class SharkPushHandler {

    public final HornController horn;

    public final Context context;

    public volatile boolean started;

    public final HornLogger logger = new HornLogger("SharkPushMgr", 4);

    public SharkPushHandler(@NonNull HornController horn, @NonNull Context context) {
        this.horn = horn;
        this.context = context;
    }

    public final void registerSharkPush() {

        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        if (this.started) {
            return;
        }
        // Double-checked with the volatile started flag. started is set only after registration
        // succeeds, so a missing client or a failure leaves a later call free to retry.
        synchronized (this) {
            if (this.started) {
                return;
            }

            boolean success = true;

            if (ProcessUtils.isMainProcess(context)) {
                final SharkPushClientApi sharkPush = HornEntry.waitForHornClient().getSharkPush();
                if (sharkPush != null) {
                    try {
                        SharkPushClient client = (SharkPushClient) sharkPush;
                        client.unregister();
                        client.register(this);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        success = false;
                    }
                } else {
                    success = false;
                }
            }

            if (success) {
                this.started = true;
            }
        }
    }

    /*sharkpush推送内容*/
    public final void onSharkPush(final String topic, final byte[] data) {
        // contains tests the topic against the whole literal, so any substring passes:
        // "horn_single", "horn_multiple", "single" and even "" all match. A null topic throws
        // outside the try.
        if ("horn_single|horn_multiple".contains(topic)) {
            String from = null;
            try {
                // Bytes are decoded with the platform default charset. A missing from key makes
                // getString throw, which is logged like any parse error, and an empty from is
                // ignored.
                String content = new String(data);
                JSONObject json = new JSONObject(content);
                from = json.getString("from");
                if (from != null && from.length() > 0) {
                    horn.onSharkPush(from);
                }
            } catch (Throwable t) {
                logger.reportError(t);
            }
        }
    }

}

/*
 * Updates an intention on a bridge call: the args are parsed into an intention, and the whole
 * object is handed to the container chosen by its biz key.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

import com.sankuai.waimai.alita.core.intention.AlitaIntention;
import com.sankuai.waimai.alita.core.intention.IntentionManager;

public final class UpdateIntentionModule extends BaseJsModule {
    @Override
    public final String getName() {
        return "updateIntention";
    }

    @Override
    public final void execute(String taskKey, String args, String callbackId, JsBridgeCallback callback) {
        try {
            // Parsing goes through the intention's own parse method rather than Gson.
            AlitaIntention alitaIntention = AlitaIntention.parse(args);
            IntentionManager.getInstance().getContainer(alitaIntention.getBizKey()).updateIntention(alitaIntention);
        } catch (Exception e) {
        }
    }
}

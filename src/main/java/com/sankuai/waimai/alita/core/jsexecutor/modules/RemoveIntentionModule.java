/*
 * Removes one intention on a bridge call: Gson maps the JSON args onto an intention, whose biz key
 * picks the container and whose key names the entry to remove.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

import com.sankuai.waimai.alita.core.intention.AlitaIntention;
import com.sankuai.waimai.alita.core.intention.IntentionManager;
import com.sankuai.waimai.alita.core.utils.GsonUtils2;

public final class RemoveIntentionModule extends BaseJsModule {
    @Override
    public final String getName() {
        return "removeIntention";
    }

    @Override
    public final void execute(String taskKey, String args, String callbackId, JsBridgeCallback callback) {
        try {
            // Only the biz key and key of the parsed object are used.
            AlitaIntention alitaIntention = GsonUtils2.createGson().fromJson(args, AlitaIntention.class);
            IntentionManager.getInstance().getContainer(alitaIntention.getBizKey()).removeIntention(alitaIntention.getKey());
        } catch (Exception e) {
        }
    }
}

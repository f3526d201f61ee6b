/*
 * Runs one alias add or remove for a client, optionally through the client's alias cache. With
 * caching on and the alias not excluded, an add the cache accepts is stored under the client's
 * business id and reported as success with no server request; any other add or remove goes to the
 * server.
 */
package com.dianping.sdk.pike;

import com.dianping.sdk.pike.service.PikeCallbackDispatcher;
import com.meituan.miscmonitor.MiscMonitor;
import java.util.Collections;
import java.util.List;

public final class AliasTask implements Runnable {
    public final PikeBaseClient client;
    public final String alias;
    public final boolean add;
    public final PikeBaseListener callback;

    public AliasTask(PikeBaseClient client, String alias, boolean add, PikeBaseListener callback) {
        this.client = client;
        this.alias = alias;
        this.add = add;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // When caching is off or the alias is excluded, control skips to the plain server request
        // at the end.
        if (PikeCoreConfig.aliasCacheEnabled && !PikeCoreConfig.aliasCacheExcludes.contains(alias)) {
            // client caching
            if (add) {
                if (client.aliasCache.accepts(alias)) {
                    client.aliasCache.add(client.config.getBzId(), Collections.singletonList(alias));
                    PikeCallbackDispatcher.getInstance().dispatchSuccess(callback, "add alias success");
                    MiscMonitor.log("PikeBaseClient",
                            "add alias success in client cache, bizId: " + client.config.getBzId() + ", alias: " + alias);
                } else {
                    PikeBaseClient.requestAlias(client, alias, true, callback);
                }
            } else {
                // With caching on, a removal leaves the cache and is still sent to the server.
                synchronized (client.aliasCache) {
                    // Each cached list is scanned, so the alias is dropped wherever it was bound.
                    for (List<String> bound : client.aliasCache.aliases.values()) {
                        bound.remove(alias);
                    }
                }
                PikeBaseClient.requestAlias(client, alias, false, callback);
            }
            // Without this return the request would be sent a second time by the line below.
            return;
        }
        PikeBaseClient.requestAlias(client, alias, add, callback);
    }
}

package com.dianping.sdk.pike;

import com.dianping.sdk.pike.packet.AliasSendBean;
import com.dianping.sdk.pike.service.PikeServiceCore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A business's client of the Pike core: its config and the aliases it bound, which the alias
 * cache answers without asking the server again.
 */
public class PikeBaseClient {

    /** Aliases bound per business, known to the client. */
    public static final class AliasCache {
        public final Map<String, List<String>> aliases = new LinkedHashMap<>();

        /** Whether the alias can be bound from the cache: it was bound before by some business. */
        public synchronized boolean accepts(String alias) {
            for (List<String> bound : aliases.values()) {
                if (bound.contains(alias)) {
                    return true;
                }
            }
            return false;
        }

        public synchronized void add(String bizId, List<String> more) {
            List<String> bound = aliases.get(bizId);
            if (bound == null) {
                bound = new ArrayList<>();
                aliases.put(bizId, bound);
            }
            for (String alias : more) {
                if (!bound.contains(alias)) {
                    bound.add(alias);
                }
            }
        }
    }

    public final PikeServiceCore core;
    public final PikeConfig config;
    public final AliasCache aliasCache = new AliasCache();

    public PikeBaseClient(PikeServiceCore core, PikeConfig config) {
        this.core = core;
        this.config = config;
    }

    /** Asks the server to add or remove the alias; a bound alias goes into the cache. */
    public static void requestAlias(final PikeBaseClient client, final String alias, final boolean add,
                                    final PikeBaseListener callback) {
        AliasSendBean bean = new AliasSendBean();
        bean.bizId = client.config.getBzId();
        bean.alias = alias;
        bean.opType = add ? 0 : 1;
        client.core.sendPacket(bean, new PikeBaseListener() {
            @Override
            public void onSuccess() {
                if (add) {
                    client.aliasCache.add(client.config.getBzId(), java.util.Collections.singletonList(alias));
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailed(errorCode, errorMessage);
                }
            }
        });
    }
}

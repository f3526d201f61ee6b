/*
 * Extras provider that merges into one map the extras of every ExtraInfoProvider, both directly
 * registered and service-loaded. TagsDispatcher only holds those providers, and its invoke is
 * empty because getExtras reads them itself.
 */
package com.meituan.android.common.weaver.impl.listener;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.ffp.ExtraInfoProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FFPTagsProvider implements ExtraInfoProvider {

    public static final class TagsDispatcher extends ListenerRegistry<ExtraInfoProvider, Void> {
        public static final TagsDispatcher INSTANCE = new TagsDispatcher();

        public TagsDispatcher() {
            super(ExtraInfoProvider.class);
        }

        @Override
        public final void invoke(ExtraInfoProvider service, Void object) {
        }
    }

    @Override
    public final @NonNull Map<String, Object> getExtras() {
        Map<String, Object> map;
        final TagsDispatcher dispatcher = TagsDispatcher.INSTANCE;
        // hasListeners also loads the services. Later providers overwrite earlier keys, and
        // services come after direct listeners. Any exception discards what was gathered and
        // returns an immutable empty map, as does having no providers.
        if (dispatcher.hasListeners()) {
            try {
                map = new HashMap<>();
                for (ExtraInfoProvider swimlaneProvider : dispatcher.listeners.keySet()) {
                    map.putAll(swimlaneProvider.getExtras());
                }
                if (dispatcher.services != null) {
                    for (ExtraInfoProvider swimlaneProvider : dispatcher.services) {
                        map.putAll(swimlaneProvider.getExtras());
                    }
                }
            } catch (Throwable e) {
                ListenerRegistry.LOG.logError(e);
                map = Collections.emptyMap();
            }
        } else {
            map = Collections.emptyMap();
        }
        return map;
    }
}

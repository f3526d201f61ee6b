/*
 * Concurrent map from project key to KQProjectInfo, which other classes check before they pull
 * content. Lookups return null or false for unknown keys, and updates for the main key only merge
 * into an entry that already exists.
 */
package com.meituan.android.paykeqing.core.data;

import com.meituan.android.paykeqing.core.data.bean.KQProjectInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

public final class ProjectInfoStore {
    public static final ConcurrentHashMap infos;

    static {
        infos = new ConcurrentHashMap();
    }

    public static Map<String, String> getParams(String key) {
        KQProjectInfo info = (KQProjectInfo) ProjectInfoStore.infos.get(key);

        if (info == null) {
            // A null here makes PullRequestBuilder.setHeaders add nothing.
            return null;
        }

        return info.buildParams(key);
    }

    public static Observable createObservable(final Map info) {
        return Observable.create(new ProjectInfoCreator(info));
    }

    public static void updateWkInfo(final Map info) {
        KQProjectInfo it = (KQProjectInfo) infos.get("wkUYdvGSD_RF3c1d");

        // Before the entry exists this does nothing; creation goes through createObservable.
        if (it != null) {
            it.addQueries(info);
        }
    }

    public static boolean containsProject(final String key) {
        return null != ProjectInfoStore.infos.get(key);
    }
}

/*
 * When subscribed, registers or merges project info for the fixed main key in ProjectInfoStore. A
 * missing entry is created from the map with putIfAbsent, so a concurrent creator cannot overwrite
 * it; if an entry already exists, the map's queries are merged into it. It emits the key only when
 * this call created the entry, and null otherwise.
 */
package com.meituan.android.paykeqing.core.data;

import com.meituan.android.paykeqing.core.data.bean.KQProjectInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;

public final class ProjectInfoCreator implements Observable.OnSubscribe<String> {
    public final Map info;

    public final String key;

    public ProjectInfoCreator(final Map info) {
        key = "wkUYdvGSD_RF3c1d";
        this.info = info;
    }

    @Override
    public final void call(final Subscriber<? super String> subscriber) {
        ConcurrentHashMap projectInfos = ProjectInfoStore.infos;
        KQProjectInfo projectInfo = (KQProjectInfo) projectInfos.get(key);
        if (projectInfo == null) {
            // putIfAbsent returns the earlier value, or null when this call inserted, so a lost
            // race falls into the merge branch.
            projectInfo = (KQProjectInfo) projectInfos.putIfAbsent(key, KQProjectInfo.of(info));
        }
        if (projectInfo != null) {
            projectInfo.addQueries(info);

            subscriber.onNext(null);
            return;
        }

        subscriber.onNext(key);
    }
}

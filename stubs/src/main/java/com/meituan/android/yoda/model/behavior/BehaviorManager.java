// Stand-in for the verification (Yoda) SDK's behaviour-collection holder, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.model.behavior;

import java.util.concurrent.ConcurrentHashMap;

/** The behaviour collectors of running verifications, by request code; YodaManager.recycle() drops them. */
public final class BehaviorManager {

    private static final ConcurrentHashMap<String, Object> COLLECTORS = new ConcurrentHashMap<>();

    private BehaviorManager() {
    }

    public static void clear() {
        COLLECTORS.clear();
    }
}

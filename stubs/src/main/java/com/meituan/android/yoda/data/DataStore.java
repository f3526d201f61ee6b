// Stand-in for the verification (Yoda) SDK's request store, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.data;

import java.util.concurrent.ConcurrentHashMap;

/** The data of each running verification, by request code; YodaManager.recycle() clears it. */
public final class DataStore {

    private static final ConcurrentHashMap<String, RequestData> STORE = new ConcurrentHashMap<>();

    private DataStore() {
    }

    public static void put(String requestCode, RequestData data) {
        if (requestCode != null && data != null) {
            STORE.put(requestCode, data);
        }
    }

    public static RequestData getRequestData(String requestCode) {
        return requestCode == null ? null : STORE.get(requestCode);
    }

    public static void clear() {
        STORE.clear();
    }
}

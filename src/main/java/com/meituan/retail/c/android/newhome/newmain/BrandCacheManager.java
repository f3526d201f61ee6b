/*
 * Keeps the store's brand promotion content as a single in-memory BrandCacheData, backed by shared
 * storage. When fetchBrandPromotion subscribes, it first fills the memory copy from storage if the
 * copy is still empty. A response then replaces it with a fresh entry marked newer and persists
 * that entry. An error keeps any existing entry but clears newer and persists it again.
 * getCacheData returns whatever the last of these steps left, which may be null.
 */
package com.meituan.retail.c.android.newhome.newmain;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.network.ResponseSubscriber;
import com.meituan.retail.c.android.newhome.model.BrandPromotionContent;
import com.meituan.retail.c.android.newhome.network.api.IHomePageService;
import com.meituan.retail.c.android.utils.SharedStore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

/**
 * @Description 首页
 */
public class BrandCacheManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("94a1b076173d7d9ef0be94bbbf060e77");
    }

    /**
     * Returns the one instance held by SingletonHolder, created when that holder class is first
     * initialised, so every caller shares the same cacheData.
     */
    public static BrandCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static final class SingletonHolder {
        public static final BrandCacheManager INSTANCE = new BrandCacheManager();
    }

    public void fetchBrandPromotion(long poiId) {
        // When PatchProxy reports a patch for this method, the call is dispatched there and the
        // body below does not run. The other guarded methods follow the same pattern.
        if (PatchProxy.isSupport(new Object[]{poiId}, this, changeQuickRedirect, false, "8d05b696da7d3037741c2ea509829ce9", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{poiId}, this, changeQuickRedirect, false, "8d05b696da7d3037741c2ea509829ce9");
            return;
        }
        // A new service proxy is made on each call and the subscription is not kept. Overlapping
        // fetches therefore run independently, and whichever writes last decides cacheData.
        Networks.createService(IHomePageService.class)
                .getBrandPromotionContent(poiId)
                .doOnSubscribe(() -> loadCache(this))
                .subscribe(new ResponseSubscriber<BrandPromotionContent>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResponse(@Nullable BrandPromotionContent brandPromotionContent) {
                        handleContent(brandPromotionContent);
                    }

                    // Builds a fresh entry for the poiId this fetch was started with, replacing
                    // any loaded or earlier entry, then persists it.
                    public void handleContent(@Nullable BrandPromotionContent brandPromotionContent) {
                        if (PatchProxy.isSupport(new Object[]{brandPromotionContent}, this, changeQuickRedirect, false, "9df6891a4a24532a65172e12b4aea7ec", 4611686018427387904L)) {
                            PatchProxy.accessDispatch(new Object[]{brandPromotionContent}, this, changeQuickRedirect, false, "9df6891a4a24532a65172e12b4aea7ec");
                            return;
                        }
                        // A null payload still produces an entry with an empty url and an empty
                        // array, so a store with no promotion overwrites stale content instead of
                        // keeping it.
                        if (brandPromotionContent != null) {
                            cacheData = new BrandCacheData(brandPromotionContent, poiId);
                        } else {
                            cacheData = new BrandCacheData(null, poiId);
                        }
                        saveCache();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, "233354582ece59084391a30cbfcaaeec", 4611686018427387904L)) {
                            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, "233354582ece59084391a30cbfcaaeec");
                            return;
                        }
                        // The base subscriber handles the error before the cache is touched.
                        super.onError(e);
                        // Only an existing entry is changed: it is kept, but newer becomes false.
                        // If nothing is cached, the error leaves cacheData null and writes
                        // nothing.
                        if (getCacheData() != null) {
                            getCacheData().newer = false;
                            saveCache();
                        }
                    }
                });
    }

    //cache
    private volatile BrandCacheData cacheData;

    /**
     * Reads the stored JSON and adopts it only when memory holds nothing. Because it runs on
     * subscription, before any response, it cannot overwrite an entry built from a response in
     * this fetch.
     */
    public static void loadCache(BrandCacheManager manager) {
        if (PatchProxy.isSupport(new Object[]{manager}, null, changeQuickRedirect, true, "c622bfe8e146930a1978fbbe618fb071", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{manager}, null, changeQuickRedirect, true, "c622bfe8e146930a1978fbbe618fb071");
            return;
        }
        String jsonStorageStr = com.dianping.titans.utils.StorageUtil.getSharedValue(AppConfig.getContext(), "maicai_key_brand_propaganda");
        // Gson returns null for a null string, so a missing stored value leaves data null.
        // Malformed text makes Gson throw instead.
        BrandCacheData data = new Gson().fromJson(jsonStorageStr, BrandCacheData.class);
        // only fill from storage when nothing is held in memory yet
        if (manager.cacheData == null) {
            manager.cacheData = data;
        }
    }

    /**
     * May be null before any load or response. It returns the live entry, so a change made to it,
     * as onError does, is what the next save writes.
     */
    public BrandCacheData getCacheData() {
        return cacheData;
    }

    private void saveCache() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7d539fdba4ab168a44049778fa2356d1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7d539fdba4ab168a44049778fa2356d1");
            return;
        }
        // Persists the current entry under the same key string that loadCache reads.
        SharedStore.put("maicai_key_brand_propaganda", cacheData, 1);
    }

    public static class BrandCacheData implements Serializable {
        @SerializedName("newer")
        public boolean newer;
        @SerializedName("brandPicUrl")
        public String brandPicUrl;
        @SerializedName("propagandaContext")
        public String[] propagandaContext;
        @SerializedName("poiId")
        public long poiId;

        /**
         * Copies the url and text array from content, using an empty url and an empty array when
         * content is null. Every entry built here starts with newer set to true.
         */
        public BrandCacheData(BrandPromotionContent content, long poiId) {
            this.brandPicUrl = (content != null) ? content.brandPicUrl : "";
            this.propagandaContext = (content != null) ? content.propagandaContext : new String[]{};
            this.poiId = poiId;
            newer = true;
        }
    }
}

/*
 * Static accessors over persisted poi and location state, mostly in the retail_poi
 * PreferenceStore. That store holds a JSON PoiEntity with a save timestamp, a set of flat location
 * fields, the current poi id, and per-poi values under keys built from a prefix plus the poi id.
 * getCachedPoi instead reads one JSON value through StorageUtil that nothing in this class writes.
 * saveStoredPoi stamps the entity and writes it on a background scheduler under the PoiCache.class
 * monitor, while every other setter writes on the calling thread. Readers return null, -1 or an
 * empty string when a value is absent, expired or unparseable.
 */
package com.meituan.retail.core.android.poi.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.JsonSyntaxException;
import com.meituan.android.time.SntpClock;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.c.android.poi.model.CachePoi;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.TimeUnit;

/**
 * Has only static members; no instance is needed.
 */
public final class PoiCache {
    /**
     * Seven days, 604,800,000 ms: the age limit getStoredPoi applies to a saved PoiEntity.
     */
    public static final long cacheExpiryMillis = TimeUnit.DAYS.toMillis(7);
    /**
     * Static patch hook; the static methods pass null as the target to PatchProxy, and when a
     * patch runs, its returned object is cast and returned in place of the body's result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static synchronized, so it holds the PoiCache.class monitor that the background write in
     * saveStoredPoi also takes, though it reads a separate value through StorageUtil.
     */
    public static synchronized CachePoi getCachedPoi() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 14674499)) {
            return (CachePoi) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 14674499);
        }
        String sharedValue = StorageUtil.getSharedValue(PageRenderUtils.getAppContext(), "com.maicai.poiresponse.cache");
        CachePoi cachePoi = null;
        try {
            // Malformed JSON is caught and reported as null; any other runtime failure propagates
            // to the caller.
            return GsonHolder.getGson().fromJson(sharedValue, CachePoi.class);
        } catch (JsonSyntaxException e) {
            return cachePoi;
        }
    }

    @Nullable
    public static PoiEntity getStoredPoi() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 5402140)) {
            return (PoiEntity) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 5402140);
        }
        // An absent or empty entry returns null without parsing.
        String json = PreferenceStore.getInstance("retail_poi").getString("store_cache_key_v3", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any exception while parsing or checking falls through to the null return, including
            // the one raised when a JSON literal null yields no entity.
            PoiEntity poiEntity = GsonHolder.getGson().fromJson(json, PoiEntity.class);
            boolean valid = false;
            Object[] entityArgs = new Object[]{poiEntity};
            ChangeQuickRedirect entityRedirect = PoiCache.changeQuickRedirect;
            if (PatchProxy.isSupport(entityArgs, null, entityRedirect, 3202898)) {
                valid = (Boolean) PatchProxy.accessDispatch(entityArgs, null, entityRedirect, 3202898);
            } else if (SntpClock.currentTimeMillis() > poiEntity.getLastTime() && SntpClock.currentTimeMillis() - cacheExpiryMillis < poiEntity.getLastTime()) {
                // Only entries saved within the expiry window are used.
                valid = true;
            }
            if (valid) {
                return poiEntity;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static RetailLocation getStoredLocation() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 11140570)) {
            return (RetailLocation) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 11140570);
        }
        PreferenceStore store = PreferenceStore.getInstance("retail_poi");
        // Presence is judged by latitude alone; if latitude is set but longitude is empty or not
        // numeric, parseDouble throws and the whole read returns null.
        if (TextUtils.isEmpty(store.getString("location_lat", ""))) {
            return null;
        }
        try {
            RetailLocation retailLocation = new RetailLocation();
            retailLocation.setLatitude(Double.parseDouble(store.getString("location_lat", "")));
            retailLocation.setLongitude(Double.parseDouble(store.getString("location_lng", "")));
            retailLocation.setAddress(store.getString("location_address", ""));
            retailLocation.setPoiName(store.getString("location_name", ""));
            // City id reads -1 and the in-service-area flag reads false when they were never
            // stored.
            retailLocation.setCityId(store.getLong("location_city_id", -1));
            retailLocation.setCityName(store.getString("location_city_name", ""));
            retailLocation.setInServiceArea(store.getBoolean("location_city_name_in_Service_Area", false));
            return retailLocation;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The timestamp is set on the caller's entity right away, but serialization happens later on
     * the background scheduler, so changes made to the entity before the task runs end up in the
     * stored JSON.
     */
    public static void saveStoredPoi(@NonNull final PoiEntity poiEntity) {
        Object[] args = new Object[]{poiEntity};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 7245787)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 7245787);
            return;
        }
        poiEntity.setLastTime(SntpClock.currentTimeMillis());
        // Zero delay queues the write at once, but it runs off the calling thread, so a
        // getStoredPoi right after this call can still see the previous value.
        Schedulers2.getBackgroundScheduler().schedule(new Runnable() {
            @Override
            public final void run() {
                // Writes are serialized with each other and with getCachedPoi through the class
                // monitor.
                synchronized (PoiCache.class) {
                    Object[] args = new Object[]{poiEntity};
                    ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
                    if (PatchProxy.isSupport(args, null, changeQuickRedirect, 12454817)) {
                        PatchProxy.accessDispatch(args, null, changeQuickRedirect, 12454817);
                        return;
                    }
                    // Writes the key that getStoredPoi reads and checks against the expiry window.
                    PreferenceStore.getInstance("retail_poi").putString("store_cache_key_v3", GsonHolder.getGson().toJson((Object) poiEntity));
                }
            }
        }, 0);
    }

    /**
     * Unlike saveStoredPoi, this writes on the calling thread.
     */
    public static void saveLocation(RetailLocation retailLocation) {
        Object[] args = new Object[]{retailLocation};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 9543582)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 9543582);
            return;
        }
        PreferenceStore store = PreferenceStore.getInstance("retail_poi");
        // Null clears the fields; with latitude empty, getStoredLocation then returns null. The
        // in-service-area flag is not rewritten here; clearLocationCityName is called instead.
        if (retailLocation == null) {
            store.putString("location_lat", "");
            store.putString("location_lng", "");
            store.putString("location_address", "");
            store.putString("location_name", "");
            store.putLong("location_city_id", -1);
            store.putString("location_city_name", "");
            store.clearLocationCityName();
            return;
        }
        store.putString("location_lat", String.valueOf(retailLocation.getLatitude()));
        store.putString("location_lng", String.valueOf(retailLocation.getLongitude()));
        // String.valueOf turns a null address, name or city name into the text "null", which
        // getStoredLocation returns as it is.
        store.putString("location_address", String.valueOf(retailLocation.getAddress()));
        store.putString("location_name", String.valueOf(retailLocation.getPoiName()));
        store.putLong("location_city_id", retailLocation.getCityId());
        store.putString("location_city_name", String.valueOf(retailLocation.getCityName()));
        store.putBoolean("location_city_name_in_Service_Area", retailLocation.isInServiceArea());
    }

    /**
     * Current poi id; -1 when none has been stored.
     */
    public static long getPoiId() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 4133422)) {
            return ((Long) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 4133422)).longValue();
        }
        return PreferenceStore.getInstance("retail_poi").getLong("poi_id_cache_key_", -1);
    }

    public static void setPoiId(long id) {
        Object[] args = new Object[]{Long.valueOf(id)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 7670611)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 7670611);
            return;
        }
        PreferenceStore.getInstance("retail_poi").putLong("poi_id_cache_key_", id);
    }

    /**
     * The per-poi values below share one key scheme, a fixed prefix plus the id, so the city id of
     * poi 123 lives under poi_city_id_123. Long getters default to -1 and string getters to the
     * empty string.
     */
    public static long getPoiCityId(long id) {
        Object[] args = new Object[]{Long.valueOf(id)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 4439026)) {
            long result = ((Long) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 4439026)).longValue();
            return result;
        }
        long value = PreferenceStore.getInstance("retail_poi").getLong("poi_city_id_" + id, -1);
        return value;
    }

    /**
     * Overwrites any earlier value for the same id; ids are not checked, so -1 gets its own key
     * like any other.
     */
    public static void setPoiCityId(long id, long value) {
        Object[] args = new Object[]{Long.valueOf(id), Long.valueOf(value)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 3945196)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 3945196);
            return;
        }
        PreferenceStore.getInstance("retail_poi").putLong("poi_city_id_" + id, value);
    }

    public static String getPoiCityName(long id) {
        String value;
        Object[] args = new Object[]{Long.valueOf(id)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 1094586)) {
            String result = (String) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 1094586);
            return result;
        }
        value = PreferenceStore.getInstance("retail_poi").getString("poi_city_name_" + id, "");
        return value;
    }

    public static void setPoiCityName(long id, String value) {
        Object[] args = new Object[]{Long.valueOf(id), value};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 10354355)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 10354355);
            return;
        }
        PreferenceStore.getInstance("retail_poi").putString("poi_city_name_" + id, value);
    }

    /**
     * The int getters call getInt without a default, so an unset key yields whatever
     * PreferenceStore returns in that case.
     */
    public static int getPoiShowType(long id) {
        Object[] args = new Object[]{Long.valueOf(id)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 9690748)) {
            int result = ((Integer) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 9690748)).intValue();
            return result;
        }
        int value = PreferenceStore.getInstance("retail_poi").getInt("poi_show_type_" + id);
        return value;
    }

    public static void setPoiShowType(long id, int value) {
        Object[] args = new Object[]{Long.valueOf(id), Integer.valueOf(value)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 9648985)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 9648985);
            return;
        }
        PreferenceStore.getInstance("retail_poi").putInt("poi_show_type_" + id, value);
    }

    public static int getLocationType(long id) {
        Object[] args = new Object[]{Long.valueOf(id)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 15538817)) {
            int result = ((Integer) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 15538817)).intValue();
            return result;
        }
        int value = PreferenceStore.getInstance("retail_poi").getInt("location_type_" + id);
        return value;
    }

    public static void setLocationType(long id, int value) {
        Object[] args = new Object[]{Long.valueOf(id), Integer.valueOf(value)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 3584537)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 3584537);
            return;
        }
        PreferenceStore.getInstance("retail_poi").putInt("location_type_" + id, value);
    }

    /**
     * Returns the stored string unchanged; any format inside it is defined by whoever wrote it.
     */
    public static String getStockPois(long id) {
        String value;
        Object[] args = new Object[]{Long.valueOf(id)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 16243794)) {
            String result = (String) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 16243794);
            return result;
        }
        value = PreferenceStore.getInstance("retail_poi").getString("stock_pois_key_" + id, "");
        return value;
    }

    public static void setStockPois(long id, String value) {
        Object[] args = new Object[]{Long.valueOf(id), value};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 8261427)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 8261427);
            return;
        }
        PreferenceStore.getInstance("retail_poi").putString("stock_pois_key_" + id, value);
    }

    /**
     * Same pattern as getStockPois, under the delivery_region_key_ prefix.
     */
    public static String getDeliveryRegionKey(long id) {
        String value;
        Object[] args = new Object[]{Long.valueOf(id)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 2952355)) {
            String result = (String) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 2952355);
            return result;
        }
        value = PreferenceStore.getInstance("retail_poi").getString("delivery_region_key_" + id, "");
        return value;
    }

    public static void setDeliveryRegionKey(long id, String value) {
        Object[] args = new Object[]{Long.valueOf(id), value};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 6751220)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 6751220);
            return;
        }
        PreferenceStore.getInstance("retail_poi").putString("delivery_region_key_" + id, value);
    }

    /**
     * Empty string when no address was stored for this id.
     */
    public static String getStoreAddress(long id) {
        String value;
        Object[] args = new Object[]{Long.valueOf(id)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 14171753)) {
            String result = (String) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 14171753);
            return result;
        }
        value = PreferenceStore.getInstance("retail_poi").getString("store_address_" + id, "");
        return value;
    }

    public static void setStoreAddress(long id, String value) {
        Object[] args = new Object[]{Long.valueOf(id), value};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 9578080)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 9578080);
            return;
        }
        PreferenceStore.getInstance("retail_poi").putString("store_address_" + id, value);
    }

    /**
     * Int value under ban_tips_ plus the id, read with the same no-default getInt as
     * getPoiShowType.
     */
    public static int getBanTips(long id) {
        Object[] args = new Object[]{Long.valueOf(id)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 11361103)) {
            int result = ((Integer) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 11361103)).intValue();
            return result;
        }
        int value = PreferenceStore.getInstance("retail_poi").getInt("ban_tips_" + id);
        return value;
    }

    public static void setBanTips(long id, int value) {
        Object[] args = new Object[]{Long.valueOf(id), Integer.valueOf(value)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 7275082)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 7275082);
            return;
        }
        PreferenceStore.getInstance("retail_poi").putInt("ban_tips_" + id, value);
    }

    /**
     * -1 when no biz id was stored for this id.
     */
    public static long getBizId(long id) {
        Object[] args = new Object[]{Long.valueOf(id)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 9528213)) {
            long result = ((Long) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 9528213)).longValue();
            return result;
        }
        long value = PreferenceStore.getInstance("retail_poi").getLong("biz_id_cache_key_" + id, -1);
        return value;
    }

    /**
     * Each setter writes only its own key, and no method here deletes per-poi keys, so entries for
     * earlier ids stay in the store.
     */
    public static void setBizId(long id, long value) {
        Object[] args = new Object[]{Long.valueOf(id), Long.valueOf(value)};
        ChangeQuickRedirect changeQuickRedirect = PoiCache.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 4991012)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 4991012);
            return;
        }
        PreferenceStore.getInstance("retail_poi").putLong("biz_id_cache_key_" + id, value);
    }
}

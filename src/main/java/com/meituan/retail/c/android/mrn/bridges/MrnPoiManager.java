/*
 * Process-wide singleton that holds the MRN POI switch and the locating start time. The switch is
 * read from StorageConfig when the instance is built. saveLocation serializes a location to JSON
 * and stores it as PoiManager2's POI key, which MrnPoiUtils later reads when it reports the
 * locating state.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.text.TextUtils;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class MrnPoiManager {
    // 是否启用MRN接口
    public boolean mrnPoiEnabled;
    /**
     * Starts at 0 and changes only through setPoiStartTime; MrnPoiUtils reports it as a string.
     */
    public long poiStartTime;
    public static ChangeQuickRedirect changeQuickRedirect;

    public MrnPoiManager() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14726177)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14726177);
            return;
        }
        poiStartTime = 0;
        final String hornConfig = StorageConfig.getInstance().getSharedValue("com.maicai.poi.mrn");
        // TextUtils.equals is null-safe, so a missing value or any text other than exactly "true",
        // such as "TRUE", leaves MRN POI disabled.
        mrnPoiEnabled = TextUtils.equals(hornConfig, "true");
        LogUtils3.logInfo("MRNPoiManager", "init from horn, value: " + hornConfig);
    }

    public long getPoiStartTime() {
        return poiStartTime;
    }

    public boolean isMrnPoiEnabled() {
        return mrnPoiEnabled;
    }

    /** The RN POI module's name for isMrnPoiEnabled. */
    public boolean isUsePoiMrn() {
        return isMrnPoiEnabled();
    }

    /** The RN POI module's name for saveLocation. */
    public void setPoiLocation(PoiLocation poiLocation) {
        saveLocation(poiLocation);
    }

    public void setPoiStartTime(long poiStartTime) {
        if (PatchProxy.isSupport(new Object[]{poiStartTime}, this, changeQuickRedirect, 11388850)) {
            PatchProxy.accessDispatch(new Object[]{poiStartTime}, this, changeQuickRedirect, 11388850);
            return;
        }
        this.poiStartTime = poiStartTime;
    }

    public void saveLocation(PoiLocation poiLocation) {
        if (PatchProxy.isSupport(new Object[]{poiLocation}, this, changeQuickRedirect, 14502351)) {
            PatchProxy.accessDispatch(new Object[]{poiLocation}, this, changeQuickRedirect, 14502351);
            return;
        }
        // Gson turns the location into JSON text, and that text becomes the POI key.
        String poiLocationStr = GsonHolder.getGson().toJson(poiLocation);
        updatePoiCache(poiLocationStr);
    }

    public void updatePoiCache(String poiLocationStr) {
        if (PatchProxy.isSupport(new Object[]{poiLocationStr}, this, changeQuickRedirect, 9106728)) {
            PatchProxy.accessDispatch(new Object[]{poiLocationStr}, this, changeQuickRedirect, 9106728);
            return;
        }
        // Null and empty strings both set the key to null, so an empty string is never stored as
        // the key.
        if (TextUtils.isEmpty(poiLocationStr)) {
            PoiManager2.getInstance().setPoiKey(null);
        } else {
            PoiManager2.getInstance().setPoiKey(poiLocationStr);
        }
    }

    public static MrnPoiManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 13483388)) {
            return (MrnPoiManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 13483388);
        }
        // The holder class loads on the first call, so the instance is created lazily, and JVM
        // class initialization makes that creation thread-safe.
        return MrnPoiManagerHolder.instance;
    }

    public static final class MrnPoiManagerHolder {

        public static ChangeQuickRedirect changeQuickRedirect;
        public static MrnPoiManager instance = new MrnPoiManager();
    }
}

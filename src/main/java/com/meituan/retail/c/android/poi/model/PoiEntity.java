/*
 * Models a poi state record as Gson maps it: an action code under the JSON key type, a source tag,
 * a timestamp, a PoiLocation and a request strategy. Two transient cache fields sit alongside it,
 * and Gson leaves them out of JSON. Most read accessors go through getPoiInfo, which takes the
 * first entry of poiLocation.poiInfoList, and fall back to -1, "" or 0 when there is none.
 * isPoiValid combines getPoiId with the address-change state from PoiManager2. Methods guarded by
 * PatchProxy return the dispatched result when a redirect exists and skip their own body.
 */
package com.meituan.retail.c.android.poi.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.Logger;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PoiEntity {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The JSON key is type, not action.
     */
    @SerializedName("type")
    public int action;

    @SerializedName("from")
    public String from;

    @SerializedName("lastTime")
    public long lastTime;

    @SerializedName("poiLocation")
    public PoiLocation poiLocation;

    @SerializedName("requestStrategy")
    public int requestStrategy;

    /**
     * cachedIndex starts at -1 in every constructor. Being transient, it and lastCachedPoi are
     * skipped by Gson in both directions and change only through their setters or direct field
     * writes.
     */
    public transient int cachedIndex;
    public transient long lastCachedPoi;

    /**
     * Stores the given action with from set to "FROM_NONE"; createDefault passes 3 and
     * createInvalid passes -1.
     */
    public PoiEntity(int type) {
        Object[] objArr = {Integer.valueOf(type)};
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 6551425)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 6551425);
            return;
        }
        this.cachedIndex = -1;
        this.action = type;
        this.from = "FROM_NONE";
    }

    /**
     * Unlike the other constructors, this one runs no PatchProxy check and always sets its fields.
     */
    public PoiEntity(int type, String from) {
        this.cachedIndex = -1;
        this.action = type;
        this.from = from;
    }

    /**
     * Fixes the action at 5 and keeps the given source tag.
     */
    public PoiEntity(String from) {
        Object[] objArr = {Integer.valueOf(5), from};
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 14761690)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 14761690);
            return;
        }
        this.cachedIndex = -1;
        this.action = 5;
        this.from = from;
    }

    public static PoiEntity createDefault() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 9524852)) {
            return (PoiEntity) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 9524852);
        }
        return new PoiEntity(3);
    }

    public static PoiEntity createInvalid() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 5123647)) {
            return (PoiEntity) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 5123647);
        }
        return new PoiEntity(-1);
    }

    /**
     * When isMeituan() holds and PoiManager2 reports an address change, the entity is invalid even
     * with a poi id. Otherwise any poiId other than -1 is valid, including 0.
     */
    public final boolean isPoiValid() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 15308756)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 15308756);
        } else if (AppInitManager.isMainHost() && PoiManager2.getInstance().isAddressChanged()) {
            return false;
        } else {
            return getPoiId() != -1;
        }
    }

    public final void setRequestStrategy(int requestStrategy) {
        // The value is stored as given, with no range check; setPoiStrategy forwards here.
        this.requestStrategy = requestStrategy;
    }

    /** The RN POI module's name for setRequestStrategy. */
    public final void setPoiStrategy(int poiStrategy) {
        setRequestStrategy(poiStrategy);
    }

    public final int getAction() {
        return this.action;
    }

    @NonNull
    public final String getFrom() {
        // A null from, whether set through setFrom(null) or through a JSON null, reads as
        // "FROM_NONE", the same value the int constructor sets.
        String fromValue = this.from;
        return fromValue == null ? "FROM_NONE" : fromValue;
    }

    public final long getLastTime() {
        return this.lastTime;
    }

    public final PoiLocation getPoiLocation() {
        return this.poiLocation;
    }

    public final int getCachedIndex() {
        return this.cachedIndex;
    }

    public final int getRequestStrategy() {
        return this.requestStrategy;
    }

    public final long getCityId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 5311575)) {
            return (Long) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 5311575);
        }
        // Reads only the first PoiInfo; -1 means there is none and matches the no-city value used
        // by the location models.
        PoiInfo poiInfo = getPoiInfo();
        return poiInfo == null ? -1 : poiInfo.cityId;
    }

    public final String getCityName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 7421178)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 7421178);
        }
        PoiInfo poiInfo = getPoiInfo();
        // The "" fallback covers only a missing PoiInfo; a PoiInfo whose cityName is null still
        // returns null.
        return poiInfo == null ? "" : poiInfo.cityName;
    }

    public final long getBizId() {
        long bizId;
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 4461456)) {
            return (Long) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 4461456);
        }
        PoiInfo poiInfo = getPoiInfo();
        if (poiInfo == null) {
            bizId = -1;
        } else {
            bizId = poiInfo.bizId;
        }
        // Logs every call at debug level under the retail_poi tag, including the -1 fallback.
        Logger.logDebug("retail_poi", "PoiEntity  getBizId  : " + bizId);
        return bizId;
    }

    public final long getPoiId() {
        long poiId;
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 15210019)) {
            return (Long) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 15210019);
        }
        // For example, with poiInfoList holding entries whose poiId is 42 and 7, this returns 42;
        // with no poiLocation it returns -1.
        PoiInfo poiInfo = getPoiInfo();
        if (poiInfo == null) {
            poiId = -1;
        } else {
            poiId = poiInfo.poiId;
        }
        Logger.logDebug("retail_poi", "PoiEntity getPoiId: " + poiId);
        return poiId;
    }

    @Nullable
    public final PoiInfo getPoiInfo() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 8017172)) {
            return (PoiInfo) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 8017172);
        } else if (hasPoiInfoList()) {
            return this.poiLocation.poiInfoList.get(0);
        } else {
            return null;
        }
    }

    public final boolean hasPoiInfoList() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 12682902)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 12682902);
        } else if (this.poiLocation == null || CollectionUtils.isEmpty(this.poiLocation.poiInfoList)) {
            return false;
        } else {
            return true;
        }
    }

    public final int getLocationType() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 13805591)) {
            return (Integer) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 13805591);
        } else if (this.poiLocation == null) {
            return 0;
        } else {
            return this.poiLocation.locationType;
        }
    }

    public final boolean isLimitIdentification() {
        if (this.poiLocation == null || !this.poiLocation.limitIdentification) {
            return false;
        }
        return true;
    }

    public final int getBanTips() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 11783018)) {
            return (Integer) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 11783018);
        } else if (this.poiLocation == null) {
            return 0;
        } else {
            return this.poiLocation.banTips;
        }
    }

    public final int getPoiShowType() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 6233087)) {
            return (Integer) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 6233087);
        }
        // 0 stands both for a missing PoiInfo and for a PoiInfo whose poiShowType is 0, so callers
        // cannot tell the two apart.
        PoiInfo poiInfo = getPoiInfo();
        if (poiInfo != null) {
            return poiInfo.poiShowType;
        }
        return 0;
    }

    /** The store's type, or 0 without POI info. */
    public final int getPoiType() {
        PoiInfo poiInfo = getPoiInfo();
        return poiInfo != null ? poiInfo.poiType : 0;
    }

    /**
     * Overwrites the action chosen at construction, including the fixed 5 set by the String
     * constructor.
     */
    public final void setAction(int action) {
        this.action = action;
    }

    public final String getStockPois() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 11472986)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 11472986);
        }
        PoiInfo poiInfo = getPoiInfo();
        // A null or empty stockPois becomes "", so this method never returns null.
        if (poiInfo == null || TextUtils.isEmpty(poiInfo.stockPois)) {
            return "";
        }
        return poiInfo.stockPois;
    }

    @Override
    public final String toString() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 12285719)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 12285719);
        }
        // cachedIndex is left out of the text; poiLocation appears through its own toString, or as
        // null.
        return "PoiEntity{mAction=" + this.action + ", mPoiLocation=" + this.poiLocation + ", mRequestStrategy=" + this.requestStrategy + ", mFrom='" + this.from + "', lastTime=" + this.lastTime + ", mLastCachedPoi=" + this.lastCachedPoi + '}';
    }

    public final void setFrom(String from) {
        this.from = from;
    }

    public final void setLastTime(long lastTime) {
        // new Long boxes the argument for the redirect check. The field is written only when no
        // redirect is taken, and setLastCachedPoi works the same way.
        Object[] objArr = {new Long(lastTime)};
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 6889282)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 6889282);
        } else {
            this.lastTime = lastTime;
        }
    }

    public final void setLastCachedPoi(long lastCachedPoi) {
        Object[] objArr = {new Long(lastCachedPoi)};
        ChangeQuickRedirect changeQuickRedirect = PoiEntity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 12706548)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 12706548);
        } else {
            this.lastCachedPoi = lastCachedPoi;
        }
    }

    /**
     * Replaces any earlier location, so from the next call on every PoiInfo-based getter reflects
     * the first entry of the new list.
     */
    public final void setPoiLocation(PoiLocation poiLocation) {
        this.poiLocation = poiLocation;
    }

    public final void setCachedIndex(int cachedIndex) {
        this.cachedIndex = cachedIndex;
    }
}

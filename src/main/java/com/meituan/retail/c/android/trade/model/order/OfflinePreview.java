/*
 * Holds an in-store order preview that Gson fills from JSON: city, store id, selected action,
 * order type, prompt, phone, items, dine-in details and store info. A shared empty instance,
 * sInstance, is built once during class initialization. getSkuList meets the OrderPreview contract
 * by returning the "skuProductInfo" items through CollectionUtils.ensureList. The store and
 * dine-in objects are returned raw and may be null.
 */
package com.meituan.retail.c.android.trade.model.order;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.trade.bean.order.OrderPreview;
import com.meituan.retail.c.android.trade.bean.order.OrderSku;
import com.meituan.retail.c.android.trade.bean.order.LobbyInfo;
import com.meituan.retail.c.android.trade.bean.order.OfflinePreviewPoi;
import com.google.gson.annotations.SerializedName;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class OfflinePreview extends OrderPreview {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned in the static block below and left null when a patch takes over that block, so
     * callers cannot assume it is set.
     */
    public static final OfflinePreview sInstance;
    @SerializedName("actionSelect")
    public int actionSelect;
    @SerializedName("cityId")
    public long cityId;
    @SerializedName("estimateTimeString")
    public String estimateTimeString;
    /**
     * Read from "selfOrderType", unlike GroupPreview, whose previewType comes from "type".
     */
    @SerializedName("selfOrderType")
    public int previewType;
    @SerializedName("poiId")
    public long poiId;
    /**
     * Has no SerializedName, so Gson maps it from a "flowId" key if one is present; nothing in
     * this class sets it.
     */
    public int flowId;
    @SerializedName("prompt")
    public String prompt;
    @SerializedName("skuProductInfo")
    public List<OrderSku> skuList;
    @SerializedName("telephone")
    public String telephone;
    @SerializedName("eatInInfo")
    private LobbyInfo lobbyInfo;
    @SerializedName("poiInfo")
    private OfflinePreviewPoi poi;
    public static final int TYPE_PREVIEW_DINING = 2;

    static {
        // When a patch replaces the static initializer, sInstance is set to null, because a final
        // field must be assigned on every path.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "d872c7cc1cd3600b158f0c74596d2e62", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "d872c7cc1cd3600b158f0c74596d2e62", new Class[0], Void.TYPE);
            sInstance = null;
        } else {
            sInstance = new OfflinePreview();
        }
    }

    public OfflinePreview() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "564dad2afa0483a9a8af6961fd8b8d72", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "564dad2afa0483a9a8af6961fd8b8d72", new Class[0], Void.TYPE);
        }
    }

    @Override // com.meituan.retail.c.android.trade.model.order.OrderPreview
    public List<OrderSku> getSkuList() {
        // Unless patched, the items come from "skuProductInfo" through CollectionUtils.ensureList.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "66a67c5a9427bd0076721aef6cd909d0", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "66a67c5a9427bd0076721aef6cd909d0", new Class[0], List.class) : CollectionUtils.ensureList(this.skuList);
    }

    @Nullable
    public OfflinePreviewPoi getPoi() {
        return this.poi;
    }

    @Nullable
    public LobbyInfo getLobbyInfo() {
        return this.lobbyInfo;
    }
}

/*
 * Order preview variant that adds its own SKU list, POI, lobby info, order type, contact, prompt
 * and city fields, which Gson fills from the keys named in the annotations. It overrides
 * getSkuList, so code that holds an OrderPreview gets this list instead of the base class's empty
 * one. The static block builds one shared blank instance when the class loads. Before running its
 * body, each method lets PatchProxy run a patch in its place.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class OfflinePreview extends OrderPreview {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A single object for all callers, so a change to its public fields shows wherever it is read.
     */
    public static final OfflinePreview sInstance;
    @SerializedName("selfOrderType")
    public int previewType;
    @SerializedName("estimateTimeString")
    public String estimateTimeString;
    @SerializedName("poiId")
    public long poiId;
    @SerializedName("skuProductInfo")
    public List<OrderSku> skuList;
    @SerializedName("telephone")
    public String telephone;
    @SerializedName("prompt")
    public String prompt;
    @SerializedName("actionSelect")
    public int actionSelect;
    /**
     * Private and nullable; filled from poiInfo and read only through getPoi.
     */
    @SerializedName("poiInfo")
    private OfflinePreviewPoi poi;
    @SerializedName("eatInInfo")
    private LobbyInfo lobbyInfo;
    @SerializedName("cityId")
    public long cityId;

    static {
        // the final field must be assigned once; it stays null when a patch handles the initializer
        OfflinePreview instance = null;
        // Uses a null receiver and true, as the static methods of OrderSku also do, because no
        // object exists yet during class setup.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "b84929a9f5081eec1ff30d8640e22bcb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "b84929a9f5081eec1ff30d8640e22bcb", new Class[0], Void.TYPE);
        } else {
            instance = new OfflinePreview();
        }
        sInstance = instance;
    }

    @Override
    public List<OrderSku> getSkuList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "eac6ac1b6f5fd2d36f825b4501120565", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "eac6ac1b6f5fd2d36f825b4501120565", new Class[0], List.class);
        }
        // Wraps the parsed list with CollectionUtils.nonNull instead of returning the raw field,
        // which stays null when the JSON has no skuProductInfo.
        return CollectionUtils.nonNull(this.skuList);
    }

    @Nullable
    public OfflinePreviewPoi getPoi() {
        return this.poi;
    }

    @Nullable
    public LobbyInfo getLobbyInfo() {
        return this.lobbyInfo;
    }

    public OfflinePreview() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "584d9980ff82f9bd2b58655434fe433c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "584d9980ff82f9bd2b58655434fe433c", new Class[0], Void.TYPE);
        }
    }
}

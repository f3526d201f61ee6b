/*
 * Order preview for pickup at a store, as parsed by Gson. It holds the store location, pickup time
 * text, a prompt, store and city ids, a contact phone, a flat product list and optional eat-in
 * info. Unlike OnlinePreview, the products come as one list instead of being grouped in packages,
 * so getSkuList returns that list directly. A shared default instance is built once when the class
 * loads.
 */
package com.meituan.retail.c.android.trade.bean.order;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class OfflinePreview extends OrderPreview {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set exactly once in the static block below; it is null only if a patch takes over that
     * block.
     */
    public static final OfflinePreview sInstance;

    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "fafdf324e17ebd873c1d108a0eb83f0f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "fafdf324e17ebd873c1d108a0eb83f0f", new Class[0], Void.TYPE);
            sInstance = null;
        } else {
            sInstance = new OfflinePreview();
        }
    }

    /**
     * 到店信息
     */
    @SerializedName("poiInfo")
    private OfflinePreviewPoi poi;

    /**
     * 自提时间
     */
    @SerializedName("estimateTimeString")
    public String estimateTimeString;

    /**
     * 提示内容
     */
    @SerializedName("prompt")
    public String prompt;

    /**
     * 门店编号
     */
    @SerializedName("poiId")
    public long poiId;

    /**
     * 极速达标识 1表示极速达
     */
    @SerializedName("selfOrderType")
    public int previewType;

    @SerializedName("actionSelect")
    public int actionSelect;

    /**
     * 快递商品列表
     */
    @SerializedName("skuProductInfo")
    public List<OrderSku> skuList;

    /**
     * 联系电话
     */
    @SerializedName("telephone")
    public String telephone;

    @SerializedName("cityId")
    public long cityId;

    @SerializedName("eatInInfo")
    private LobbyInfo lobbyInfo;

    public OfflinePreview() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bf1adbe5be19f8aa0652ffa781c3ef9a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bf1adbe5be19f8aa0652ffa781c3ef9a", new Class[0], Void.TYPE);
        }
    }

    /**
     * Returns the flat skuList through CollectionUtils.safeList, not the raw field, which Gson may
     * leave null.
     */
    @Override
    public List<OrderSku> getSkuList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a55f452007251c194341cc0d697e488d", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a55f452007251c194341cc0d697e488d", new Class[0], List.class);
        }
        return CollectionUtils.safeList(skuList);
    }

    /**
     * Null when the response had no "poiInfo" object.
     */
    @Nullable
    public OfflinePreviewPoi getPoi() {
        return poi;
    }

    @Nullable
    public LobbyInfo getLobbyInfo() { return lobbyInfo; }
    
}

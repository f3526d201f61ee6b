/*
 * Extends ShippingAddress with a deliverability code and a reason code read from addressSubType.
 * shipType holds one of the SHIP_TYPE constants, and both couldShip and isPartShip derive their
 * answers from it, so a setShipType call changes both results at once.
 */
package com.meituan.retail.c.android.trade.model.shippingaddress;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PreviewAddressItem extends ShippingAddress {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 4065637133100112782L;
    public static final int SHIP_TYPE_NO = 0;
    public static final int SHIP_TYPE_YES = 1;
    public static final int SHIP_TYPE_PART = 2;
    public static final int REASON_NONE = 0;
    public static final int REASON_NO_SALE = 1;
    /**
     * reason is 0 (REASON_NONE) when the key is absent, because an unset int field stays 0.
     */
    @SerializedName("addressSubType") // 1-不售卖
    public int reason;
    private int shipType;

    public PreviewAddressItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0da0eadb60337a284c14815a84f02a44", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0da0eadb60337a284c14815a84f02a44", new Class[0], Void.TYPE);
        }
    }

    /**
     * Any value other than SHIP_TYPE_NO counts as shippable: 1 and 2 both give true, and so does
     * an unlisted code such as 5.
     */
    public boolean couldShip() {
        return shipType != SHIP_TYPE_NO;
    }

    public int getShipType() {
        return shipType;
    }

    public void setShipType(int shipType) {
        this.shipType = shipType;
    }

    public boolean isPartShip() {
        return shipType == SHIP_TYPE_PART;
    }
}

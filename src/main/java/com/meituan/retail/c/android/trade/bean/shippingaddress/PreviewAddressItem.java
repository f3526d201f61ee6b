/*
 * A shipping address extended with a store id (poiId) and a ship-type code that says whether the
 * address can be delivered to. couldShip is true for any nonzero code, and isPartShip only for 2.
 */
package com.meituan.retail.c.android.trade.bean.shippingaddress;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PreviewAddressItem extends ShippingAddress {
    /**
     * The predicates below compare against the literals 0 and 2 rather than these constants, so
     * changing a constant's value does not change them.
     */
    public static final int SHIP_TYPE_NO = 0;
    public static final int SHIP_TYPE_PART = 2;
    public static final int SHIP_TYPE_YES = 1;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 4065637133100112782L;
    @SerializedName("poiId")
    public long poiId;
    /**
     * This field has no SerializedName annotation, unlike poiId; it defaults to 0 (SHIP_TYPE_NO)
     * until set.
     */
    private int shipType;

    public PreviewAddressItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e4d25708f3bd218d79d9622557367dc0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e4d25708f3bd218d79d9622557367dc0", new Class[0], Void.TYPE);
        }
    }

    /**
     * True for both 1 and 2, so a partly shippable address also counts as shippable; any other
     * nonzero value passes too.
     */
    public boolean couldShip() {
        return this.shipType != 0;
    }

    public int getShipType() {
        return this.shipType;
    }

    public void setShipType(int shipType) {
        this.shipType = shipType;
    }

    public boolean isPartShip() {
        return this.shipType == 2;
    }
}

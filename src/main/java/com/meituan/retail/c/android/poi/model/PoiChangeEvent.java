/*
 * Serializable event describing the currently chosen store (poi) and delivery address, with its
 * JSON names fixed through Gson annotations. fromPoiAndAddress copies fields from a PoiData and an
 * Address, either of which may be absent. The id and delivery type fields use -1 for "not
 * provided", while the strings stay null and the coordinates stay 0.0.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class PoiChangeEvent implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("poiId")
    public long poiId;

    @SerializedName("poiName")
    public String poiName;

    @SerializedName("defaultDeliveryType")
    public int defaultDeliveryType;

    @SerializedName("addressId")
    public long addressId;

    @SerializedName("addressDesc")
    public String addressDesc;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    /**
     * Sets the -1 defaults that fromPoiAndAddress keeps for any source that is null.
     */
    public PoiChangeEvent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 1633529)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 1633529);
            return;
        }
        poiId = -1;
        addressId = -1;
        defaultDeliveryType = -1;
    }

    /**
     * With poi null and an address present, the event has poiId -1, poiName null and
     * defaultDeliveryType -1, while the address fields are filled in.
     */
    public static PoiChangeEvent fromPoiAndAddress(PoiData poi, Address address) {
        if (PatchProxy.isSupport(new Object[]{poi, address}, null, changeQuickRedirect, 12599066)) {
            return (PoiChangeEvent) PatchProxy.accessDispatch(new Object[]{poi, address}, null, changeQuickRedirect, 12599066);
        }
        PoiChangeEvent event = new PoiChangeEvent();
        if (poi != null) {
            event.poiId = poi.getPoiId();
            event.poiName = poi.getPoiName();
            PoiInfo info = poi.getPoiInfo();
            // Without a PoiInfo, defaultDeliveryType stays -1 even though poiId and poiName were
            // copied.
            if (info != null) {
                event.defaultDeliveryType = info.defaultDeliveryType;
            }
        }

        if (address != null) {
            event.addressId = address.id;
            event.addressDesc = address.name;
            event.latitude = address.latitude;
            event.longitude = address.longitude;
        }
        return event;
    }
}

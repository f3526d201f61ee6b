/*
 * Carries the home page's address result: a progress state code, the resolved Address and
 * ShippingAddress, a delivery-area flag and a HomePoiServiceEntity. The one-argument constructor
 * sets only the state, leaving the references null and the flag false. The four-argument one fills
 * everything except the POI entity, which is given through its own setter. After construction each
 * field can be changed through its setter.
 */
package com.meituan.retail.c.android.newhome.model;

import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HomeAddress {
    /**
     * The three values go into state: 0 while the lookup starts, 1 on success and 2 on failure.
     * The setter and constructors accept any int without checking it.
     */
    public static final int STATE_END_FAILED = 2;
    public static final int STATE_END_SUCCESS = 1;
    public static final int STATE_START = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    private HomePoiServiceEntity mHomePoiServiceEntity;
    private int state;
    private Address address;
    /**
     * 判断当前是否在配送范围
     */
    private boolean isInDeliveredArea;

    private ShippingAddress shippingAddress;

    public HomeAddress(int state) {
        // When a patch handles construction, the return skips the assignment below, so the field
        // keeps Java's default of 0 unless the patch sets it.
        if (PatchProxy.isSupport(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "400cae8fe8c2c9ffcaef164bd00ac85a", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "400cae8fe8c2c9ffcaef164bd00ac85a", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.state = state;
    }

    public HomeAddress(int state, boolean isInDeliveredArea, ShippingAddress shippingAddress, Address address) {
        // In the argument array the flag is boxed as a Byte of 1 or 0, while the type array lists
        // it as boolean. The early return again skips all four assignments.
        if (PatchProxy.isSupport(new Object[]{new Integer(state), new Byte(isInDeliveredArea ? (byte) 1 : 0), shippingAddress, address}, this, changeQuickRedirect, false, "3d4308c8dd4e09c6ded705eed3c2e28d", 4611686018427387904L, new Class[]{Integer.TYPE, Boolean.TYPE, ShippingAddress.class, Address.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(state), new Byte(isInDeliveredArea ? (byte) 1 : 0), shippingAddress, address}, this, changeQuickRedirect, false, "3d4308c8dd4e09c6ded705eed3c2e28d", new Class[]{Integer.TYPE, Boolean.TYPE, ShippingAddress.class, Address.class}, Void.TYPE);
            return;
        }
        this.state = state;
        this.isInDeliveredArea = isInDeliveredArea;
        this.shippingAddress = shippingAddress;
        this.address = address;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Address getAddress() {
        return this.address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public boolean isInDeliveredArea() {
        return this.isInDeliveredArea;
    }

    public ShippingAddress getShippingAddress() {
        return this.shippingAddress;
    }

    public void setInDeliveredArea(boolean isInDeliveredArea) {
        this.isInDeliveredArea = isInDeliveredArea;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public HomePoiServiceEntity getHomePoiServiceEntity() {
        return this.mHomePoiServiceEntity;
    }

    public void setHomePoiServiceEntity(HomePoiServiceEntity homePoiServiceEntity) {
        this.mHomePoiServiceEntity = homePoiServiceEntity;
    }

    /**
     * SOURCE retention means the compiler drops this annotation, so it has no effect at runtime.
     * It declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
    }
}

package com.meituan.retail.c.android.poi.model;

/**
 * An address chosen on the RN address page for an external jump link: the chosen shipping address
 * and the link's address list answer (the one ExternalJumpListener keeps for the RN side).
 */
public final class JumpLinkAddress {
    public ShippingAddress shippingAddress;
    public AddressRespV2 jumpLinkData;

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public AddressRespV2 getJumpLinkData() {
        return jumpLinkData;
    }
}

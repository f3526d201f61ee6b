package com.sankuai.waimai.addrsdk.style2;

import android.app.Activity;

import com.sankuai.waimai.addrsdk.style2.block.AddressStyle;

/** A pickup cabinet's address page: the cabinet's place is fixed, so no address is chosen again. */
public class CabinetAddressStyle extends AddressStyle {
    public CabinetAddressStyle(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean canSelectAddress() {
        return false;
    }

    @Override
    protected boolean isCabinetScene() {
        return true;
    }
}

package com.sankuai.waimai.addrsdk.style2;

import android.app.Activity;

import com.sankuai.waimai.addrsdk.style2.block.AddressStyle;

/** The usual address page: the address can be chosen again above the form. */
public class DefaultAddressStyle extends AddressStyle {
    public DefaultAddressStyle(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean canSelectAddress() {
        return true;
    }

    @Override
    protected boolean isCabinetScene() {
        return false;
    }

    public AddrPageController E() {
        return controller;
    }
}

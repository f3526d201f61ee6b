package com.meituan.retail.c.android.newhome.components.section;

import android.view.View;

import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.model.HomeAddress;

/**
 * The sections below page A's first screen (the "guess you like" tabs): they show once the first
 * screen is there, and not while a load has failed or the address lies outside delivery.
 */
public class HomeSectionPresenter {
    private final View sections;
    private boolean inDeliveredArea = true;

    public HomeSectionPresenter(View root) {
        sections = root.findViewById(R.id.home_tab_view);
    }

    /** A load ended without a first screen. */
    public void onLoadFailed() {
        sections.setVisibility(View.GONE);
    }

    /** The first screen is shown. */
    public void onFirstScreenShown() {
        sections.setVisibility(inDeliveredArea ? View.VISIBLE : View.GONE);
    }

    public void onAddressLoaded(HomeAddress homeAddress) {
        inDeliveredArea = homeAddress.getState() != HomeAddress.STATE_END_SUCCESS || homeAddress.isInDeliveredArea();
        if (!inDeliveredArea) {
            sections.setVisibility(View.GONE);
        }
    }
}

package com.sankuai.waimai.addrsdk.log;

import com.meituan.android.common.statistics.Statistics;

/** The address pages' click reports, one per user action, on the waimai channel. */
public final class AddrLogger {
    static final String CHANNEL = "waimai";

    private AddrLogger() {
    }

    public static void logZoomIn() {
        click("b_waimai_addrsdk_map_zoom_in");
    }

    public static void logZoomOut() {
        click("b_waimai_addrsdk_map_zoom_out");
    }

    public static void logMapMove() {
        click("b_waimai_addrsdk_map_move");
    }

    public static void logPhoneItemClick() {
        click("b_waimai_addrsdk_phone_item");
    }

    public static void logSelectAddrClick() {
        click("b_waimai_addrsdk_select_addr");
    }

    public static void logPhoneFocus() {
        click("b_waimai_addrsdk_phone_focus");
    }

    private static void click(String bid) {
        Statistics.getChannel(CHANNEL).writeModelClick(null, bid, null, null);
    }
}

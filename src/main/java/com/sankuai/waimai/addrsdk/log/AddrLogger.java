package com.sankuai.waimai.addrsdk.log;

import android.app.Activity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.sankuai.waimai.addrsdk.mvp.bean.AddressBean;

import java.util.HashMap;
import java.util.Map;

/** The address pages' page views and click reports, one per user action, on the waimai channel. */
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

    /** Back pressed on the cabinet address page. */
    public static void logCabinetBack() {
        click("b_waimai_addrsdk_cabinet_back");
    }

    /** Back pressed on the address edit page, with whether an address was being edited. */
    public static void logEditBack(AddressBean addressBean) {
        Map<String, Object> lab = new HashMap<>();
        lab.put("type", addressBean == null ? 0 : 1);
        Statistics.getChannel(CHANNEL).writeModelClick(null, "b_waimai_addrsdk_edit_back", lab, null);
    }

    /** Page view of the cabinet address page. */
    public static void logCabinetPageView(Activity activity) {
        Statistics.getChannel(CHANNEL).writePageView(AppUtil.generatePageInfoKey(activity), "c_waimai_addrsdk_cabinet_edit", null);
    }

    /** Page view of the address edit page. */
    public static void logEditPageView(Activity activity) {
        Statistics.getChannel(CHANNEL).writePageView(AppUtil.generatePageInfoKey(activity), "c_waimai_addrsdk_edit", null);
    }

    private static void click(String bid) {
        Statistics.getChannel(CHANNEL).writeModelClick(null, bid, null, null);
    }
}

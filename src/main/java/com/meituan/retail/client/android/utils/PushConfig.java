package com.meituan.retail.client.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.retail.c.android.newhome.model.shippingaddress.CityItem;

import java.util.Collections;
import java.util.List;

/**
 * The app's own push settings, kept on the device: whether the user closed the news page's
 * notification tip, and which saved address the address chooser's tip names.
 */
public final class PushConfig {
    private static final String PREFS = "retail_push_config";
    private static final String KEY_NEWS_BELL_CLOSED = "news_bell_closed";
    private static final String KEY_TIP_ADDRESS_ID = "tip_address_id";

    private final SharedPreferences prefs;

    private PushConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static PushConfig getInstance(Context context) {
        return new PushConfig(context);
    }

    public boolean isNewsBellClosed() {
        return prefs.getBoolean(KEY_NEWS_BELL_CLOSED, false);
    }

    public void closeNewsBell() {
        prefs.edit().putBoolean(KEY_NEWS_BELL_CLOSED, true).apply();
    }

    public void setTipAddressId(long addressId) {
        prefs.edit().putLong(KEY_TIP_ADDRESS_ID, addressId).apply();
    }

    public void clearTipAddressId() {
        prefs.edit().remove(KEY_TIP_ADDRESS_ID).apply();
    }

    /** The cities the chooser offers as kept on the device; none are kept here, so the located city's own name stands. */
    public List<CityItem> getCityList() {
        return Collections.emptyList();
    }
}

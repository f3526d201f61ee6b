/*
 * Holds state for three separate uses in two untyped fields, first and second. One use is a
 * ValueSupplier that pairs a fingerprint config with a ConnectivityManager. Another is a shared,
 * lazily built Gson with custom deserializers for Deal, Order, Filter and Poi. The third is a
 * String label with a Boolean flag. The constructor chosen and the setters called decide what the
 * fields hold. Each getter casts the field it reads, so it must match the way that instance was
 * set up.
 */
package com.sankuai.meituan.model;

import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.sankuai.meituan.model.dao.Deal;
import com.sankuai.meituan.model.dao.Order;
import com.sankuai.meituan.model.dao.Poi;
import com.sankuai.meituan.model.datarequest.deal.DealDeserializer;
import com.sankuai.meituan.model.datarequest.dealfilter.Filter;
import com.sankuai.meituan.model.datarequest.dealfilter.FilterDeserializer;
import com.sankuai.meituan.model.datarequest.order.OrderDeserializer;
import com.sankuai.meituan.model.datarequest.poi.PoiDeserializer;

public final class GsonHolder implements ValueSupplier {
    public static GsonHolder instance;
    // Holds the GsonBuilder, the ConnectivityManager or a Boolean flag, depending on use
    public Object second;
    // Holds the Gson, the fingerprint config or a String label, depending on use
    public Object first;

    public GsonHolder(FingerprintConfig2 fingerPrint, ConnectivityManager flags) {
        this.first = fingerPrint;
        this.second = flags;
    }

    public static ValueSupplier create(FingerprintConfig2 fingerPrint, ConnectivityManager flags) {
        return new GsonHolder(fingerPrint, flags);
    }

    @Override
    public final Object get() {
        // Both casts hold only for instances built by the two-argument constructor or by create.
        return FingerprintConfig2.getNetworkValue((FingerprintConfig2) first, (ConnectivityManager) second);
    }

    public GsonHolder(int mode) {
        // Mode 1 leaves both fields null, for label and flag use. Any other mode stores a
        // GsonBuilder in second, and getGson depends on that builder.
        if (mode != 1) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            second = gsonBuilder;
            gsonBuilder.registerTypeAdapter(Deal.class, new DealDeserializer());
            gsonBuilder.registerTypeAdapter(Order.class, new OrderDeserializer());
            gsonBuilder.registerTypeAdapter(Filter.class, new FilterDeserializer());

            gsonBuilder.registerTypeAdapter(Poi.class, new PoiDeserializer());
        }
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one mode-0 holder.
     */
    public static synchronized GsonHolder getInstance() {
        if (instance == null) {
            instance = new GsonHolder(0);
        }
        return instance;
    }

    public final Gson getGson() {
        // The builder's Gson is created once and cached in first. The lock plus the second null
        // check stop two threads from both creating it.
        if (first == null) {
            synchronized (this) {
                if (first == null) {
                    first = ((GsonBuilder) second).create();
                }
            }
        }
        return (Gson) first;
    }

    public final boolean hasFlag() {
        return this.second != null;
    }

    public final boolean getFlag() {
        // A null second reads as false. A fresh mode-1 holder returns false; after setFlag(true)
        // it returns true.
        return this.second != null ? (Boolean) this.second : false;
    }

    public final void setFlag(boolean flag) {
        this.second = flag;
    }

    public final boolean matchesString(String string) {
        // A null or empty argument never matches, even if the label is also empty. Otherwise the
        // test is TextUtils.equals, so a null label against "a" gives false.
        return TextUtils.isEmpty(string) ? false : TextUtils.equals((String) first, string);
    }

    public final void setLabel(String label) {
        first = label;
    }


}

package com.meituan.retail.c.android.trade.order.address;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.retail.client.android.utils.BundleUtils;

/**
 * The selector of a group buy's order ("key_use_compat_request"): the addresses are asked for the
 * goods the group-buy link named ("sku_products", URL-encoded as the route action passes it: a JSON
 * list of {"skuId", "count"}).
 */
public class CompatAddressSelector extends AddressSelector {

    public CompatAddressSelector(AddressView view, @Nullable Bundle bundle, AddressSelectListener listener) {
        super(view, bundle, listener);
    }

    /** As the page got it: still URL-encoded. */
    @Override
    protected String getSkuProducts() {
        return BundleUtils.getString(bundle, "sku_products", "");
    }

    /** The first sku the link names; 0 when it names none. */
    @Override
    public long getSkuId() {
        try {
            JsonArray products = JsonParser.parseString(Uri.decode(getSkuProducts())).getAsJsonArray();
            for (JsonElement product : products) {
                return product.getAsJsonObject().get("skuId").getAsLong();
            }
        } catch (RuntimeException e) {
            // no products, or not the list the link gives
        }
        return 0L;
    }
}

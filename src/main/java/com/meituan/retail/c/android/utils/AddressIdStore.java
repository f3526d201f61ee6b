/*
 * Writes the id into a private preferences file named "retail_address". Every getInstance call
 * builds a new store over that same file.
 */
package com.meituan.retail.c.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the id of the shipping address the user saved last.
 */
public final class AddressIdStore {

    private static final String NAME = "retail_address";
    private static final String KEY_ADDRESS_ID = "address_id";
    private final SharedPreferences preferences;

    private AddressIdStore(Context context) {
        // Going through the application context keeps the store from holding on to the caller's
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static AddressIdStore getInstance(Context context) {
        return new AddressIdStore(context);
    }

    public void saveAddressId(int addressId) {
        // apply writes in the background, and each save replaces the id stored before it.
        preferences.edit().putInt(KEY_ADDRESS_ID, addressId).apply();
    }
}

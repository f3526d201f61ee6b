package com.meituan;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device's identifiers: the primary one is the system's Android id, the secondary one an id
 * made once for this install and kept in the app's preferences.
 */
public class IdProvider {

    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getPrimary() {
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSecondary() {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("id_provider", Context.MODE_PRIVATE);
        String id = preferences.getString("secondary", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("secondary", id).apply();
        }
        return id;
    }
}

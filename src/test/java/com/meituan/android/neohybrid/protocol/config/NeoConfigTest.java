/*
 * Builds a NeoConfig from a Bundle whose values are all strings, checks the getters and the typed
 * plugin config, then writes the config to a Parcel and reads it back through CREATOR. One
 * Robolectric test carries the whole flow, because Bundle and Parcel need the Android runtime.
 */
package com.meituan.android.neohybrid.protocol.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Neo page's arguments become its config: the marked fields are read from the bundle, and each
 * plugin named in plugin_config gets its own config, also after the config crosses a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class NeoConfigTest {

    @Test
    public void readsArgumentsAndPluginConfigs() {
        Bundle args = new Bundle();
        args.putString(NeoConfig.NEO_URL, "https://m.shop.example/pay");
        args.putString(NeoConfig.NEO_SCENE, "cashier");
        // The preload flag arrives as the string "1", and isPreload must read it as true.
        args.putString(NeoConfig.NEO_IS_PRELOAD, "1");
        // An RTL value of "undefined" must come out false rather than break the read.
        args.putString(NeoConfig.NEO_IS_RTL_LOCALE, "undefined");
        args.putString(NeoConfig.NEO_PLUGIN_CONFIG,
                "[{\"plugin_name\":\"loading\",\"loading_duration\":3000,\"loading_text\":\"wait\"}]");

        NeoConfig config = new NeoConfig(args);

        assertEquals("https://m.shop.example/pay", config.getUrl());
        assertEquals("cashier", config.getScene());
        assertTrue(config.isPreload());
        assertFalse(config.isRTLLocale());
        // statistic is not in plugin_config, so the config is expected to add that plugin name by
        // itself.
        assertTrue(config.getPluginNames().contains("statistic"));
        LoadingConfig loading = config.getPluginConfig("loading");
        assertEquals(3000, loading.getLoadingDuration());
        assertEquals("wait", loading.getLoadingText());
        // Visibility is absent from the JSON, so true here is LoadingConfig's default.
        assertTrue(loading.isLoadingVisible());

        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Rewinding to zero is required before reading; otherwise createFromParcel would start
        // past the written data.
        parcel.setDataPosition(0);
        NeoConfig copy = NeoConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("cashier", copy.getScene());
        assertEquals(3000, ((LoadingConfig) copy.getPluginConfig("loading")).getLoadingDuration());
    }
}

/*
 * Checks RETWeatherViewManager's view name and how setWeather maps each weather type string to the
 * code WeatherView reports. It also checks that a null type clears an earlier effect back to 0.
 */
package com.meituan.retail.android.ui.weather;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The React-Native weather view's manager: each weather type of the page picks its effect, and
 * an unknown one shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class RETWeatherViewManagerTest {

    @Test
    public void eachWeatherTypePicksItsEffect() {
        RETWeatherViewManager manager = new RETWeatherViewManager();
        WeatherView view = new WeatherView(ApplicationProvider.getApplicationContext());
        assertEquals("RETWeatherView", manager.getName());
        // types and codes are paired by index: rainstorm and hail both give 14, snow 23, heavyRain
        // 12, sandstorm 31, and sunny 0, the same code a cleared type gives.
        String[] types = {"rainstorm", "hail", "snow", "heavyRain", "sandstorm", "sunny"};
        int[] codes = {14, 14, 23, 12, 31, 0};
        for (int i = 0; i < types.length; i++) {
            manager.setWeather(view, types[i]);
            // The type is the assertion message, so a failure names the type that mapped wrongly.
            assertEquals(types[i], codes[i], view.getWeatherCode());
        }
    }

    @Test
    public void aClearedWeatherTypeShowsNone() {
        RETWeatherViewManager manager = new RETWeatherViewManager();
        WeatherView view = new WeatherView(ApplicationProvider.getApplicationContext());
        manager.setWeather(view, "snow");
        // null after snow must reset the code to 0 rather than keep 23.
        manager.setWeather(view, null);
        assertEquals(0, view.getWeatherCode());
    }
}

/*
 * Exposes a weather animation view to React Native under the name RETWeatherView and maps a
 * weatherType string prop to a numeric type on the view. App initialization runs before each view
 * is built. Each view is registered as a lifecycle listener on its context and unregistered when
 * it is dropped.
 */
package com.meituan.retail.c.android.mrn.views;

import android.support.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.retail.android.ui.weather.WeatherView;
import com.meituan.retail.c.android.utils.AppInitializer;

import javax.annotation.Nonnull;

/**
 * 天气动画控件的 ViewManager。
 * -
 * @property weatherType 天气类型
 */
public class RETWeatherViewManager extends ViewGroupManager<WeatherView> {
    public static final String SNOW = "snow";
    public static final String HAIL = "hail";
    public static final String SAND_STORM = "sandstorm";
    public static final String HEAVY_RAIN = "heavyRain";
    public static final String RAIN_STORM = "rainstorm";

    @ReactProp(name = "weatherType")
    public void setWeather(@Nonnull WeatherView view, String weatherType) {
        // A null prop becomes an empty string so the string switch cannot throw. Null and any
        // unlisted name fall through to type 0.
        switch (weatherType == null ? "" : weatherType) {
            case SNOW:
                view.setWeatherType(23);
                break;
            case HEAVY_RAIN:
                view.setWeatherType(12);
                break;
            case HAIL:
                view.setWeatherType(14);
                break;
            case SAND_STORM:
                view.setWeatherType(31);
                break;
            case RAIN_STORM:
                view.setWeatherType(14);
                break;
            default:
                view.setWeatherType(0);
                break;
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return "RETWeatherView";
    }

    @Nonnull
    @Override
    public WeatherView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Runs on every view creation, before the WeatherView is constructed.
        AppInitializer.init(reactContext.getApplicationContext());

        WeatherView weatherView = new WeatherView(reactContext);
        // Paired with the removal in onDropViewInstance so that dropped views stop receiving host
        // lifecycle events.
        reactContext.addLifecycleEventListener(weatherView);
        return weatherView;
    }

    @Override
    public void onDropViewInstance(@NonNull WeatherView view) {
        super.onDropViewInstance(view);
        // Only views whose context is a ThemedReactContext are unregistered; views with any other
        // context are left as they are.
        if (view.getContext() instanceof ThemedReactContext) {
            ((ThemedReactContext) view.getContext()).removeLifecycleEventListener(view);
        }
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        // Returning true stops React Native from positioning this view's children, leaving their
        // layout to the view itself.
        return true;
    }
}

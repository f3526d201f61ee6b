/*
 * Exposes WeatherView to React Native as the native component "RETWeatherView" and turns its
 * string weatherType prop into a numeric code through setWeatherCode. Creating a view first runs
 * AppInitializer.init with the application context, then registers the view as a lifecycle
 * listener on its ThemedReactContext. Dropping a view removes that listener again. Every method
 * except needsCustomLayoutForChildren first asks PatchProxy whether to forward the call, and skips
 * its own body when it does.
 */
package com.meituan.retail.android.ui.weather;

import android.support.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.retail.c.android.utils.AppInitializer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import javax.annotation.Nonnull;

public class RETWeatherViewManager extends ViewGroupManager<WeatherView> {

    public static final String RAIN_STORM = "rainstorm"; //暴雨
    public static final String HAIL = "hail";    //冰雹
    public static final String SNOW = "snow"; //雪
    public static final String HEAVY_RAIN = "heavyRain"; //大雨
    public static final String SAND_STORM = "sandstorm";  //沙尘暴
    /**
     * Shared by every PatchProxy check in this class; each method runs its own body only when
     * PatchProxy.isSupport returns false for its id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * React Native calls this whenever the JS prop weatherType changes, for example "snow" gives
     * code 23 and "heavyRain" gives 12; matching is exact and case-sensitive, so "Snow" gets 0.
     */
    @ReactProp(name = "weatherType")
    public void setWeather(@Nonnull WeatherView weatherView, String weatherType) {
        if (PatchProxy.isSupport(new Object[]{weatherView, weatherType}, this, changeQuickRedirect, 10985343)) {
            PatchProxy.accessDispatch(new Object[]{weatherView, weatherType}, this, changeQuickRedirect, 10985343);
            return;
        }
        // A null weatherType is handled like an unknown string. Rainstorm and hail share
        // code 14, and any unknown string falls back to 0.
        switch (weatherType == null ? "" : weatherType) {
            case RAIN_STORM:
                weatherView.setWeatherCode(14);
                break;
            case HAIL:
                weatherView.setWeatherCode(14);
                break;
            case SNOW:
                weatherView.setWeatherCode(23);
                break;
            case HEAVY_RAIN:
                weatherView.setWeatherCode(12);
                break;
            case SAND_STORM:
                weatherView.setWeatherCode(31);
                break;
            default:
                weatherView.setWeatherCode(0);
                break;
        }
    }

    @Override
    @Nonnull
    public String getName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 15462351)){
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 15462351);
        }
        return "RETWeatherView";
    }

    @Override
    @Nonnull
    public WeatherView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        if (PatchProxy.isSupport(new Object[]{reactContext}, this, changeQuickRedirect, 9316663)){
            return (WeatherView) PatchProxy.accessDispatch(new Object[]{reactContext}, this, changeQuickRedirect, 9316663);
        }
        // Runs on every view creation, before the view is built, using the application context
        // rather than the themed one.
        AppInitializer.init(reactContext.getApplicationContext());
        WeatherView view = new WeatherView(reactContext);
        // Makes the view receive host resume, pause and destroy events; onDropViewInstance undoes
        // this, so the two must stay paired.
        reactContext.addLifecycleEventListener(view);
        return view;
    }

    @Override
    public void onDropViewInstance(@NonNull WeatherView view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, 14953741)){
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, 14953741);
            return;
        }
        super.onDropViewInstance(view);
        // The listener is removed only when the view's context is the ThemedReactContext itself,
        // which also makes the cast below valid.
        if (view.getContext() instanceof ThemedReactContext) {
            ((ThemedReactContext) view.getContext()).removeLifecycleEventListener(view);
        }
    }

    /**
     * Returning true makes React Native leave child positioning to WeatherView instead of applying
     * its own layout to the children.
     */
    @Override
    public boolean needsCustomLayoutForChildren() {
        return true;
    }

}

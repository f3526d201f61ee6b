/*
 * Wraps an engine weather-effect handle in a typed class; each nested kind only passes the handle
 * up and adds nothing, so the Java type alone tells hot, rain, snow, dust and spring-bloom effects
 * apart.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.mt.overlay.IMTWeatherEffect;

/**
 * A weather effect of the map; each kind goes to the engine's weather effects.
 */
public abstract class WeatherEffect {

    public final IMTWeatherEffect delegate;

    /**
     * Protected, and the class is abstract, so a caller gets a WeatherEffect only through a
     * subclass such as those below; the handle is stored as given and never replaced.
     */
    protected WeatherEffect(IMTWeatherEffect delegate) {
        this.delegate = delegate;
    }

    public static final class HotEffect extends WeatherEffect {
        public HotEffect(IMTWeatherEffect delegate) {
            super(delegate);
        }
    }

    public static final class RainEffect extends WeatherEffect {
        public RainEffect(IMTWeatherEffect delegate) {
            super(delegate);
        }
    }

    public static final class SnowEffect extends WeatherEffect {
        public SnowEffect(IMTWeatherEffect delegate) {
            super(delegate);
        }
    }

    public static final class DustEffect extends WeatherEffect {
        public DustEffect(IMTWeatherEffect delegate) {
            super(delegate);
        }
    }

    public static final class SpringBloomEffect extends WeatherEffect {
        public SpringBloomEffect(IMTWeatherEffect delegate) {
            super(delegate);
        }
    }
}

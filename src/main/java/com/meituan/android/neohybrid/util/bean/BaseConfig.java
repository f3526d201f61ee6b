package com.meituan.android.neohybrid.util.bean;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The map step of a config bean's parse, as the field filters of ReflectionUtils call it.
 */
public final class BaseConfig {

    private BaseConfig() {
    }

    /** Fills target's field marked Bean from the map; always null, so every field is visited. */
    public static Field filterField(Map map, Object target, Field field) {
        return com.meituan.android.neohybrid.protocol.config.BaseConfig.parseField(map, target, field);
    }

    /** The same step under the name the promotion reader calls. */
    public static Field visitField(Map map, Object target, Field field) {
        return filterField(map, target, field);
    }
}

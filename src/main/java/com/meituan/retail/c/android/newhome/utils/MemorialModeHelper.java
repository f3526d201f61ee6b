package com.meituan.retail.c.android.newhome.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.facebook.react.bridge.WritableMap;
import com.meituan.retail.common.mrn.module.RETMessenger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Memorial mode: the scenes (such as "appBar") that the latest "com.meituan.retail.memorial_config.changed"
 * message sets to true are drawn in grey; each view registered for a scene follows that config.
 */
public final class MemorialModeHelper {
    public static final String CONFIG_CHANGED = "com.meituan.retail.memorial_config.changed";
    private static final MemorialModeHelper INSTANCE = new MemorialModeHelper();

    private final Set<String> enabledScenes = new HashSet<>();
    private final Map<View, String> views = new WeakHashMap<>();

    private MemorialModeHelper() {
        RETMessenger.subscribe((RETMessenger.MessageListener) this::onConfigChanged);
    }

    public static MemorialModeHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String scene) {
        return enabledScenes.contains(scene);
    }

    /** The view follows the scene's config from now on, starting with the current one. */
    public void register(View view, String scene) {
        views.put(view, scene);
        apply(view, scene);
    }

    /** Greys the view out while the scene is enabled, and restores its colours otherwise. */
    public void apply(View view, String scene) {
        if (!isEnabled(scene)) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    private void onConfigChanged(String name, WritableMap config) {
        if (!CONFIG_CHANGED.equals(name)) {
            return;
        }
        enabledScenes.clear();
        for (Map.Entry<String, Object> entry : config.toHashMap().entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                enabledScenes.add(entry.getKey());
            }
        }
        for (Map.Entry<View, String> entry : new java.util.ArrayList<>(views.entrySet())) {
            apply(entry.getKey(), entry.getValue());
        }
    }
}

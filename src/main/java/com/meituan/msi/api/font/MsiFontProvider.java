/*
 * Caches Typeface objects by family in a concurrent map filled two ways: fonts registered at
 * runtime by FontApi, and fonts created on demand from assets/fonts or the system when a family is
 * first requested. Each registration notifies every listener so it can refresh its text.
 */
package com.meituan.msi.api.font;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiConfigManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MsiFontProvider implements FontProvider {

    public static final String[] FONT_EXTENSIONS = {".ttf", ".otf"};
    public final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
    public final CopyOnWriteArrayList<FontLoadListener> listeners = new CopyOnWriteArrayList<>();

    @NonNull
    public final Typeface loadTypeface(@NonNull String family) {
        Typeface typeface = typefaceCache.get(getTypefaceKey(family));
        if (typeface == null) {
            typeface = createTypeface(family);
            // putIfAbsent settles a race between two threads creating the same family: the first
            // entry stored wins, and both callers return it.
            Typeface previous = typefaceCache.putIfAbsent(getTypefaceKey(family), typeface);
            if (previous != null) {
                typeface = previous;
            }
        }
        return typeface;
    }

    // 先尝试从assets/fonts加载，失败则按family创建系统字体
    @NonNull
    private Typeface createTypeface(String family) {
        Typeface type = null;
        if (family != null) {
            for (String fontExtension : FONT_EXTENSIONS) {
                try {
                    // The loop tries fonts/<family>.ttf and then fonts/<family>.otf; the first
                    // asset that loads ends it, and a missing asset throws, is logged, and moves
                    // on to the next extension.
                    type = Typeface.createFromAsset(MsiEnvironment.getAppContext().getAssets(), "fonts/" + family + fontExtension);
                    break;
                } catch (RuntimeException e) {
                    MsiLogger.e("MSIFontProvider createTypeface RuntimeException" + e.getMessage());
                }
            }
        }
        if (type == null) {
            return Typeface.create(family, Typeface.NORMAL);
        }

        return type;
    }

    public final void registerTypeface(@NonNull String fontFamily, @NonNull Typeface typeface) {
        if (typeface != null && fontFamily != null) {
            // put replaces any earlier typeface for the family, so the latest registration wins.
            typefaceCache.put(getFamilyKey(fontFamily), typeface);
            for (FontLoadListener listener : listeners) {
                listener.onFontChanged();
            }
        }
    }

    /**
     * With fontStyleKeyEnabled both key methods give msi_<family>_0, otherwise msi_<family>; for
     * "Roboto" that is msi_Roboto_0 or msi_Roboto, so registered and on-demand fonts share one
     * cache entry.
     */
    public final String getFamilyKey(@NonNull String family) {
        if (MsiConfigManager.getConfig().fontStyleKeyEnabled) {
            return getTypefaceKey(family);
        }
        return "msi_" + family;
    }

    public final String getTypefaceKey(@NonNull String family) {
        if (MsiConfigManager.getConfig().fontStyleKeyEnabled) {
            int style = 0;  // 只支持NORMAL
            return "msi_" + family + "_" + style;
        }
        return "msi_" + family;
    }

    @NonNull
    public final Typeface getTypeface(@NonNull String family) {
        return loadTypeface(family);
    }

    @Nullable
    public final Typeface getCachedTypeface(@NonNull String family) {
        return typefaceCache.get(getFamilyKey(family));
    }
}

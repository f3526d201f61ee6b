package com.meituan.retail.c.android.skin;

/** A view or page that recolours itself when the app's skin changes (registered with SkinColors). */
public interface SkinChangeListener {
    /** The skin changed; a page that takes its colours from its own resources has nothing to do. */
    default void onSkinChanged(String skin) {
    }

    /** Whether the page follows skin changes. */
    default boolean supportsSkinChange() {
        return false;
    }

    /** Whether the page keeps the default skin whatever skin is loaded. */
    default boolean shouldUseDefaultSkin() {
        return true;
    }
}

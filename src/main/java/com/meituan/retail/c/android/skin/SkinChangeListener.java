package com.meituan.retail.c.android.skin;

/** A view or page that recolours itself when the app's skin changes (registered with SkinColors). */
public interface SkinChangeListener {
    void onSkinChanged(String skin);
}

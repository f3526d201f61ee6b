package com.meituan.retail.c.android.ui;

/**
 * A page that may show the map-app chooser over its map: hideMapChooser closes it when it is
 * shown and answers whether it was.
 */
public interface MapChooserHost {
    boolean hideMapChooser();
}

package com.sankuai.xm.ui;

/**
 * The IM screens' resources that their code reads through this class, named as in the module's R.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class layout {
        public static final int index_listview = R.layout.index_listview;
    }

    public static final class id {
        public static final int list = R.id.list;
    }

    public static final class dimen {
        public static final int margin_20dp = R.dimen.margin_20dp;
        public static final int margin_24dp = R.dimen.margin_24dp;
        public static final int text_size_10 = R.dimen.text_size_10;
        public static final int width_50dp = R.dimen.width_50dp;
    }

    public static final class color {
        public static final int text_color_green = R.color.text_color_green;
    }

    public static final class drawable {
        public static final int index_bg = R.drawable.index_bg;
    }
}

package com.meituan.retail.c.android.ui.newmain;

/** The main screen's tabs as the older actions name them; the value is the "extra_tab" extra. */
public final class MainTabManager {

    private MainTabManager() {
    }

    public enum Tab {
        HOME(com.meituan.retail.c.android.newhome.main2.Tab.HOME),
        CATEGORY(com.meituan.retail.c.android.newhome.main2.Tab.CATEGORY),
        MINE(com.meituan.retail.c.android.newhome.main2.Tab.MINE);

        private final com.meituan.retail.c.android.newhome.main2.Tab tab;

        Tab(com.meituan.retail.c.android.newhome.main2.Tab tab) {
            this.tab = tab;
        }

        public int getValue() {
            return tab.getIndex();
        }

        public int getId() {
            return tab.getIndex();
        }

        public int getIndex() {
            return tab.getIndex();
        }

        /** The tab of an upper-cased name; a name that is no tab gives HOME. */
        public static Tab fromName(String name) {
            return valueOf(com.meituan.retail.c.android.newhome.main2.Tab.fromName(name).name());
        }
    }
}

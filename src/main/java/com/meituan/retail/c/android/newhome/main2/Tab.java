package com.meituan.retail.c.android.newhome.main2;

/**
 * The main screen's tabs. The index is what the "extra_tab" intent extra carries.
 */
public enum Tab {
    HOME(0),
    CATEGORY(1),
    MINE(2);

    private final int index;

    Tab(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The tab named by an upper-cased "tab" parameter; a name that is no tab gives HOME.
     */
    public static Tab fromName(String name) {
        for (Tab tab : values()) {
            if (tab.name().equals(name)) {
                return tab;
            }
        }
        return HOME;
    }
}

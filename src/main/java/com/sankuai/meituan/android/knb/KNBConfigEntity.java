package com.sankuai.meituan.android.knb;

/** Entries of the container's config. */
public class KNBConfigEntity {

    /** A script that the debug panel may inject into pages: its label and the id it is kept under. */
    public static class DebugJsInject {
        public String label;
        public String labelId;
    }
}

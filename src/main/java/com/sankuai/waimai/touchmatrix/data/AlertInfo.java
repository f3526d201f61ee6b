package com.sankuai.waimai.touchmatrix.data;

import java.io.Serializable;

/** A marketing dialog's content, module by module. */
public class AlertInfo implements Serializable {
    /** One module of the dialog and where it sits. */
    public static class Module implements Serializable {
        public LayoutInfo layoutInfo;

        /** A module's margins in pixels. */
        public static class LayoutInfo implements Serializable {
            public int marginTop;
            public int marginBottom;
        }
    }
}

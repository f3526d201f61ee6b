package com.sankuai.xm.imui;

/** The IM UI resources that its code reads through this class, named as in the module's R. */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class layout {
        public static final int xm_sdk_activity_preview_img = R.layout.xm_sdk_activity_preview_img;
    }

    public static final class id {
        public static final int img_pre_pager = R.id.img_pre_pager;
        public static final int img_pre_indicator = R.id.img_pre_indicator;
    }

    public static final class string {
        public static final int xm_sdk_preview_indicator_str = R.string.xm_sdk_preview_indicator_str;
    }
}

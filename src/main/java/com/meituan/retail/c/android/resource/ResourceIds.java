/*
 * Holds a smaller set of the app's R resource handles in nested groups, read by name, with no
 * methods or logic. The like-named classes in the res and resources packages hold other sets.
 * Names shared between them, such as IdRes2.tv_title, resolve to one value.
 */
package com.meituan.retail.c.android.resource;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources (dimen, id, layout, string) that the code reads through this class, grouped
 * the way its callers name them. Each constant is the app R value of the same name.
 */
public final class ResourceIds {

    /**
     * No instances; each group also hides its constructor.
     */
    private ResourceIds() {
    }

    public static final class DimenRes {
        private DimenRes() {
        }

        public static final int home_tile_count_down_image_hms_gap = R.dimen.home_tile_count_down_image_hms_gap;
        public static final int home_tile_count_down_image_size_bg = R.dimen.home_tile_count_down_image_size_bg;
        public static final int home_tile_count_down_text_size = R.dimen.home_tile_count_down_text_size;
    }

    public static final class GoodsLayoutIds {
        private GoodsLayoutIds() {
        }

        public static final int dialog_not_in_sale_time_item = R.layout.dialog_not_in_sale_time_item;
    }

    public static final class IdRes2 {
        private IdRes2() {
        }

        /**
         * This is the app R's content id, a different resource from the platform's
         * android.R.id.content, so a view given one of these ids is not found by the other.
         */
        public static final int content = R.id.content;
        public static final int tv_close = R.id.tv_close;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_sub_title = R.id.tv_sub_title;
        public static final int tv_title = R.id.tv_title;
    }

    public static final class LayoutRes {
        private LayoutRes() {
        }

        public static final int view_cookbook_tag_selection_page = R.layout.view_cookbook_tag_selection_page;
    }

    public static final class string {
        private string() {
        }

        public static final int go_to_setting = R.string.go_to_setting;
        public static final int permission_title = R.string.permission_title;
        public static final int skin_mine_camera_permission_denied_msg = R.string.skin_mine_camera_permission_denied_msg;
    }
}

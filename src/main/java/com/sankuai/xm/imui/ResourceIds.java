/*
 * Gives the IM UI's code one place to read its resource ids. Each constant copies the same-named
 * field of the module's R, grouped in nested classes named like R's own, so ResourceIds.layout.x
 * gives exactly R.layout.x with no lookup or fallback added. If a resource is renamed or dropped
 * from R, this file stops compiling. A new resource the code needs must be added here under the
 * same group and name as in R.
 */
package com.sankuai.xm.imui;

/** The IM UI resources that its code reads through this class, named as in the module's R. */
public final class ResourceIds {
    /**
     * Private, since the class only holds constants and is never instantiated.
     */
    private ResourceIds() {
    }

    /**
     * Layout resource ids from R.layout; each field name matches the layout's resource name.
     */
    public static final class layout {
        public static final int xm_sdk_activity_preview_img = R.layout.xm_sdk_activity_preview_img;
        public static final int xm_sdk_chooser_activity_fragment_frame = R.layout.xm_sdk_chooser_activity_fragment_frame;
        public static final int xm_sdk_activity_select_at_member = R.layout.xm_sdk_activity_select_at_member;
        public static final int xm_sdk_select_at_member_item = R.layout.xm_sdk_select_at_member_item;
        public static final int xm_sdk_menu_item = R.layout.xm_sdk_menu_item;
        public static final int xm_sdk_submenu_layout = R.layout.xm_sdk_submenu_layout;
        public static final int xm_sdk_submenu_item = R.layout.xm_sdk_submenu_item;
    }

    /**
     * View ids from R.id. The field content here is the module's own R.id.content, which is a
     * different id from the platform's android.R.id.content.
     */
    public static final class id {
        public static final int img_pre_pager = R.id.img_pre_pager;
        public static final int img_pre_indicator = R.id.img_pre_indicator;
        public static final int content = R.id.content;
        public static final int fragment_toolbar = R.id.fragment_toolbar;
        public static final int person_list = R.id.person_list;
        public static final int avatar = R.id.avatar;
        public static final int name = R.id.name;
        public static final int text = R.id.text;
        public static final int arrow = R.id.arrow;
        public static final int submenu_items = R.id.submenu_items;
    }

    /**
     * String resource ids from R.string, with each name spelled exactly as R spells it, including
     * xm_sdk_select_select_2_remind.
     */
    public static final class string {
        public static final int xm_sdk_preview_indicator_str = R.string.xm_sdk_preview_indicator_str;
        public static final int xm_sdk_title_image = R.string.xm_sdk_title_image;
        public static final int xm_sdk_select_select_2_remind = R.string.xm_sdk_select_select_2_remind;
        public static final int xm_sdk_select_all = R.string.xm_sdk_select_all;
        public static final int xm_sdk_media_cancel_pick_image = R.string.xm_sdk_media_cancel_pick_image;
        public static final int xm_sdk_media_unavailable_because_storage_permission_denied = R.string.xm_sdk_media_unavailable_because_storage_permission_denied;
        public static final int xm_sdk_app_plugin_calendar = R.string.xm_sdk_app_plugin_calendar;
        public static final int xm_sdk_app_plugin_link = R.string.xm_sdk_app_plugin_link;
        public static final int xm_sdk_app_plugin_location = R.string.xm_sdk_app_plugin_location;
        public static final int xm_sdk_msg_calendar_title_must_exist = R.string.xm_sdk_msg_calendar_title_must_exist;
        public static final int xm_sdk_msg_calendar_location_must_exist = R.string.xm_sdk_msg_calendar_location_must_exist;
    }

    /**
     * Drawable ids from R.drawable. The submenu backgrounds (center, left, right) and the arrows
     * (up, down) are each their own field, so picking a variant means picking a field.
     */
    public static final class drawable {
        public static final int xm_sdk_default_portrait = R.drawable.xm_sdk_default_portrait;
        public static final int xm_sdk_plugin_calendar_selector = R.drawable.xm_sdk_plugin_calendar_selector;
        public static final int xm_sdk_plugin_link_selector = R.drawable.xm_sdk_plugin_link_selector;
        public static final int xm_sdk_plugin_location_selector = R.drawable.xm_sdk_plugin_location_selector;
        public static final int xm_sdk_ic_arrow_up = R.drawable.xm_sdk_ic_arrow_up;
        public static final int xm_sdk_ic_arrow_down = R.drawable.xm_sdk_ic_arrow_down;
        public static final int xm_sdk_bg_submenu_center = R.drawable.xm_sdk_bg_submenu_center;
        public static final int xm_sdk_bg_submenu_left = R.drawable.xm_sdk_bg_submenu_left;
        public static final int xm_sdk_bg_submenu_right = R.drawable.xm_sdk_bg_submenu_right;
    }

    /**
     * These are color resource ids, not color values; resolve them through the resources before
     * painting with them.
     */
    public static final class color {
        public static final int xm_sdk_white = R.color.xm_sdk_white;
        public static final int xm_sdk_blue = R.color.xm_sdk_blue;
    }

    /**
     * A dimension resource id; resolve it through the resources to get a pixel size.
     */
    public static final class dimen {
        public static final int xm_sdk_submenu_margin = R.dimen.xm_sdk_submenu_margin;
    }

    /**
     * A style resource id, kept in R's mixed-case spelling.
     */
    public static final class style {
        public static final int xm_sdk_DialogAnim = R.style.xm_sdk_DialogAnim;
    }

    /**
     * Animation resource ids from R.anim, one for fading in and one for fading out as their names
     * read.
     */
    public static final class anim {
        public static final int xm_sdk_anim_alpha_in = R.anim.xm_sdk_anim_alpha_in;
        public static final int xm_sdk_anim_alpha_out = R.anim.xm_sdk_anim_alpha_out;
    }
}

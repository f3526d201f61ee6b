/*
 * Gives the goods detail screens int fields to read in place of the app's generated R class. Each
 * value is read once, when the nested holder is first used, and the holders only carry static
 * fields. Some resource kinds are split over two holders (Drawable and Drawable2, Layout and
 * Layout2), so a caller must use the holder that declares the name. A resource renamed or removed
 * in the app stops this class from compiling rather than failing at run time.
 */
package com.meituan.retail.c.android.goodsdetail;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources that the goods detail screens read through this class, grouped the
 * way their callers name them. Each constant is the app R value of the same name.
 */
public final class R2 {

    /**
     * Private, as is each holder's constructor: the classes only carry static fields and are never
     * instantiated.
     */
    private R2() {
    }

    /**
     * A dimension resource id, to be read through Resources.getDimensionPixelSize or a similar
     * call, not used as a pixel size itself.
     */
    public static final class Dimen {
        private Dimen() {
        }

        public static final int goods_detail_activity_title_bar_icon_size = R.dimen.goods_detail_activity_title_bar_icon_size;
    }

    /**
     * The first drawable holder; its name does not also appear in Drawable2.
     */
    public static final class Drawable {
        private Drawable() {
        }

        public static final int goods_detail_divider_goods_comment_item = R.drawable.goods_detail_divider_goods_comment_item;
    }

    /**
     * The second drawable holder; none of its three names is also in Drawable, so each drawable
     * has exactly one field here.
     */
    public static final class Drawable2 {
        private Drawable2() {
        }

        public static final int bg_button_circular = R.drawable.bg_button_circular;
        public static final int goods_detail_ic_share_goods_detail = R.drawable.goods_detail_ic_share_goods_detail;
        public static final int goods_detail_viewpager_indicator_selector = R.drawable.goods_detail_viewpager_indicator_selector;
    }

    /**
     * View ids for findViewById; a lookup returns null unless the inflated layout declares the
     * same id.
     */
    public static final class Id {
        private Id() {
        }

        public static final int bar_goods_detail_nav = R.id.bar_goods_detail_nav;
        public static final int bar_goods_detail_title = R.id.bar_goods_detail_title;
        public static final int bar_primary_nav = R.id.bar_primary_nav;
        public static final int btn_add_to_shopping_cart_in_footer_bar = R.id.btn_add_to_shopping_cart_in_footer_bar;
        public static final int btn_net_request_retry = R.id.btn_net_request_retry;
        public static final int divider_nav_bar = R.id.divider_nav_bar;
        public static final int goods_detail_view_stub_service_desc = R.id.goods_detail_view_stub_service_desc;
        public static final int iv_go_back = R.id.iv_go_back;
        public static final int layout_footer = R.id.layout_footer;
        public static final int panel_shopping_cart = R.id.panel_shopping_cart;
        public static final int panel_similar_goods = R.id.panel_similar_goods;
        public static final int ptr_goods_comment_list = R.id.ptr_goods_comment_list;
        public static final int sdv_share_invitation = R.id.sdv_share_invitation;
        public static final int sfl_goods_comment_list = R.id.sfl_goods_comment_list;
        public static final int tv_goods_count = R.id.tv_goods_count;
        public static final int tv_goods_detail_tab_item_title = R.id.tv_goods_detail_tab_item_title;
        public static final int tv_promotion_tip = R.id.tv_promotion_tip;
        public static final int tv_similar_text = R.id.tv_similar_text;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_title = R.id.tv_title;
        public static final int v_goods_detail_tab_layout_bottom_line = R.id.v_goods_detail_tab_layout_bottom_line;
        public static final int view_status = R.id.view_status;
    }

    /**
     * The first layout holder; Layout and Layout2 share no name, so each layout is reached through
     * one of them only.
     */
    public static final class Layout {
        private Layout() {
        }

        public static final int goods_detail_activity_goods_comment_list = R.layout.goods_detail_activity_goods_comment_list;
        public static final int goods_detail_activity_goods_detail_base_layout = R.layout.goods_detail_activity_goods_detail_base_layout;
        public static final int goods_detail_view_footer_goods_comment_list = R.layout.goods_detail_view_footer_goods_comment_list;
        public static final int goods_detail_view_goods_comment_list_content = R.layout.goods_detail_view_goods_comment_list_content;
        public static final int goods_detail_view_service_desc_floating_layer = R.layout.goods_detail_view_service_desc_floating_layer;
        public static final int include_net_request_failed = R.layout.include_net_request_failed;
        public static final int view_loading = R.layout.view_loading;
    }

    /**
     * The second layout holder, read the same way, with LayoutInflater.inflate or setContentView.
     */
    public static final class Layout2 {
        private Layout2() {
        }

        public static final int goods_detail_activity_goods_detail_titlebar = R.layout.goods_detail_activity_goods_detail_titlebar;
        public static final int goods_detail_view_goods_detail_footer_bar = R.layout.goods_detail_view_goods_detail_footer_bar;
        public static final int goods_detail_view_goods_detail_tablayout_item = R.layout.goods_detail_view_goods_detail_tablayout_item;
        public static final int goods_detail_view_new_goods_detail_title_bar = R.layout.goods_detail_view_new_goods_detail_title_bar;
    }

    /**
     * String resource ids, to be read through getString or a TextView's setText(int).
     */
    public static final class StringIds {
        private StringIds() {
        }

        public static final int goods_detail_already_set_goods_subscription = R.string.goods_detail_already_set_goods_subscription;
        public static final int goods_detail_no_poi_hint = R.string.goods_detail_no_poi_hint;
        public static final int goods_detail_set_goods_subscription = R.string.goods_detail_set_goods_subscription;
        public static final int goods_detail_title_activity_goods_comment_list = R.string.goods_detail_title_activity_goods_comment_list;
    }

    /**
     * Despite the holder's name these are R.color values, so they are read as colors, for example
     * through ContextCompat.getColor, and not resolved against a theme.
     */
    public static final class ThemeAttrs {
        private ThemeAttrs() {
        }

        public static final int textColorPrimary = R.color.textColorPrimary;
        public static final int textColorSecondary = R.color.textColorSecondary;
    }
}

/*
 * Maps names from the app's generated R class into nested groups, mostly color, drawable, id and
 * layout handles, for callers that import this package's ResourceIds rather than R. There is no
 * behavior, only static final fields each assigned straight from one R field. A resource removed
 * or renamed in the resource files makes its line here fail to compile. The same change is then
 * due in every group and like-named class that repeats the name.
 */
package com.meituan.retail.c.android.resources;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources (color, dimen, drawable, id, layout, string, style) that the code reads through this class, grouped
 * the way its callers name them. Each constant is the app R value of the same name.
 */
public final class ResourceIds {

    /**
     * Never instantiated. The groups also hide their constructors, so static access is the only
     * use.
     */
    private ResourceIds() {
    }

    /**
     * Color resource ids, not packed ARGB values; a getColor lookup on Resources or ContextCompat
     * turns one into a color. colorWhite and skin_theme_color also sit in the res package's
     * ColorRes2.
     */
    public static final class ColorRes2 {
        private ColorRes2() {
        }

        public static final int RGB_333333 = R.color.RGB_333333;
        public static final int RGB_CB7C00 = R.color.RGB_CB7C00;
        public static final int colorBrandPrimary = R.color.colorBrandPrimary;
        public static final int colorPrimary = R.color.colorPrimary;
        public static final int colorTransparentBrandPrimary = R.color.colorTransparentBrandPrimary;
        public static final int colorWhite = R.color.colorWhite;
        public static final int skin_adress_tag_select_address_color_background = R.color.skin_adress_tag_select_address_color_background;
        public static final int skin_adress_tag_select_address_color_text = R.color.skin_adress_tag_select_address_color_text;
        public static final int skin_money_text_color = R.color.skin_money_text_color;
        public static final int skin_tag_color_background = R.color.skin_tag_color_background;
        /**
         * skin_theme_color is held again in this class's color group; both copies read
         * R.color.skin_theme_color.
         */
        public static final int skin_theme_color = R.color.skin_theme_color;
        public static final int tag_company_shipping_address_bg_color = R.color.tag_company_shipping_address_bg_color;
        public static final int tag_company_shipping_address_text_color = R.color.tag_company_shipping_address_text_color;
        public static final int tag_other_shipping_address_bg_color = R.color.tag_other_shipping_address_bg_color;
        public static final int tag_other_shipping_address_text_color = R.color.tag_other_shipping_address_text_color;
        public static final int textColorOrderPrimary = R.color.textColorOrderPrimary;
        public static final int textColorPrimary = R.color.textColorPrimary;
        public static final int textColorTertiary = R.color.textColorTertiary;
    }

    /**
     * Dimension resource ids. The size in pixels varies with screen density and needs a Resources
     * lookup.
     */
    public static final class DimenRes {
        private DimenRes() {
        }

        public static final int home_fast_foot_take_meal_screen_offsetY = R.dimen.home_fast_foot_take_meal_screen_offsetY;
        public static final int home_storey_b_layout_marginLeft_for_dis = R.dimen.home_storey_b_layout_marginLeft_for_dis;
        public static final int home_storey_b_layout_marginLeft_for_home = R.dimen.home_storey_b_layout_marginLeft_for_home;
        public static final int home_storey_b_layout_padding_bottom = R.dimen.home_storey_b_layout_padding_bottom;
    }

    /**
     * Drawable ids. skin_ic_poi_location_marker is also in this class's drawable group and in the
     * res package's DrawableRes2.
     */
    public static final class DrawableRes2 {
        private DrawableRes2() {
        }

        public static final int bg_goods_sold_out = R.drawable.bg_goods_sold_out;
        public static final int bg_goods_sold_out_reminder = R.drawable.bg_goods_sold_out_reminder;
        public static final int bg_goods_will_sell = R.drawable.bg_goods_will_sell;
        public static final int good_item_left_bg_b = R.drawable.good_item_left_bg_b;
        public static final int good_item_right_bg_b = R.drawable.good_item_right_bg_b;
        public static final int ic_fast_food_status_done = R.drawable.ic_fast_food_status_done;
        public static final int ic_fast_food_status_making = R.drawable.ic_fast_food_status_making;
        public static final int skin_ic_add_goods_to_shopping_cart_home = R.drawable.skin_ic_add_goods_to_shopping_cart_home;
        public static final int skin_ic_add_goods_to_shopping_cart_not_enable_all = R.drawable.skin_ic_add_goods_to_shopping_cart_not_enable_all;
        public static final int skin_ic_poi_location_marker = R.drawable.skin_ic_poi_location_marker;
        public static final int skin_shape_tags_rounded_corners_home_background = R.drawable.skin_shape_tags_rounded_corners_home_background;
    }

    /**
     * Layout ids for a LayoutInflater. The layouts here differ from those in LayoutRes and layout
     * below, which hold this class's other layouts.
     */
    public static final class GoodsLayoutIds {
        private GoodsLayoutIds() {
        }

        public static final int activity_poi_address_map = R.layout.activity_poi_address_map;
        public static final int dialog_switch_shipping_address_item = R.layout.dialog_switch_shipping_address_item;
        public static final int fast_food_status_item = R.layout.fast_food_status_item;
        public static final int layout_fast_food_status = R.layout.layout_fast_food_status;
        public static final int view_poi_location_item = R.layout.view_poi_location_item;
    }

    /**
     * String ids. goods_text_unit and the two goods_list_ strings become text only through
     * getString or setText(int).
     */
    public static final class GoodsStrings {
        private GoodsStrings() {
        }

        public static final int goods_list_done_subscribe_good = R.string.goods_list_done_subscribe_good;
        public static final int goods_list_to_subscribe_good = R.string.goods_list_to_subscribe_good;
        public static final int goods_text_unit = R.string.goods_text_unit;
    }

    /**
     * The largest id group here. findViewById with any of these finds a view only inside a
     * hierarchy inflated from a layout that declares that id; otherwise it returns null.
     */
    public static final class IdRes2 {
        private IdRes2() {
        }

        public static final int btn_add_to_shopping_cart = R.id.btn_add_to_shopping_cart;
        public static final int btn_add_to_shopping_cart_layout = R.id.btn_add_to_shopping_cart_layout;
        public static final int fl_goods_module = R.id.fl_goods_module;
        public static final int home_page_hot_sale = R.id.home_page_hot_sale;
        public static final int iv_address_tag = R.id.iv_address_tag;
        public static final int iv_close = R.id.iv_close;
        public static final int ll_goods_category_title = R.id.ll_goods_category_title;
        public static final int ll_goods_list_item_span_count_3_layout = R.id.ll_goods_list_item_span_count_3_layout;
        public static final int ll_item = R.id.ll_item;
        public static final int ll_limit = R.id.ll_limit;
        public static final int ll_single_poi = R.id.ll_single_poi;
        public static final int map_poi_address = R.id.map_poi_address;
        public static final int next_day_temp = R.id.next_day_temp;
        public static final int other_address = R.id.other_address;
        public static final int rv_meal_status_list = R.id.rv_meal_status_list;
        public static final int rv_mutli_poi = R.id.rv_mutli_poi;
        public static final int rv_mutli_shipping_address = R.id.rv_mutli_shipping_address;
        public static final int sdv_goods_category_title_icon = R.id.sdv_goods_category_title_icon;
        public static final int sdv_goods_pic = R.id.sdv_goods_pic;
        public static final int sdv_goods_sold_out_pic = R.id.sdv_goods_sold_out_pic;
        public static final int tags_container = R.id.tags_container;
        public static final int toolbar = R.id.toolbar;
        /**
         * tv_goods_buy_max_limit and tv_goods_buy_max_limit_2 are separate ids, each its own R
         * field, as are tv_limit and tv_limit1.
         */
        public static final int tv_goods_buy_max_limit = R.id.tv_goods_buy_max_limit;
        public static final int tv_goods_buy_max_limit_2 = R.id.tv_goods_buy_max_limit_2;
        public static final int tv_goods_original_price = R.id.tv_goods_original_price;
        public static final int tv_goods_price = R.id.tv_goods_price;
        public static final int tv_goods_subtitle = R.id.tv_goods_subtitle;
        public static final int tv_goods_title = R.id.tv_goods_title;
        public static final int tv_goods_unit = R.id.tv_goods_unit;
        public static final int tv_limit = R.id.tv_limit;
        public static final int tv_limit1 = R.id.tv_limit1;
        public static final int tv_new_poi = R.id.tv_new_poi;
        public static final int tv_number = R.id.tv_number;
        public static final int tv_old_poi = R.id.tv_old_poi;
        public static final int tv_original_price = R.id.tv_original_price;
        public static final int tv_promotion_operate = R.id.tv_promotion_operate;
        public static final int tv_promotion_tag = R.id.tv_promotion_tag;
        public static final int tv_shipping_address = R.id.tv_shipping_address;
        public static final int tv_sku_name = R.id.tv_sku_name;
        public static final int tv_stall = R.id.tv_stall;
        public static final int tv_status = R.id.tv_status;
        /**
         * tv_sub_title, tv_title and tv_title_toolbar appear in other groups as well.
         * tv_title_toolbar is repeated in this class's id group, and tv_title is in the IdRes2
         * groups of the res and resource packages.
         */
        public static final int tv_sub_title = R.id.tv_sub_title;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_title_toolbar = R.id.tv_title_toolbar;
        public static final int video_icon = R.id.video_icon;
    }

    /**
     * Two layout ids, both also listed in the res package's GoodsLayoutIds with equal values.
     */
    public static final class LayoutRes {
        private LayoutRes() {
        }

        public static final int fragment_store_location = R.layout.fragment_store_location;
        public static final int view_store_location_popup = R.layout.view_store_location_popup;
    }

    /**
     * Holds a style resource id, usable only where an API expects a style; passed as a view or
     * layout id, it finds nothing.
     */
    public static final class StyleRes {
        private StyleRes() {
        }

        public static final int anim_pop_home_new_guest_coupon = R.style.anim_pop_home_new_guest_coupon;
    }

    /**
     * Lower-case names mirror R's nested classes, so ResourceIds.color.x reads like R.color.x and
     * gives the same int. The entries are color resource ids that still need a color lookup.
     */
    public static final class color {
        private color() {
        }

        public static final int colorSecondary = R.color.colorSecondary;
        public static final int main_bottom_bar_text_selected = R.color.main_bottom_bar_text_selected;
        public static final int skin_address_delivery_polygon_fill_color = R.color.skin_address_delivery_polygon_fill_color;
        public static final int skin_theme_color = R.color.skin_theme_color;
    }

    /**
     * Drawable ids under R's own group name. user_location_marker exists only here among these
     * classes.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int skin_ic_poi_location_marker = R.drawable.skin_ic_poi_location_marker;
        public static final int user_location_marker = R.drawable.user_location_marker;
    }

    /**
     * Id group under R's own name. baidu_map_entrance, gaode_map_entrance, desc, location_hint,
     * map_choose_dialog_stub, navi, store_location_name and tv_title_toolbar match entries in the
     * res package's IdRes2 one for one.
     */
    public static final class id {
        private id() {
        }

        public static final int baidu_map_entrance = R.id.baidu_map_entrance;
        public static final int desc = R.id.desc;
        public static final int fl_shopping_cart_container = R.id.fl_shopping_cart_container;
        public static final int gaode_map_entrance = R.id.gaode_map_entrance;
        public static final int location_hint = R.id.location_hint;
        public static final int map_choose_dialog_stub = R.id.map_choose_dialog_stub;
        public static final int navi = R.id.navi;
        public static final int ptr_cookbook_list = R.id.ptr_cookbook_list;
        public static final int store_location_name = R.id.store_location_name;
        public static final int tv_title_toolbar = R.id.tv_title_toolbar;
    }

    /**
     * Two layout ids not held by any other group in these classes.
     */
    public static final class layout {
        private layout() {
        }

        public static final int activity_cookbook_detail = R.layout.activity_cookbook_detail;
        public static final int activity_cookbook_list = R.layout.activity_cookbook_list;
    }

    /**
     * String ids. app_name, located_failed_tip, map_app_uninstall_tip and
     * shopping_address_poi_desc are repeated in the res package's groups, so a caller may reach
     * the same text through either class.
     */
    public static final class string {
        private string() {
        }

        public static final int app_name = R.string.app_name;
        public static final int cookbook_title = R.string.cookbook_title;
        public static final int located_failed_tip = R.string.located_failed_tip;
        public static final int map_app_uninstall_tip = R.string.map_app_uninstall_tip;
        public static final int shopping_address_poi_desc = R.string.shopping_address_poi_desc;
    }
}

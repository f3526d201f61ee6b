/*
 * Gives the trade pages one place to reach the app's resources, through small holder classes
 * grouped by resource kind. No holder can be instantiated, and none holds anything but copies of R
 * fields. A few names appear in two holders: btn_net_request_retry, toolbar and tv_title_toolbar
 * in both id groups, and include_net_request_failed and view_loading in both layout groups. Each
 * such pair is the same R field, so callers may use either.
 */
package com.meituan.retail.c.android.trade;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources used by the trade pages (cart, orders, coupons, comments), grouped the
 * way their callers name them. Each constant is the app R value of the same name.
 */
public final class TradeResources {

    /**
     * Only the nested holders carry values; the outer class is just their namespace.
     */
    private TradeResources() {
    }

    /**
     * Holds the skin_img_ drawables. The other trade drawables sit in TradeDrawable, so a drawable
     * is looked up in the group the caller already imports.
     */
    public static final class Drawables {
        private Drawables() {
        }

        /**
         * Each field is an int resource id, resolved to an image at run time by whatever loads it
         * (a view's setImageResource, for instance).
         */
        public static final int skin_img_network = R.drawable.skin_img_network;
        public static final int skin_img_no_poi = R.drawable.skin_img_no_poi;
        public static final int skin_img_out_of_service = R.drawable.skin_img_out_of_service;
    }

    /**
     * View ids passed to findViewById or a view binding inside the trade layouts. The value only
     * finds a view when the inflated layout declares that id.
     */
    public static final class Id {
        /**
         * These two sit above the private constructor, apart from the sorted run below.
         * Declaration order has no effect on their values.
         */
        public static final int lv_coupons = R.id.lv_coupons;
        public static final int tv_coupons_empty = R.id.tv_coupons_empty;
        private Id() {
        }

        /**
         * From here on the ids run in alphabetical order; keeping new ones in place makes a
         * duplicate easy to spot.
         */
        public static final int bt_un_use = R.id.bt_un_use;
        public static final int btn = R.id.btn;
        public static final int btn_back = R.id.btn_back;
        public static final int btn_bottom_delete = R.id.btn_bottom_delete;
        public static final int btn_bottom_preview = R.id.btn_bottom_preview;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_menu = R.id.btn_menu;
        /**
         * IdRes2.btn_net_request_retry is this same R.id field, so either constant finds the same
         * retry button.
         */
        public static final int btn_net_request_retry = R.id.btn_net_request_retry;
        public static final int btn_order_status_item = R.id.btn_order_status_item;
        public static final int button_container = R.id.button_container;
        public static final int cb_select_all = R.id.cb_select_all;
        public static final int comment_edit = R.id.comment_edit;
        public static final int comment_edit_desc = R.id.comment_edit_desc;
        public static final int comment_goods_img = R.id.comment_goods_img;
        public static final int comment_goods_name = R.id.comment_goods_name;
        public static final int comment_rider_edit = R.id.comment_rider_edit;
        public static final int comment_rider_name = R.id.comment_rider_name;
        public static final int comment_rider_negative_image = R.id.comment_rider_negative_image;
        public static final int comment_rider_negative_layout = R.id.comment_rider_negative_layout;
        public static final int comment_rider_negative_text = R.id.comment_rider_negative_text;
        public static final int comment_rider_positive_image = R.id.comment_rider_positive_image;
        public static final int comment_rider_positive_layout = R.id.comment_rider_positive_layout;
        public static final int comment_rider_positive_text = R.id.comment_rider_positive_text;
        public static final int comment_rider_tag = R.id.comment_rider_tag;
        public static final int comment_rider_time = R.id.comment_rider_time;
        public static final int fl_container = R.id.fl_container;
        public static final int fragment_order_detail = R.id.fragment_order_detail;
        public static final int gbv_bar = R.id.gbv_bar;
        public static final int indicator_catering_progress = R.id.indicator_catering_progress;
        public static final int indicator_order_detail = R.id.indicator_order_detail;
        public static final int invalid_btn = R.id.invalid_btn;
        public static final int item_list = R.id.item_list;
        public static final int iv = R.id.iv;
        public static final int iv_alarm_icon = R.id.iv_alarm_icon;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_go_cart = R.id.iv_go_cart;
        public static final int iv_open_image = R.id.iv_open_image;
        public static final int iv_right_add_coupon = R.id.iv_right_add_coupon;
        public static final int ll_comment_negative_img_bg = R.id.ll_comment_negative_img_bg;
        public static final int ll_comment_positive_img_bg = R.id.ll_comment_positive_img_bg;
        public static final int ll_money_info = R.id.ll_money_info;
        public static final int map_view = R.id.map_view;
        public static final int nbv_notification_bar = R.id.nbv_notification_bar;
        public static final int ngl_grid = R.id.ngl_grid;
        public static final int order_loading_view = R.id.order_loading_view;
        public static final int ptr_shopping_cart_goods = R.id.ptr_shopping_cart_goods;
        public static final int rl_free_tip = R.id.rl_free_tip;
        public static final int rl_list = R.id.rl_list;
        public static final int rl_pay = R.id.rl_pay;
        public static final int rv_coupon = R.id.rv_coupon;
        public static final int rv_coupon_list = R.id.rv_coupon_list;
        public static final int rv_list = R.id.rv_list;
        public static final int sfl_shopping_cart = R.id.sfl_shopping_cart;
        public static final int shopping_cart_title = R.id.shopping_cart_title;
        public static final int text = R.id.text;
        /**
         * Same R.id field as IdRes2.toolbar.
         */
        public static final int toolbar = R.id.toolbar;
        public static final int tv_add_on = R.id.tv_add_on;
        public static final int tv_catering_progress_title = R.id.tv_catering_progress_title;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_coupon_list_desc = R.id.tv_coupon_list_desc;
        public static final int tv_dec_quantity = R.id.tv_dec_quantity;
        public static final int tv_delivery_price = R.id.tv_delivery_price;
        public static final int tv_delivery_time_item = R.id.tv_delivery_time_item;
        public static final int tv_hint = R.id.tv_hint;
        public static final int tv_inc_quantity = R.id.tv_inc_quantity;
        public static final int tv_money_reduce = R.id.tv_money_reduce;
        public static final int tv_money_total = R.id.tv_money_total;
        public static final int tv_order_detail_title = R.id.tv_order_detail_title;
        public static final int tv_quantity = R.id.tv_quantity;
        public static final int tv_rules = R.id.tv_rules;
        public static final int tv_tip_free_shipping_fee = R.id.tv_tip_free_shipping_fee;
        /**
         * Same R.id field as IdRes2.tv_title_toolbar.
         */
        public static final int tv_title_toolbar = R.id.tv_title_toolbar;
        public static final int tv_warm = R.id.tv_warm;
        /**
         * An id, not the layout of the same name in Layout2 and LayoutRes. Ids and layouts are
         * separate resource types, so the two values are not interchangeable.
         */
        public static final int view_loading = R.id.view_loading;
        public static final int vs_net_request_failed_container = R.id.vs_net_request_failed_container;
    }

    /**
     * The second group of view ids. Names it shares with Id resolve to the same values there.
     */
    public static final class IdRes2 {
        private IdRes2() {
        }

        public static final int arrow = R.id.arrow;
        public static final int blank_view = R.id.blank_view;
        /**
         * Same R.id field as Id.btn_net_request_retry.
         */
        public static final int btn_net_request_retry = R.id.btn_net_request_retry;
        public static final int confirm = R.id.confirm;
        public static final int content = R.id.content;
        public static final int cover = R.id.cover;
        public static final int detail_selector_layout = R.id.detail_selector_layout;
        public static final int et_search = R.id.et_search;
        public static final int expand_btn = R.id.expand_btn;
        public static final int fl_shopping_cart_container = R.id.fl_shopping_cart_container;
        public static final int highest_price = R.id.highest_price;
        public static final int in_view_add_on_msg = R.id.in_view_add_on_msg;
        public static final int in_view_goods_filters = R.id.in_view_goods_filters;
        public static final int iv_search_cancel = R.id.iv_search_cancel;
        public static final int lowest_price = R.id.lowest_price;
        public static final int multi_opt_rv = R.id.multi_opt_rv;
        public static final int multi_opt_view = R.id.multi_opt_view;
        public static final int nested_scroll_view = R.id.nested_scroll_view;
        public static final int opt_item = R.id.opt_item;
        public static final int price_layout = R.id.price_layout;
        public static final int ptr_add_on_goods_list = R.id.ptr_add_on_goods_list;
        public static final int reset = R.id.reset;
        public static final int root = R.id.root;
        public static final int scroll_view = R.id.scroll_view;
        public static final int sfl_content = R.id.sfl_content;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_add_on_content = R.id.tv_add_on_content;
        public static final int tv_add_on_prompt = R.id.tv_add_on_prompt;
        public static final int tv_add_on_rule_right_arrow = R.id.tv_add_on_rule_right_arrow;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_title_toolbar = R.id.tv_title_toolbar;
    }

    /**
     * Layout resource ids for setContentView or LayoutInflater.inflate. This group holds a single
     * layout.
     */
    public static final class Layout {
        private Layout() {
        }

        public static final int trade_activity_rules = R.layout.trade_activity_rules;
    }

    /**
     * More layout ids, split from Layout. The two groups do not overlap.
     */
    public static final class Layout2 {
        /**
         * Declared above the private constructor, outside the sorted run that follows. Its value
         * is unaffected.
         */
        public static final int trade_activity_mine_coupon = R.layout.trade_activity_mine_coupon;
        private Layout2() {
        }

        /**
         * Same R.layout field as LayoutRes.include_net_request_failed.
         */
        public static final int include_net_request_failed = R.layout.include_net_request_failed;
        public static final int trade_activity_buy_again = R.layout.trade_activity_buy_again;
        public static final int trade_activity_coupon_package = R.layout.trade_activity_coupon_package;
        public static final int trade_activity_order_detail = R.layout.trade_activity_order_detail;
        public static final int trade_activity_order_detail_rider_traces = R.layout.trade_activity_order_detail_rider_traces;
        public static final int trade_activity_order_list = R.layout.trade_activity_order_list;
        public static final int trade_activity_select_coupon = R.layout.trade_activity_select_coupon;
        public static final int trade_activity_user_coupon_empty = R.layout.trade_activity_user_coupon_empty;
        public static final int trade_fragment_coupon_package = R.layout.trade_fragment_coupon_package;
        public static final int trade_fragment_shopping_cart = R.layout.trade_fragment_shopping_cart;
        public static final int trade_item_order_list = R.layout.trade_item_order_list;
        public static final int trade_layout_catering_order_detail_title = R.layout.trade_layout_catering_order_detail_title;
        public static final int trade_layout_comment_edit = R.layout.trade_layout_comment_edit;
        public static final int trade_layout_comment_rider = R.layout.trade_layout_comment_rider;
        public static final int trade_layout_comment_rider_edit = R.layout.trade_layout_comment_rider_edit;
        public static final int trade_layout_comment_title = R.layout.trade_layout_comment_title;
        public static final int trade_layout_shopping_cart_body = R.layout.trade_layout_shopping_cart_body;
        public static final int trade_order_list_invoice = R.layout.trade_order_list_invoice;
        public static final int trade_view_footer_user_coupon_list = R.layout.trade_view_footer_user_coupon_list;
        public static final int trade_view_item_comments_succ_header = R.layout.trade_view_item_comments_succ_header;
        public static final int trade_view_notification_bar = R.layout.trade_view_notification_bar;
        public static final int trade_view_order_comments_succ = R.layout.trade_view_order_comments_succ;
        public static final int trade_view_quantity_control = R.layout.trade_view_quantity_control;
        public static final int trade_view_toolbar_right_add_button = R.layout.trade_view_toolbar_right_add_button;
        public static final int trade_view_user_activity_coupon = R.layout.trade_view_user_activity_coupon;
        /**
         * Same R.layout field as LayoutRes.view_loading.
         */
        public static final int view_loading = R.layout.view_loading;
    }

    /**
     * A third layout group. It shares include_net_request_failed and view_loading with Layout2,
     * and each shared name is the same R field.
     */
    public static final class LayoutRes {
        private LayoutRes() {
        }

        public static final int activity_common_add_on = R.layout.activity_common_add_on;
        public static final int activity_retail_base = R.layout.activity_retail_base;
        public static final int fragment_goods_list_selector = R.layout.fragment_goods_list_selector;
        public static final int include_net_request_failed = R.layout.include_net_request_failed;
        public static final int multi_opt = R.layout.multi_opt;
        public static final int multi_opt_item = R.layout.multi_opt_item;
        public static final int view_add_on_common = R.layout.view_add_on_common;
        public static final int view_add_on_desc_text = R.layout.view_add_on_desc_text;
        public static final int view_add_on_rules_item = R.layout.view_add_on_rules_item;
        public static final int view_loading = R.layout.view_loading;
        public static final int view_status_empty = R.layout.view_status_empty;
    }

    /**
     * String resource ids, turned into text with getString or setText(int).
     */
    public static final class StringRes {
        /**
         * Declared above the private constructor. Like the others, it is a plain id.
         */
        public static final int trade_coupon_list_error = R.string.trade_coupon_list_error;
        private StringRes() {
        }

        /**
         * Some of these take format arguments in the app's strings. Passing the id alone to
         * setText shows the unformatted text, so formatted ones go through getString with their
         * arguments.
         */
        public static final int app_loading_no_more_data = R.string.app_loading_no_more_data;
        public static final int app_request_net_failed = R.string.app_request_net_failed;
        public static final int app_rmb_tag = R.string.app_rmb_tag;
        public static final int price_item = R.string.price_item;
        public static final int search_filter_all_category = R.string.search_filter_all_category;
        public static final int search_filter_all_sub_category = R.string.search_filter_all_sub_category;
        public static final int search_partial_hint_from_common_add_on = R.string.search_partial_hint_from_common_add_on;
        public static final int trade_btn_activity_coupon = R.string.trade_btn_activity_coupon;
        public static final int trade_category_tab_no_poi_hint = R.string.trade_category_tab_no_poi_hint;
        public static final int trade_comment_max_text = R.string.trade_comment_max_text;
        public static final int trade_comment_rider_default_name = R.string.trade_comment_rider_default_name;
        public static final int trade_comment_rider_name = R.string.trade_comment_rider_name;
        public static final int trade_coupon_popup_button = R.string.trade_coupon_popup_button;
        public static final int trade_coupon_title = R.string.trade_coupon_title;
        public static final int trade_dialog_sell_time_button = R.string.trade_dialog_sell_time_button;
        public static final int trade_hit_please_write_reason = R.string.trade_hit_please_write_reason;
        public static final int trade_mine_order = R.string.trade_mine_order;
        public static final int trade_order_address_drop = R.string.trade_order_address_drop;
        public static final int trade_order_address_select = R.string.trade_order_address_select;
        public static final int trade_order_coupon_package_error = R.string.trade_order_coupon_package_error;
        public static final int trade_order_rider_traces_refresh = R.string.trade_order_rider_traces_refresh;
        public static final int trade_order_rider_traces_title = R.string.trade_order_rider_traces_title;
        public static final int trade_order_type_aftermarket = R.string.trade_order_type_aftermarket;
        public static final int trade_order_type_all = R.string.trade_order_type_all;
        public static final int trade_order_type_to_pay = R.string.trade_order_type_to_pay;
        public static final int trade_order_type_ongoing = R.string.trade_order_type_ongoing;
        public static final int trade_order_type_to_comment = R.string.trade_order_type_to_comment;
        public static final int trade_shopping_cart_delete_goods_cancel = R.string.trade_shopping_cart_delete_goods_cancel;
        public static final int trade_shopping_cart_delete_goods_message = R.string.trade_shopping_cart_delete_goods_message;
        public static final int trade_shopping_cart_delete_goods_ok = R.string.trade_shopping_cart_delete_goods_ok;
        public static final int trade_shopping_cart_delivery_price_delta = R.string.trade_shopping_cart_delivery_price_delta;
        public static final int trade_shopping_cart_discount_money = R.string.trade_shopping_cart_discount_money;
        public static final int trade_shopping_cart_i_know = R.string.trade_shopping_cart_i_know;
        public static final int trade_shopping_cart_menu_done = R.string.trade_shopping_cart_menu_done;
        public static final int trade_shopping_cart_menu_edit = R.string.trade_shopping_cart_menu_edit;
        public static final int trade_shopping_cart_submit_text = R.string.trade_shopping_cart_submit_text;
        public static final int trade_shopping_cart_submit_text_count = R.string.trade_shopping_cart_submit_text_count;
        public static final int trade_shopping_cart_total_money = R.string.trade_shopping_cart_total_money;
    }

    /**
     * A separate, small group of string ids for request errors. None of its names repeat
     * StringRes.
     */
    public static final class Strings {
        private Strings() {
        }

        public static final int net_request_error_service = R.string.net_request_error_service;
        public static final int net_request_network_disconnected = R.string.net_request_network_disconnected;
        public static final int net_request_poi_invalid = R.string.net_request_poi_invalid;
    }

    /**
     * The attribute set of the RightAngleView custom view. It is read in two steps, first
     * obtaining the array and then indexing into it.
     */
    public static final class Styleable {
        private Styleable() {
        }

        /**
         * An int array, not a single id. It is passed to obtainStyledAttributes, which returns a
         * TypedArray in the same attribute order.
         */
        public static final int[] RightAngleView = R.styleable.RightAngleView;
        /**
         * An index into that TypedArray rather than a resource id. For example,
         * getColor(RightAngleView_color, fallback) reads the color attribute.
         */
        public static final int RightAngleView_color = R.styleable.RightAngleView_color;
        /**
         * Also a TypedArray index, for the direction attribute.
         */
        public static final int RightAngleView_direction = R.styleable.RightAngleView_direction;
    }

    /**
     * Every field here, whatever its name, is a color resource id and not a color value. It has to
     * go through Resources or ContextCompat.getColor (or getColorStateList) before being set on a
     * view.
     */
    public static final class TradeColor {
        private TradeColor() {
        }

        public static final int skin_money_text_color = R.color.skin_money_text_color;
        public static final int skin_notice_cart_color_background = R.color.skin_notice_cart_color_background;
        public static final int trade_RGB_F9F9F9 = R.color.trade_RGB_F9F9F9;
        public static final int trade_colorBrandPrimary = R.color.trade_colorBrandPrimary;
        public static final int trade_colorCommonViewBottomDivider = R.color.trade_colorCommonViewBottomDivider;
        public static final int trade_colorGrayLight = R.color.trade_colorGrayLight;
        public static final int trade_colorWhite = R.color.trade_colorWhite;
        public static final int trade_shopping_cart_text_selector = R.color.trade_shopping_cart_text_selector;
        public static final int trade_shopping_cart_text_selector_brand = R.color.trade_shopping_cart_text_selector_brand;
        public static final int trade_textColorCoffee = R.color.trade_textColorCoffee;
        public static final int trade_textColorPrimary = R.color.trade_textColorPrimary;
        public static final int trade_textColorSecondary = R.color.trade_textColorSecondary;
        public static final int trade_textColorTertiary = R.color.trade_textColorTertiary;
        public static final int white = R.color.white;
    }

    /**
     * The trade drawables other than the skin_img_ ones held in Drawables. Like those, each field
     * is an id to load, not an image.
     */
    public static final class TradeDrawable {
        private TradeDrawable() {
        }

        public static final int ic_order_detail_poi_address_marker = R.drawable.ic_order_detail_poi_address_marker;
        public static final int skin_ic_cart_notify_close_white = R.drawable.skin_ic_cart_notify_close_white;
        public static final int skin_img_icon_arrow_left = R.drawable.skin_img_icon_arrow_left;
        public static final int skin_strong_btn_background_sel = R.drawable.skin_strong_btn_background_sel;
        public static final int trade_ic_customer_service = R.drawable.trade_ic_customer_service;
        public static final int trade_ic_order_detail_rider_address_marker = R.drawable.trade_ic_order_detail_rider_address_marker;
        public static final int trade_ic_order_detail_shipping_address_marker = R.drawable.trade_ic_order_detail_shipping_address_marker;
    }
}

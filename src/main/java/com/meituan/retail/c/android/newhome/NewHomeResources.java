/*
 * Republishes the app's resource IDs used by the new home pages, so callers write
 * NewHomeResources.color.white and get the same int as R.color.white. Each field is assigned
 * straight from the R field of the same kind and name. Every class here has a private constructor,
 * so nothing holds state or can be instantiated. The lower-case nested classes mirror R's own
 * nested classes, and ColorResources and ToastResources gather a few more colour and toast string
 * IDs apart from them. Removing or renaming a resource under res makes the matching line here fail
 * to compile, which points at every copy that needs changing.
 */
package com.meituan.retail.c.android.newhome;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources used by the new home pages, one nested class per resource kind.
 * Each constant is the app R value of the same name; {@link ColorResources} holds colour resources
 * and {@link ToastResources} the string resources shown as toasts.
 */
public final class NewHomeResources {

    /**
     * Only the nested classes carry values, so the outer class is never instantiated. Every nested
     * class below uses the same private constructor pattern.
     */
    private NewHomeResources() {
    }

    /**
     * Animation resource IDs. Each value is an ID, not an Animation, and becomes one only through
     * a Context, for instance AnimationUtils.loadAnimation(context, anim.jump_up).
     */
    public static final class anim {
        private anim() {
        }

        /**
         * If R's field is a compile-time constant, the compiler inlines this value into callers.
         * Otherwise it is read from R when the anim class is first initialized. Either way it
         * equals R.anim.jump_up.
         */
        public static final int jump_up = R.anim.jump_up;
    }

    /**
     * Colour resource IDs, not colour values. A caller resolves one with something like
     * ContextCompat.getColor(context, color.white). Passing the ID itself to a method that takes
     * an ARGB int, such as TextView.setTextColor(int), paints whatever colour the ID's bits happen
     * to spell. The names are kept in alphabetical order, which makes a duplicate easy to spot; a
     * second field of the same name would not compile anyway.
     */
    public static final class color {
        private color() {
        }

        /**
         * bgWhite and white are two separate resources. Changing one under res leaves the other as
         * it was.
         */
        public static final int bgWhite = R.color.bgWhite;
        public static final int black = R.color.black;
        /**
         * The name mentions a colour, but the field holds only the resource ID. The colour shown
         * is whatever res defines for category_RGB_333333.
         */
        public static final int category_RGB_333333 = R.color.category_RGB_333333;
        public static final int colorBrandPrimary = R.color.colorBrandPrimary;
        public static final int colorPrimary = R.color.colorPrimary;
        public static final int colorTitleBarBg = R.color.colorTitleBarBg;
        public static final int colorTransparentBrandPrimary = R.color.colorTransparentBrandPrimary;
        public static final int skin_address_delivery_polygon_color = R.color.skin_address_delivery_polygon_color;
        public static final int skin_address_delivery_polygon_fill_color = R.color.skin_address_delivery_polygon_fill_color;
        public static final int skin_money_text_color = R.color.skin_money_text_color;
        public static final int skin_theme_color = R.color.skin_theme_color;
        public static final int textColorOrderPrimary = R.color.textColorOrderPrimary;
        public static final int textColorPrimary = R.color.textColorPrimary;
        public static final int textColorTertiary = R.color.textColorTertiary;
        public static final int white = R.color.white;
    }

    /**
     * Dimension resource IDs, read through Resources. getDimensionPixelSize converts to whole
     * pixels for the screen density, so a 10dp dimen on a density-3 screen gives 30; getDimension
     * gives the unrounded float.
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int home_leader_board_header_height = R.dimen.home_leader_board_header_height;
        public static final int home_sec_kill_goods_item_middle_sep = R.dimen.home_sec_kill_goods_item_middle_sep;
        public static final int home_sec_kill_goods_item_start_sep = R.dimen.home_sec_kill_goods_item_start_sep;
        public static final int home_what_to_eat_cookbook_item_margin = R.dimen.home_what_to_eat_cookbook_item_margin;
        public static final int home_what_to_eat_cookbook_item_padding = R.dimen.home_what_to_eat_cookbook_item_padding;
        public static final int home_what_to_eat_more_icon_height = R.dimen.home_what_to_eat_more_icon_height;
        public static final int home_what_to_eat_more_icon_padding = R.dimen.home_what_to_eat_more_icon_padding;
        public static final int home_what_to_eat_more_icon_width = R.dimen.home_what_to_eat_more_icon_width;
        public static final int home_what_to_eat_topics_item_width = R.dimen.home_what_to_eat_topics_item_width;
        /**
         * A height set from code, for example on LayoutParams, must be this resolved pixel size
         * rather than the ID itself.
         */
        public static final int im_toolbar_height = R.dimen.im_toolbar_height;
    }

    /**
     * Drawable IDs, resolved with ContextCompat.getDrawable or handed to setImageResource or
     * setBackgroundResource. Several come in pairs whose names differ only by a _white suffix,
     * such as home_ic_message and home_ic_message_white. Code that switches between the two must
     * name both fields, since nothing here links them.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int bg_goods_see_similar = R.drawable.bg_goods_see_similar;
        public static final int category_bg_goods_sold_out_reminder = R.drawable.category_bg_goods_sold_out_reminder;
        public static final int category_bg_goods_will_sell = R.drawable.category_bg_goods_will_sell;
        public static final int home_bg_board_more = R.drawable.home_bg_board_more;
        /**
         * home_bg_board_no1, no2 and no3 are three unrelated IDs; the code here gives no order or
         * spacing between their values. Picking one by rank therefore needs an explicit mapping
         * from 1, 2 and 3 to these fields, not an offset added to no1.
         */
        public static final int home_bg_board_no1 = R.drawable.home_bg_board_no1;
        public static final int home_bg_board_no2 = R.drawable.home_bg_board_no2;
        public static final int home_bg_board_no3 = R.drawable.home_bg_board_no3;
        public static final int home_bg_board_top_title = R.drawable.home_bg_board_top_title;
        public static final int home_bg_often_buy = R.drawable.home_bg_often_buy;
        public static final int home_bg_title_bar_hot_search_word_normal = R.drawable.home_bg_title_bar_hot_search_word_normal;
        public static final int home_bg_title_bar_hot_search_word_white = R.drawable.home_bg_title_bar_hot_search_word_white;
        public static final int home_bg_title_bar_search_normal = R.drawable.home_bg_title_bar_search_normal;
        public static final int home_bg_title_bar_search_white = R.drawable.home_bg_title_bar_search_white;
        public static final int home_bg_top_tab = R.drawable.home_bg_top_tab;
        public static final int home_food_market_divider = R.drawable.home_food_market_divider;
        public static final int home_ic_location_arrow = R.drawable.home_ic_location_arrow;
        public static final int home_ic_location_arrow_white = R.drawable.home_ic_location_arrow_white;
        public static final int home_ic_message = R.drawable.home_ic_message;
        public static final int home_ic_message_white = R.drawable.home_ic_message_white;
        public static final int home_ic_title_bar_poi_service_icon = R.drawable.home_ic_title_bar_poi_service_icon;
        public static final int home_ic_title_bar_poi_service_icon_white = R.drawable.home_ic_title_bar_poi_service_icon_white;
        public static final int home_ic_title_bar_search = R.drawable.home_ic_title_bar_search;
        public static final int home_ic_title_bar_search_white = R.drawable.home_ic_title_bar_search_white;
        public static final int home_ic_title_bar_vertical_arrow_down = R.drawable.home_ic_title_bar_vertical_arrow_down;
        public static final int home_ic_title_bar_vertical_arrow_up = R.drawable.home_ic_title_bar_vertical_arrow_up;
        public static final int home_ic_what_to_eat_right_arrow = R.drawable.home_ic_what_to_eat_right_arrow;
        public static final int home_what_to_eat_tag_item = R.drawable.home_what_to_eat_tag_item;
        public static final int ic_arrow_right_little = R.drawable.ic_arrow_right_little;
        public static final int ic_change_city_down = R.drawable.ic_change_city_down;
        public static final int skin_ic_add_goods_to_shopping_cart_home = R.drawable.skin_ic_add_goods_to_shopping_cart_home;
        public static final int skin_ic_add_goods_to_shopping_cart_not_enable_all = R.drawable.skin_ic_add_goods_to_shopping_cart_not_enable_all;
        public static final int skin_ic_map_location = R.drawable.skin_ic_map_location;
        public static final int skin_ic_poi_location_marker = R.drawable.skin_ic_poi_location_marker;
    }

    /**
     * View IDs, passed to findViewById or compared with View.getId(). findViewById returns null
     * when the inflated hierarchy holds no view with that ID. An ID here therefore finds a view
     * only inside a layout that declares it.
     */
    public static final class id {
        private id() {
        }

        public static final int abl_bar = R.id.abl_bar;
        public static final int baidu_map_entrance = R.id.baidu_map_entrance;
        public static final int btn_add_to_shopping_cart = R.id.btn_add_to_shopping_cart;
        public static final int btn_add_to_shopping_cart_layout = R.id.btn_add_to_shopping_cart_layout;
        public static final int btn_net_request_retry = R.id.btn_net_request_retry;
        public static final int btn_view_more = R.id.btn_view_more;
        public static final int content_container = R.id.content_container;
        public static final int content_layout = R.id.content_layout;
        public static final int desc = R.id.desc;
        public static final int eat_header_for_click = R.id.eat_header_for_click;
        public static final int eat_header_more = R.id.eat_header_more;
        public static final int eat_header_tag = R.id.eat_header_tag;
        public static final int eat_header_text = R.id.eat_header_text;
        public static final int eat_stretch_cookbook_list = R.id.eat_stretch_cookbook_list;
        public static final int eat_stretch_topics_list = R.id.eat_stretch_topics_list;
        public static final int eat_tag_flow = R.id.eat_tag_flow;
        public static final int et_search_address_keyword = R.id.et_search_address_keyword;
        public static final int fl_content = R.id.fl_content;
        public static final int fl_search_tips = R.id.fl_search_tips;
        public static final int fl_share = R.id.fl_share;
        public static final int fl_title_right = R.id.fl_title_right;
        public static final int gaode_map_entrance = R.id.gaode_map_entrance;
        public static final int home_food_market_item_new = R.id.home_food_market_item_new;
        public static final int home_food_market_sku_item = R.id.home_food_market_sku_item;
        public static final int img_arrow = R.id.img_arrow;
        public static final int img_new_user = R.id.img_new_user;
        public static final int item_divider = R.id.item_divider;
        public static final int iv_center_location = R.id.iv_center_location;
        public static final int iv_change_city = R.id.iv_change_city;
        public static final int iv_go_back = R.id.iv_go_back;
        public static final int iv_go_share = R.id.iv_go_share;
        public static final int iv_im_icon = R.id.iv_im_icon;
        public static final int iv_location_arrow = R.id.iv_location_arrow;
        public static final int iv_re_locate = R.id.iv_re_locate;
        public static final int iv_scene_bg = R.id.iv_scene_bg;
        public static final int iv_scene_desc_top = R.id.iv_scene_desc_top;
        public static final int iv_search_address = R.id.iv_search_address;
        public static final int iv_shopping_cart = R.id.iv_shopping_cart;
        public static final int iv_sku = R.id.iv_sku;
        public static final int iv_title_bar_poi_service_vertical_arrow = R.id.iv_title_bar_poi_service_vertical_arrow;
        public static final int lfl_hot_search_words = R.id.lfl_hot_search_words;
        public static final int ll_change_city = R.id.ll_change_city;
        public static final int ll_hot_search_words_container = R.id.ll_hot_search_words_container;
        public static final int ll_search_address = R.id.ll_search_address;
        /**
         * loading_view is a view ID, while view_loading in the layout class is a layout to
         * inflate. The two are different resource kinds and cannot stand in for each other.
         */
        public static final int loading_view = R.id.loading_view;
        public static final int location_hint = R.id.location_hint;
        public static final int mToolBar = R.id.mToolBar;
        public static final int map = R.id.map;
        public static final int map_choose_dialog_stub = R.id.map_choose_dialog_stub;
        public static final int map_poi_address = R.id.map_poi_address;
        public static final int navi = R.id.navi;
        public static final int panel_count_down_timer = R.id.panel_count_down_timer;
        public static final int panel_module_title = R.id.panel_module_title;
        public static final int panel_shopping_cart = R.id.panel_shopping_cart;
        public static final int pi_home_banner_indicator = R.id.pi_home_banner_indicator;
        public static final int pi_major_king_kong_indicator = R.id.pi_major_king_kong_indicator;
        public static final int ptr_goods_list = R.id.ptr_goods_list;
        public static final int rv_food_market_list = R.id.rv_food_market_list;
        public static final int rv_nearby_address = R.id.rv_nearby_address;
        public static final int rv_often_buy_goods_module_list = R.id.rv_often_buy_goods_module_list;
        public static final int sdv_goods_pic = R.id.sdv_goods_pic;
        public static final int sdv_goods_sold_out_pic = R.id.sdv_goods_sold_out_pic;
        public static final int sdv_home_icon = R.id.sdv_home_icon;
        public static final int sdv_image = R.id.sdv_image;
        public static final int sdv_poi_pic = R.id.sdv_poi_pic;
        public static final int sdv_title_bar_poi_service_icon = R.id.sdv_title_bar_poi_service_icon;
        public static final int sfl_often_buy_goods_list = R.id.sfl_often_buy_goods_list;
        public static final int sfl_poi_list = R.id.sfl_poi_list;
        public static final int single_tab = R.id.single_tab;
        public static final int sku_container = R.id.sku_container;
        public static final int store_location_name = R.id.store_location_name;
        public static final int swmv_sec_kill_goods_list = R.id.swmv_sec_kill_goods_list;
        public static final int tab_divider_line = R.id.tab_divider_line;
        public static final int tab_layout = R.id.tab_layout;
        /**
         * tab_layout, tabayout_home and xtab_layout are three distinct IDs. A lookup with one
         * never finds a view declared with another.
         */
        public static final int tabayout_home = R.id.tabayout_home;
        public static final int tags_container = R.id.tags_container;
        public static final int tile_1 = R.id.tile_1;
        public static final int tile_2 = R.id.tile_2;
        public static final int tile_3 = R.id.tile_3;
        public static final int title_area_width = R.id.title_area_width;
        public static final int toolbar = R.id.toolbar;
        public static final int toolbar_area = R.id.toolbar_area;
        public static final int toolbar_area_view = R.id.toolbar_area_view;
        public static final int tv_board_num = R.id.tv_board_num;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_change_city = R.id.tv_change_city;
        public static final int tv_count_down_in_future_time = R.id.tv_count_down_in_future_time;
        public static final int tv_enter = R.id.tv_enter;
        public static final int tv_error_tips = R.id.tv_error_tips;
        public static final int tv_go_to_see = R.id.tv_go_to_see;
        public static final int tv_goods_price = R.id.tv_goods_price;
        public static final int tv_goods_subtitle = R.id.tv_goods_subtitle;
        public static final int tv_goods_title = R.id.tv_goods_title;
        public static final int tv_goods_unit = R.id.tv_goods_unit;
        public static final int tv_guess_like_module_title = R.id.tv_guess_like_module_title;
        public static final int tv_home_good = R.id.tv_home_good;
        public static final int tv_home_notice = R.id.tv_home_notice;
        public static final int tv_hot_search_head = R.id.tv_hot_search_head;
        public static final int tv_hour_time = R.id.tv_hour_time;
        public static final int tv_im_message_count = R.id.tv_im_message_count;
        public static final int tv_locate_failed_hint = R.id.tv_locate_failed_hint;
        public static final int tv_location = R.id.tv_location;
        public static final int tv_min_time = R.id.tv_min_time;
        public static final int tv_module_title = R.id.tv_module_title;
        public static final int tv_original_price = R.id.tv_original_price;
        public static final int tv_poi_address = R.id.tv_poi_address;
        public static final int tv_poi_distance = R.id.tv_poi_distance;
        public static final int tv_poi_name = R.id.tv_poi_name;
        public static final int tv_price = R.id.tv_price;
        public static final int tv_search_tips = R.id.tv_search_tips;
        public static final int tv_sec_time = R.id.tv_sec_time;
        public static final int tv_sell_count = R.id.tv_sell_count;
        public static final int tv_sub_title = R.id.tv_sub_title;
        public static final int tv_subtitle = R.id.tv_subtitle;
        public static final int tv_text = R.id.tv_text;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_title_toolbar = R.id.tv_title_toolbar;
        public static final int video_icon = R.id.video_icon;
        public static final int view_divider = R.id.view_divider;
        public static final int view_immersive_line = R.id.view_immersive_line;
        public static final int view_poi_service_icon = R.id.view_poi_service_icon;
        public static final int view_sec_kill_count_down_timer = R.id.view_sec_kill_count_down_timer;
        public static final int view_stub_atmosphere = R.id.view_stub_atmosphere;
        public static final int view_vertical_divider = R.id.view_vertical_divider;
        public static final int vp_board_list = R.id.vp_board_list;
        public static final int vp_home_banner = R.id.vp_home_banner;
        public static final int vp_home_list = R.id.vp_home_list;
        public static final int vp_major_king_kong = R.id.vp_major_king_kong;
        /**
         * Field names are copied exactly as R names them from the XML ids, case included, as
         * webView and mToolBar show. A name that differs from the resource in any letter fails to
         * compile.
         */
        public static final int webView = R.id.webView;
        public static final int xtab_layout = R.id.xtab_layout;
    }

    /**
     * Layout resource IDs, given to LayoutInflater.inflate or setContentView. The view IDs in the
     * id class resolve to views only after a layout that declares them has been inflated.
     */
    public static final class layout {
        private layout() {
        }

        public static final int activity_leaderboard = R.layout.activity_leaderboard;
        public static final int activity_pick_address_map = R.layout.activity_pick_address_map;
        public static final int activity_poi_address_map = R.layout.activity_poi_address_map;
        public static final int activity_store_location = R.layout.activity_store_location;
        public static final int activity_wifi_auth = R.layout.activity_wifi_auth;
        public static final int category_activity_label_goods_list = R.layout.category_activity_label_goods_list;
        public static final int category_view_status_empty = R.layout.category_view_status_empty;
        public static final int fragment_poi_list = R.layout.fragment_poi_list;
        public static final int fragment_store_location = R.layout.fragment_store_location;
        public static final int home_activity_food_market = R.layout.home_activity_food_market;
        public static final int home_activity_often_buy_goods_list = R.layout.home_activity_often_buy_goods_list;
        public static final int home_board_net_request_failed = R.layout.home_board_net_request_failed;
        public static final int home_board_view_status_empty = R.layout.home_board_view_status_empty;
        public static final int home_board_view_toolbar = R.layout.home_board_view_toolbar;
        public static final int home_food_market_list = R.layout.home_food_market_list;
        public static final int home_fragment_item_banner = R.layout.home_fragment_item_banner;
        public static final int home_fragment_item_kingkong = R.layout.home_fragment_item_kingkong;
        public static final int home_fragment_item_middle_banner = R.layout.home_fragment_item_middle_banner;
        public static final int home_fragment_item_new_user = R.layout.home_fragment_item_new_user;
        public static final int home_fragment_item_notice_view = R.layout.home_fragment_item_notice_view;
        public static final int home_fragment_item_often_buy = R.layout.home_fragment_item_often_buy;
        public static final int home_fragment_poi_info_layout = R.layout.home_fragment_poi_info_layout;
        public static final int home_like_view = R.layout.home_like_view;
        public static final int home_sec_kill_module = R.layout.home_sec_kill_module;
        public static final int home_view_banner_indicator = R.layout.home_view_banner_indicator;
        public static final int home_view_banner_indicator_num = R.layout.home_view_banner_indicator_num;
        public static final int home_view_banner_indicator_num_detail = R.layout.home_view_banner_indicator_num_detail;
        public static final int home_view_count_down_timer = R.layout.home_view_count_down_timer;
        public static final int home_view_home_title_bar = R.layout.home_view_home_title_bar;
        public static final int home_view_homepage_food_market_item_b = R.layout.home_view_homepage_food_market_item_b;
        public static final int home_view_leader_board_header_item = R.layout.home_view_leader_board_header_item;
        public static final int home_view_often_buy_goods_list_content = R.layout.home_view_often_buy_goods_list_content;
        public static final int home_view_often_buy_guess_like_title_bar = R.layout.home_view_often_buy_guess_like_title_bar;
        public static final int home_view_often_buy_hot_module = R.layout.home_view_often_buy_hot_module;
        public static final int home_view_often_buy_sale_recent_module = R.layout.home_view_often_buy_sale_recent_module;
        public static final int home_view_tile = R.layout.home_view_tile;
        public static final int home_view_title_bar_hot_search_word = R.layout.home_view_title_bar_hot_search_word;
        public static final int home_view_title_bar_poi_service_layout = R.layout.home_view_title_bar_poi_service_layout;
        public static final int home_view_what_to_eat = R.layout.home_view_what_to_eat;
        public static final int include_net_request_failed = R.layout.include_net_request_failed;
        public static final int include_net_request_failed_b = R.layout.include_net_request_failed_b;
        public static final int mine_view_status_empty = R.layout.mine_view_status_empty;
        public static final int view_goods_list_content = R.layout.view_goods_list_content;
        /**
         * The layout inflated for a loading state; compare loading_view in the id class, which is
         * a view ID.
         */
        public static final int view_loading = R.layout.view_loading;
        public static final int view_store_location_popup = R.layout.view_store_location_popup;
    }

    /**
     * String resource IDs, read with Context.getString or Resources.getString. A string that holds
     * format arguments has to be read with getString(id, args...) for its placeholders to be
     * filled.
     */
    public static final class string {
        private string() {
        }

        public static final int board_empty_text = R.string.board_empty_text;
        public static final int category_goods_list_done_subscribe_good = R.string.category_goods_list_done_subscribe_good;
        public static final int category_goods_list_to_subscribe_good = R.string.category_goods_list_to_subscribe_good;
        public static final int category_goods_text_unit = R.string.category_goods_text_unit;
        public static final int controls_sec_kill_time_unit = R.string.controls_sec_kill_time_unit;
        public static final int daily_sell_count = R.string.daily_sell_count;
        public static final int detail_indicator_num = R.string.detail_indicator_num;
        public static final int home_board_promotion_default = R.string.home_board_promotion_default;
        public static final int home_board_share_unavailable = R.string.home_board_share_unavailable;
        public static final int home_food_market_end = R.string.home_food_market_end;
        public static final int home_notice_i_known = R.string.home_notice_i_known;
        public static final int home_often_buy_go_to_see = R.string.home_often_buy_go_to_see;
        public static final int home_often_buy_load_failed = R.string.home_often_buy_load_failed;
        public static final int home_often_buy_no_poi_hint = R.string.home_often_buy_no_poi_hint;
        public static final int home_title_bar_locating = R.string.home_title_bar_locating;
        public static final int home_title_bar_location_failed = R.string.home_title_bar_location_failed;
        public static final int home_title_bar_message_max_count = R.string.home_title_bar_message_max_count;
        public static final int indicator_icon = R.string.indicator_icon;
        public static final int indicator_num = R.string.indicator_num;
        public static final int leader_board_list_num = R.string.leader_board_list_num;
        public static final int located_failed_tip = R.string.located_failed_tip;
        public static final int maicai_platform_share_error_wechat_not_installed = R.string.maicai_platform_share_error_wechat_not_installed;
        public static final int map_app_uninstall_tip = R.string.map_app_uninstall_tip;
        public static final int pick_address_msg_not_dispatchable = R.string.pick_address_msg_not_dispatchable;
        public static final int poi_list_title = R.string.poi_list_title;
        public static final int search_hint = R.string.search_hint;
        public static final int shopping_address_label_locate_failed = R.string.shopping_address_label_locate_failed;
        public static final int shopping_address_open_location_service_msg = R.string.shopping_address_open_location_service_msg;
        public static final int shopping_address_poi_desc = R.string.shopping_address_poi_desc;
        public static final int shopping_address_title_choose_address = R.string.shopping_address_title_choose_address;
        public static final int shopping_address_title_location_service_disabled = R.string.shopping_address_title_location_service_disabled;
        public static final int shopping_address_txt_close = R.string.shopping_address_txt_close;
        public static final int shopping_address_txt_open_setting = R.string.shopping_address_txt_open_setting;
        public static final int tips_wifi_auth_success = R.string.tips_wifi_auth_success;
        /**
         * NetworkChecker.check reads this same R.string resource as the URL it probes. needsAuth
         * counts any answer other than HTTP 204, and any exception or timeout after 5000 ms, as a
         * network still waiting for its sign-in. The string must therefore name a URL that answers
         * 204 without following a redirect; a 302 or a 200 would make every listener hear unAuth
         * as true.
         */
        public static final int tips_wifi_check_url = R.string.tips_wifi_check_url;
        public static final int title_activity_wifi_auth = R.string.title_activity_wifi_auth;
    }

    /**
     * Styleable entries: int arrays of attribute IDs and int indexes into those arrays. Pass the
     * array to obtainStyledAttributes(attrs, styleable.AutoGridView), then read with the matching
     * index, e.g. getDimensionPixelSize(styleable.AutoGridView_android_horizontalSpacing, 0), and
     * recycle the TypedArray afterwards. An index is valid only against its own array.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * Only the array reference is copied. styleable.AutoGridView and R.styleable.AutoGridView
         * are one array object, so writing into it would change what every reader of either sees.
         */
        public static final int[] AutoGridView = R.styleable.AutoGridView;
        /**
         * Under the usual naming of styleable indexes, an _android_ name refers to the platform
         * attribute, written in XML as android:horizontalSpacing on the view.
         */
        public static final int AutoGridView_android_horizontalSpacing = R.styleable.AutoGridView_android_horizontalSpacing;
        public static final int AutoGridView_android_verticalSpacing = R.styleable.AutoGridView_android_verticalSpacing;
        public static final int[] PagerIndicator = R.styleable.PagerIndicator;
        public static final int PagerIndicator_indicatoSytle = R.styleable.PagerIndicator_indicatoSytle;
        public static final int[] RoundRelativeLayout = R.styleable.RoundRelativeLayout;
        /**
         * RoundRelativeLayout exposes a general radius index and four per-corner ones. Which value
         * wins when several are set depends on the view code that reads them, not on this class.
         */
        public static final int RoundRelativeLayout_bottomLeftRadius = R.styleable.RoundRelativeLayout_bottomLeftRadius;
        public static final int RoundRelativeLayout_bottomRightRadius = R.styleable.RoundRelativeLayout_bottomRightRadius;
        public static final int RoundRelativeLayout_boundColor = R.styleable.RoundRelativeLayout_boundColor;
        public static final int RoundRelativeLayout_boundWidth = R.styleable.RoundRelativeLayout_boundWidth;
        public static final int RoundRelativeLayout_radius = R.styleable.RoundRelativeLayout_radius;
        public static final int RoundRelativeLayout_radiusColor = R.styleable.RoundRelativeLayout_radiusColor;
        public static final int RoundRelativeLayout_topLeftRadius = R.styleable.RoundRelativeLayout_topLeftRadius;
        public static final int RoundRelativeLayout_topRightRadius = R.styleable.RoundRelativeLayout_topRightRadius;
    }

    /**
     * Further colour resource IDs kept apart from the color class. They resolve through a Context
     * the same way, and their values are IDs, not ARGB ints.
     */
    public static final class ColorResources {
        private ColorResources() {
        }

        public static final int maicai_service_tag_color_dark_gold = R.color.maicai_service_tag_color_dark_gold;
        public static final int maicai_service_tag_color_light_purple = R.color.maicai_service_tag_color_light_purple;
        public static final int maicai_service_tag_color_pink = R.color.maicai_service_tag_color_pink;
    }

    /**
     * String IDs meant for toasts. Toast.makeText has an overload taking a resource ID, so these
     * can be passed straight to it or read first with getString.
     */
    public static final class ToastResources {
        private ToastResources() {
        }

        public static final int maicai_home_add_shopping_cart_success = R.string.maicai_home_add_shopping_cart_success;
    }

}

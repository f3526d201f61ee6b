/*
 * Gathers resource handles from the app's generated R class into nested groups, so callers write
 * ResourceIds.Group.name instead of R.type.name; there are no methods and nothing is computed.
 * Each constant is assigned straight from its R field, so it compiles only while R has a field of
 * exactly that name and type, and a renamed or deleted resource breaks the build here first. The
 * same resource may sit in several groups, and in the like-named classes of the resource and
 * resources packages. All those copies read one R field and so hold one value.
 */
package com.meituan.retail.c.android.res;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources (color, dimen, drawable, id, layout, string, styleable) that the code reads through this class, grouped
 * the way its callers name them. Each constant is the app R value of the same name.
 */
public final class ResourceIds {

    /**
     * No instances are made, and every nested group likewise has a private constructor, so the
     * classes serve only as namespaces for static constants.
     */
    private ResourceIds() {
    }

    /**
     * Holds color resource ids, not ARGB values. A caller must resolve them through a color lookup
     * on Resources or ContextCompat before painting; otherwise it paints with the id's bits as a
     * color.
     */
    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int RGB_8F5E3C = R.color.RGB_8F5E3C;
        public static final int controls_performance_tag_text_bg_color = R.color.controls_performance_tag_text_bg_color;
        public static final int controls_promotion_tag_text_bg_color = R.color.controls_promotion_tag_text_bg_color;
        public static final int controls_property_tag_text_bg_color = R.color.controls_property_tag_text_bg_color;
        /**
         * Also present in ColorRes2. Both read R.color.textColorSecondary, so either may be used,
         * and changing one line leaves the other pointing at the old resource.
         */
        public static final int textColorSecondary = R.color.textColorSecondary;
    }

    /**
     * Second color group. Its entries are independent of ColorIds except for textColorSecondary,
     * which both groups hold.
     */
    public static final class ColorRes2 {
        private ColorRes2() {
        }

        public static final int colorDivider = R.color.colorDivider;
        public static final int colorWhite = R.color.colorWhite;
        public static final int popup_window_bg = R.color.popup_window_bg;
        /**
         * The resources package's color group holds this name too, with the same value.
         */
        public static final int skin_address_delivery_polygon_fill_color = R.color.skin_address_delivery_polygon_fill_color;
        public static final int skin_theme_color = R.color.skin_theme_color;
        public static final int textColorCoffee = R.color.textColorCoffee;
        public static final int textColorSecondary = R.color.textColorSecondary;
        public static final int transparent = R.color.transparent;
    }

    /**
     * Holds dimension resource ids. The pixel size depends on screen density and is known only
     * after a lookup such as getDimensionPixelSize.
     */
    public static final class DimenRes {
        private DimenRes() {
        }

        public static final int home_toolbox_height = R.dimen.home_toolbox_height;
    }

    /**
     * One of five drawable groups here, along with DrawableIds, DrawableRes, DrawableRes2 and
     * drawable. The group only changes the qualified name a caller writes, not the value.
     */
    public static final class Drawable {
        private Drawable() {
        }

        public static final int controls_bg_text_tag = R.drawable.controls_bg_text_tag;
    }

    public static final class DrawableIds {
        private DrawableIds() {
        }

        public static final int controls_ic_stretch_more_arrow = R.drawable.controls_ic_stretch_more_arrow;
    }

    public static final class DrawableRes {
        private DrawableRes() {
        }

        public static final int bg_arrow_down = R.drawable.bg_arrow_down;
    }

    public static final class DrawableRes2 {
        private DrawableRes2() {
        }

        public static final int ic_home_fragment_storey_more_2_left = R.drawable.ic_home_fragment_storey_more_2_left;
        public static final int ic_home_fragment_storey_more_2_right = R.drawable.ic_home_fragment_storey_more_2_right;
        /**
         * skin_ic_poi_location_marker is held by the resources package's DrawableRes2 and drawable
         * groups too, each with this same value.
         */
        public static final int skin_ic_map_location = R.drawable.skin_ic_map_location;
        public static final int skin_ic_poi_location_marker = R.drawable.skin_ic_poi_location_marker;
    }

    /**
     * Holds layout resource ids, which a LayoutInflater turns into view trees.
     * fragment_store_location and view_store_location_popup also appear in the resources package's
     * LayoutRes.
     */
    public static final class GoodsLayoutIds {
        private GoodsLayoutIds() {
        }

        public static final int activity_retail_popup_layout = R.layout.activity_retail_popup_layout;
        public static final int fragment_store_location = R.layout.fragment_store_location;
        public static final int home_fragment_tool_box_item_layout = R.layout.home_fragment_tool_box_item_layout;
        public static final int view_loading = R.layout.view_loading;
        public static final int view_store_location_popup = R.layout.view_store_location_popup;
    }

    /**
     * Holds string resource ids. TextView.setText(int) resolves such an id to text, while
     * concatenating it into a String would show the number instead.
     */
    public static final class GoodsStrings {
        private GoodsStrings() {
        }

        public static final int located_failed_tip = R.string.located_failed_tip;
        public static final int map_app_uninstall_tip = R.string.map_app_uninstall_tip;
        public static final int release_2_see_more = R.string.release_2_see_more;
        public static final int see_more = R.string.see_more;
        public static final int shopping_address_open_location_service_msg = R.string.shopping_address_open_location_service_msg;
        public static final int shopping_address_poi_desc = R.string.shopping_address_poi_desc;
        public static final int shopping_address_title_location_service_disabled = R.string.shopping_address_title_location_service_disabled;
        public static final int shopping_address_txt_close = R.string.shopping_address_txt_close;
        public static final int shopping_address_txt_open_setting = R.string.shopping_address_txt_open_setting;
    }

    /**
     * Holds view ids. findViewById with one of them returns only a view that carries that id in
     * the current hierarchy, and returns null when the inflated layout has none.
     */
    public static final class IdRes {
        private IdRes() {
        }

        public static final int iv_arrow = R.id.iv_arrow;
        public static final int iv_container = R.id.iv_container;
        public static final int iv_titlebar_go_back = R.id.iv_titlebar_go_back;
        public static final int ll_service_desc_layout = R.id.ll_service_desc_layout;
        public static final int rl_goods_detail_content_layout = R.id.rl_goods_detail_content_layout;
        public static final int rl_goods_detail_title_layout = R.id.rl_goods_detail_title_layout;
        public static final int rl_titlebar_container = R.id.rl_titlebar_container;
        /**
         * Same value as IdRes2.tv_tip, since both read R.id.tv_tip.
         */
        public static final int tv_tip = R.id.tv_tip;
    }

    /**
     * Second id group. Several of its names are also in the resources package's id group with
     * equal values: baidu_map_entrance, gaode_map_entrance, desc, location_hint,
     * map_choose_dialog_stub, navi, store_location_name and tv_title_toolbar.
     */
    public static final class IdRes2 {
        private IdRes2() {
        }

        public static final int baidu_map_entrance = R.id.baidu_map_entrance;
        public static final int desc = R.id.desc;
        public static final int f_retail_popup_layout = R.id.f_retail_popup_layout;
        public static final int fl_storey_more_module = R.id.fl_storey_more_module;
        public static final int gaode_map_entrance = R.id.gaode_map_entrance;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_re_locate = R.id.iv_re_locate;
        public static final int ll_item_parent = R.id.ll_item_parent;
        public static final int ll_storey_more = R.id.ll_storey_more;
        public static final int location_hint = R.id.location_hint;
        public static final int map_choose_dialog_stub = R.id.map_choose_dialog_stub;
        public static final int navi = R.id.navi;
        public static final int nrv_story_b = R.id.nrv_story_b;
        public static final int store_location_name = R.id.store_location_name;
        public static final int tv_more = R.id.tv_more;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_title_toolbar = R.id.tv_title_toolbar;
    }

    /**
     * Holds layout ids under the short name Layout. LayoutRes, GoodsLayoutIds and layout are the
     * other layout groups in this class, and no two of them share an entry.
     */
    public static final class Layout {
        private Layout() {
        }

        public static final int controls_view_image_tag = R.layout.controls_view_image_tag;
        public static final int controls_view_text_tag = R.layout.controls_view_text_tag;
    }

    public static final class LayoutRes {
        private LayoutRes() {
        }

        public static final int activity_goods_detail_footer = R.layout.activity_goods_detail_footer;
        public static final int activity_goods_detail_footer_offline = R.layout.activity_goods_detail_footer_offline;
        public static final int activity_goods_detail_new = R.layout.activity_goods_detail_new;
        public static final int activity_goods_detail_titlebar = R.layout.activity_goods_detail_titlebar;
        public static final int goods_detail_service_desc_new = R.layout.goods_detail_service_desc_new;
        public static final int layout_linear_extendable_bottom = R.layout.layout_linear_extendable_bottom;
    }

    /**
     * Holds string ids. With StringRes, GoodsStrings and string, this class has four string
     * groups, none sharing a name.
     */
    public static final class StringIds {
        private StringIds() {
        }

        public static final int controls_stretch_release_load = R.string.controls_stretch_release_load;
        public static final int controls_stretch_view_more = R.string.controls_stretch_view_more;
    }

    public static final class StringRes {
        private StringRes() {
        }

        public static final int blg_add_to_cart = R.string.blg_add_to_cart;
        public static final int blg_add_to_cart_too = R.string.blg_add_to_cart_too;
        public static final int category_tab_no_poi_hint = R.string.category_tab_no_poi_hint;
        public static final int selection_toast = R.string.selection_toast;
    }

    /**
     * Each int[] here lists the attribute ids of one declare-styleable, to pass to
     * obtainStyledAttributes. Each int beside it is an index into that array, used with the
     * returned TypedArray.
     */
    public static final class Styleable {
        private Styleable() {
        }

        /**
         * Refers to the very array object in R.styleable, not a copy, so writing into it would
         * change the array for every reader.
         */
        public static final int[] MoneyTextView = R.styleable.MoneyTextView;
        /**
         * For example, TypedArray.getDimension(MoneyTextView_moneySize, fallback) reads the
         * moneySize attribute only when the TypedArray came from the MoneyTextView array. Paired
         * with another array, the same index points at some other attribute.
         */
        public static final int MoneyTextView_moneySize = R.styleable.MoneyTextView_moneySize;
        public static final int MoneyTextView_scale = R.styleable.MoneyTextView_scale;
        public static final int[] RetailPullUpAnimationView = R.styleable.RetailPullUpAnimationView;
        public static final int RetailPullUpAnimationView_circle_color = R.styleable.RetailPullUpAnimationView_circle_color;
        public static final int RetailPullUpAnimationView_stroke_width = R.styleable.RetailPullUpAnimationView_stroke_width;
        public static final int[] TagLinearLayout = R.styleable.TagLinearLayout;
        public static final int TagLinearLayout_tagStyle = R.styleable.TagLinearLayout_tagStyle;
        public static final int[] controls_MaxHeightScrollView = R.styleable.controls_MaxHeightScrollView;
        public static final int controls_MaxHeightScrollView_maxScrollViewHeight = R.styleable.controls_MaxHeightScrollView_maxScrollViewHeight;
    }

    /**
     * Same pattern as Styleable: ExtendableLinearLayout is the attribute array, and its seven
     * ExtendableLinearLayout_ entries are indices into it.
     */
    public static final class StyleableRes {
        private StyleableRes() {
        }

        public static final int[] ExtendableLinearLayout = R.styleable.ExtendableLinearLayout;
        public static final int ExtendableLinearLayout_arrowDownImg = R.styleable.ExtendableLinearLayout_arrowDownImg;
        public static final int ExtendableLinearLayout_defaultItemCount = R.styleable.ExtendableLinearLayout_defaultItemCount;
        public static final int ExtendableLinearLayout_expandText = R.styleable.ExtendableLinearLayout_expandText;
        public static final int ExtendableLinearLayout_hideText = R.styleable.ExtendableLinearLayout_hideText;
        public static final int ExtendableLinearLayout_tipTextColor = R.styleable.ExtendableLinearLayout_tipTextColor;
        public static final int ExtendableLinearLayout_tipTextSize = R.styleable.ExtendableLinearLayout_tipTextSize;
        public static final int ExtendableLinearLayout_useDefaultBottom = R.styleable.ExtendableLinearLayout_useDefaultBottom;
    }

    /**
     * Lower-case group names mirror R's own nested classes, so ResourceIds.drawable.x reads like
     * R.drawable.x and yields the same int.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int ic_input_clear = R.drawable.ic_input_clear;
        public static final int skin_red_flag_shopping_cart_count = R.drawable.skin_red_flag_shopping_cart_count;
    }

    /**
     * btn_add_to_shopping_cart and fl_shopping_cart_container are also in the resources package's
     * groups, with the same ids.
     */
    public static final class id {
        private id() {
        }

        public static final int btn_add_to_shopping_cart = R.id.btn_add_to_shopping_cart;
        public static final int fl_shopping_cart_container = R.id.fl_shopping_cart_container;
        public static final int iv_shopping_cart_icon = R.id.iv_shopping_cart_icon;
        public static final int ptr_goods_list = R.id.ptr_goods_list;
        public static final int rl_shopping_cart = R.id.rl_shopping_cart;
        public static final int tv_goods_buy = R.id.tv_goods_buy;
        public static final int tv_goods_count = R.id.tv_goods_count;
        public static final int tv_goods_detail_promotion_tips = R.id.tv_goods_detail_promotion_tips;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_discount_goods_list = R.layout.activity_discount_goods_list;
    }

    /**
     * app_name also sits in the resources package's string group, with the same value.
     */
    public static final class string {
        private string() {
        }

        public static final int app_name = R.string.app_name;
        public static final int goods_detail_shopcart_nosubscription = R.string.goods_detail_shopcart_nosubscription;
        public static final int goods_detail_shopcart_subscription = R.string.goods_detail_shopcart_subscription;
        public static final int promotion_goods_list_no_data_tips = R.string.promotion_goods_list_no_data_tips;
        public static final int promotion_goods_list_title = R.string.promotion_goods_list_title;
        public static final int report_working = R.string.report_working;
    }
}

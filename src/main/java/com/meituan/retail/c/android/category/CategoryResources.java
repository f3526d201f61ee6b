/*
 * Re-exports resource ids from the app module's R (com.meituan.retail.v.android.R, not the
 * category package's own R) in nested holder classes named like R's, so callers write
 * CategoryResources.id.toolbar or CategoryResources.layout.multi_opt where they would write R.id
 * or R.layout. There are no methods and no state, and each field gets its value when its holder
 * class is first loaded. Renaming or removing a resource in the app module breaks the matching
 * line here at build time.
 */
package com.meituan.retail.c.android.category;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources that the category, search and add-on screens read through this
 * class, grouped the way their callers name them. Each constant is the app R value of the same name.
 */
public final class CategoryResources {

    /**
     * Private so the outer class, which only groups the holders, cannot be created.
     */
    private CategoryResources() {
    }

    /**
     * View ids, for use with findViewById and similar lookups.
     */
    public static final class id {
        /**
         * Each holder's private constructor limits it to static access, and every nested class
         * below does the same.
         */
        private id() {
        }

        /**
         * A value holds only for the build it comes from, since resource ids may change from one
         * build to the next.
         */
        public static final int arrow = R.id.arrow;
        public static final int back_to_top_view = R.id.back_to_top_view;
        public static final int btn_net_request_retry = R.id.btn_net_request_retry;
        public static final int confirm = R.id.confirm;
        public static final int content = R.id.content;
        public static final int cover = R.id.cover;
        public static final int detail_selector_layout = R.id.detail_selector_layout;
        public static final int emptyRecommendLayout = R.id.emptyRecommendLayout;
        public static final int expand_btn = R.id.expand_btn;
        public static final int filter_cover = R.id.filter_cover;
        public static final int fl_empty_title = R.id.fl_empty_title;
        public static final int fl_shopping_cart_container = R.id.fl_shopping_cart_container;
        public static final int highest_price = R.id.highest_price;
        public static final int hs_fare_price_sapce = R.id.hs_fare_price_sapce;
        public static final int iv_price_down_filter = R.id.iv_price_down_filter;
        public static final int iv_price_up_filter = R.id.iv_price_up_filter;
        public static final int iv_search_cancel = R.id.iv_search_cancel;
        public static final int ll_add_on_desc = R.id.ll_add_on_desc;
        public static final int ll_category_filter = R.id.ll_category_filter;
        public static final int ll_goods_filter = R.id.ll_goods_filter;
        public static final int lowest_price = R.id.lowest_price;
        public static final int multi_opt_rv = R.id.multi_opt_rv;
        public static final int nested_scroll_view = R.id.nested_scroll_view;
        public static final int opt_item = R.id.opt_item;
        public static final int price_layout = R.id.price_layout;
        public static final int ptr_add_on_goods_list = R.id.ptr_add_on_goods_list;
        public static final int reset = R.id.reset;
        public static final int rg_fare_price_space = R.id.rg_fare_price_space;
        public static final int rl_category_filter = R.id.rl_category_filter;
        public static final int rl_empty_footer = R.id.rl_empty_footer;
        public static final int rl_price_filter = R.id.rl_price_filter;
        public static final int rv_empty_recommend = R.id.rv_empty_recommend;
        public static final int rv_first_category = R.id.rv_first_category;
        public static final int rv_search = R.id.rv_search;
        public static final int rv_second_category = R.id.rv_second_category;
        public static final int scroll_view = R.id.scroll_view;
        public static final int sfl_add_on_goods = R.id.sfl_add_on_goods;
        public static final int sfl_goods = R.id.sfl_goods;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_add_on_prompt = R.id.tv_add_on_prompt;
        public static final int tv_category_filter = R.id.tv_category_filter;
        public static final int tv_keywords = R.id.tv_keywords;
        public static final int tv_price_filter = R.id.tv_price_filter;
        public static final int tv_sale_filter = R.id.tv_sale_filter;
        public static final int tv_text = R.id.tv_text;
        public static final int tv_title_toolbar = R.id.tv_title_toolbar;
        public static final int vs_category_filter = R.id.vs_category_filter;
    }

    /**
     * Layout ids, for LayoutInflater.inflate or setContentView.
     */
    public static final class layout {
        private layout() {
        }

        /**
         * A layout id is not a view; inflating it gives a fresh view tree each time.
         */
        public static final int activity_add_on_goods_list = R.layout.activity_add_on_goods_list;
        public static final int activity_search_goods_result = R.layout.activity_search_goods_result;
        public static final int activity_search_goods_result_content_view = R.layout.activity_search_goods_result_content_view;
        public static final int fragment_goods_list_selector = R.layout.fragment_goods_list_selector;
        public static final int include_net_request_failed = R.layout.include_net_request_failed;
        public static final int multi_opt = R.layout.multi_opt;
        public static final int multi_opt_item = R.layout.multi_opt_item;
        public static final int view_add_on_desc_text = R.layout.view_add_on_desc_text;
        public static final int view_add_on_goods_content = R.layout.view_add_on_goods_content;
        public static final int view_add_on_price_space = R.layout.view_add_on_price_space;
        public static final int view_footer_search_empty_recommend = R.layout.view_footer_search_empty_recommend;
        public static final int view_header_search_empty_recommend = R.layout.view_header_search_empty_recommend;
        public static final int view_loading = R.layout.view_loading;
        public static final int view_status_empty = R.layout.view_status_empty;
    }

    /**
     * String resource ids: ints to pass to getString or setText, not the text itself.
     */
    public static final class string {
        private string() {
        }

        public static final int app_loading_no_more_data = R.string.app_loading_no_more_data;
        public static final int empty_goods_fare_add_on = R.string.empty_goods_fare_add_on;
        public static final int goods_category_all = R.string.goods_category_all;
        public static final int price_item = R.string.price_item;
        public static final int price_space_tag = R.string.price_space_tag;
        public static final int promotion_finished = R.string.promotion_finished;
        public static final int search_filter_all_category = R.string.search_filter_all_category;
        public static final int search_filter_all_sub_category = R.string.search_filter_all_sub_category;
    }

    /**
     * Colour resource ids; the colour value comes from resolving one against a context, for
     * example with ContextCompat.getColor.
     */
    public static final class color {
        private color() {
        }

        /**
         * These are ids, so passing one straight to setBackgroundColor would use the id number as
         * the colour.
         */
        public static final int colorGrayLight = R.color.colorGrayLight;
        public static final int colorWhite = R.color.colorWhite;
    }

    /**
     * Drawable ids: down and up arrows, each with a _light variant.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int ic_down_arrow = R.drawable.ic_down_arrow;
        public static final int ic_down_arrow_light = R.drawable.ic_down_arrow_light;
        public static final int ic_up_arrow = R.drawable.ic_up_arrow;
        public static final int ic_up_arrow_light = R.drawable.ic_up_arrow_light;
    }

    /**
     * Holder for one styleable; unlike the others, its name is not R's own nested name styleable.
     */
    public static final class MaxHeightScrollViewStyleable {
        private MaxHeightScrollViewStyleable() {
        }

        /**
         * The attribute array to pass to obtainStyledAttributes. The field is the same array
         * object as R's, not a copy, so writing into it would change R's array too.
         */
        public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;
        /**
         * Index into the TypedArray that obtainStyledAttributes returns for the array above, used
         * to read that attribute's value.
         */
        public static final int MaxHeightScrollView_maxScrollViewHeight = R.styleable.MaxHeightScrollView_maxScrollViewHeight;
    }
}

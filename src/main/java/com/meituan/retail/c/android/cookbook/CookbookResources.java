/*
 * Constants that mirror the app's R values for ids, layouts, strings, colors, dimens and
 * drawables, grouped in nested classes named after their kinds, so the cookbook code reaches them
 * through this class. Each constant copies the R value of the same name, so renaming or removing a
 * resource breaks the build here rather than at the callers.
 */
package com.meituan.retail.c.android.cookbook;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources that the cookbook screens read through this class, grouped the way
 * their callers name them. Each constant is the app R value of the same name.
 */
public final class CookbookResources {

    /**
     * Holds constants only; this private constructor, like the one in each nested class, keeps the
     * class from being built.
     */
    private CookbookResources() {
    }

    /**
     * View ids of the list page and its title bar. ptr_cookbook_list also appears in
     * CookbookViewIds with the same value, so either name reaches the same view.
     */
    public static final class id {
        private id() {
        }

        public static final int btn_back = R.id.btn_back;
        public static final int ptr_cookbook_list = R.id.ptr_cookbook_list;
        public static final int title_bar_select_cook_recipe = R.id.title_bar_select_cook_recipe;
        public static final int tv_title_name = R.id.tv_title_name;
        public static final int view_container = R.id.view_container;
        public static final int view_title_bar_divider = R.id.view_title_bar_divider;
    }

    /**
     * Layouts of the recipe selection activity and of the common list content.
     */
    public static final class layout {
        private layout() {
        }

        public static final int activity_select_cook_recipe = R.layout.activity_select_cook_recipe;
        public static final int cookbook_activity_common_list_content = R.layout.cookbook_activity_common_list_content;
    }

    /**
     * Also found as CookbookStringIds.cookbook_title; both hold R.string.cookbook_title.
     */
    public static final class string {
        private string() {
        }

        public static final int cookbook_title = R.string.cookbook_title;
    }

    public static final class color {
        private color() {
        }

        public static final int cookbook_bg = R.color.cookbook_bg;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int cookbook_list_padding = R.dimen.cookbook_list_padding;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int cookbook_divider_vertical_5dp = R.drawable.cookbook_divider_vertical_5dp;
    }

    /**
     * A second group of view ids under a longer name: the retry button, the content and cart
     * frames, the pull-to-refresh lists, the sticky tag row and the tag selection page.
     */
    public static final class CookbookViewIds {
        private CookbookViewIds() {
        }

        public static final int btn_net_request_retry = R.id.btn_net_request_retry;
        public static final int card_cook_recipe = R.id.card_cook_recipe;
        public static final int fl_content = R.id.fl_content;
        public static final int fl_shopping_cart_container = R.id.fl_shopping_cart_container;
        public static final int ptr_cook_recipe = R.id.ptr_cook_recipe;
        public static final int ptr_cookbook_list = R.id.ptr_cookbook_list;
        public static final int sfl_select_cook_recipe = R.id.sfl_select_cook_recipe;
        public static final int sticky_layout_rv_recipe_tags = R.id.sticky_layout_rv_recipe_tags;
        public static final int tv_tips = R.id.tv_tips;
        public static final int view_page_cookbook_tag_selection = R.id.view_page_cookbook_tag_selection;
    }

    /**
     * Layout ids of the detail, list and selection screens and of their parts: the failed-request,
     * loading, footer and tag page views.
     */
    public static final class CookbookLayoutIds {
        private CookbookLayoutIds() {
        }

        public static final int activity_cookbook_detail = R.layout.activity_cookbook_detail;
        public static final int activity_cookbook_list = R.layout.activity_cookbook_list;
        public static final int fragment_select_cook_recipe = R.layout.fragment_select_cook_recipe;
        public static final int include_net_request_failed = R.layout.include_net_request_failed;
        public static final int view_cookbook_tag_selection_page = R.layout.view_cookbook_tag_selection_page;
        public static final int view_footer_select_cook_recipe = R.layout.view_footer_select_cook_recipe;
        public static final int view_loading = R.layout.view_loading;
        public static final int view_select_cook_recipe_content = R.layout.view_select_cook_recipe_content;
    }

    public static final class CookbookStringIds {
        private CookbookStringIds() {
        }

        public static final int cookbook_title = R.string.cookbook_title;
    }

    /**
     * Color resources, again one constant for each R.color entry of the same name.
     */
    public static final class CookbookColors {
        private CookbookColors() {
        }

        public static final int RGB_F4F4F4 = R.color.RGB_F4F4F4;
        public static final int colorSecondary = R.color.colorSecondary;
        public static final int colorWhite = R.color.colorWhite;
        public static final int main_bottom_bar_text_selected = R.color.main_bottom_bar_text_selected;
    }
}

/*
 * Five nested holders, one per resource type, assign their fields from the matching R fields and
 * hold no other logic. Within each holder the fields run in ASCII order of name, and the holders
 * run in alphabetical order. A new entry goes in its sorted place, and a duplicate name shows up
 * next to its twin. Renaming a resource in R means renaming the field here too, or this class
 * stops compiling.
 */
package com.meituan.retail.android.mine;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources (color, id, integer, layout, string) that the code reads through this class, grouped
 * the way its callers name them. Each constant is the app R value of the same name.
 */
public final class MineResource {

    /**
     * No instances: the outer class and every nested holder have only a private constructor and
     * static fields.
     */
    private MineResource() {
    }

    /**
     * These are colour resource ids, not colour values. Each must go through getColor to get the
     * ARGB int; passing the field straight to setTextColor or setBackgroundColor paints with the
     * id's bits instead.
     */
    public static final class color {
        private color() {
        }

        public static final int RGB_8F5E3C = R.color.RGB_8F5E3C;
        public static final int RGB_999999 = R.color.RGB_999999;
        public static final int colorGoodsPrice = R.color.colorGoodsPrice;
        public static final int colorGrayWhite = R.color.colorGrayWhite;
    }

    /**
     * View ids. findViewById with one of them returns null when the inflated layout has no view of
     * that id, so each id only works under a layout that declares it.
     */
    public static final class id {
        private id() {
        }

        public static final int btn_net_request_retry = R.id.btn_net_request_retry;
        public static final int btn_save_address = R.id.btn_save_address;
        public static final int et_address_tag = R.id.et_address_tag;
        public static final int et_consignee_name = R.id.et_consignee_name;
        public static final int et_house_number = R.id.et_house_number;
        public static final int et_phone_number = R.id.et_phone_number;
        public static final int iv_add_address_tag = R.id.iv_add_address_tag;
        public static final int iv_editable_address_tag = R.id.iv_editable_address_tag;
        public static final int iv_saveable_address_tag = R.id.iv_saveable_address_tag;
        public static final int ll_about_us = R.id.ll_about_us;
        public static final int ll_content_root = R.id.ll_content_root;
        public static final int ll_edit_address_tag = R.id.ll_edit_address_tag;
        public static final int ll_log_off = R.id.ll_log_off;
        public static final int ll_log_out = R.id.ll_log_out;
        public static final int ll_scan = R.id.ll_scan;
        public static final int ll_show_address_tag = R.id.ll_show_address_tag;
        public static final int rb_female_gender = R.id.rb_female_gender;
        public static final int rb_male_gender = R.id.rb_male_gender;
        public static final int rg_gender = R.id.rg_gender;
        public static final int rl_phone_number = R.id.rl_phone_number;
        public static final int rl_pick_address = R.id.rl_pick_address;
        public static final int rv_match_phone = R.id.rv_match_phone;
        public static final int rv_mine_news = R.id.rv_mine_news;
        public static final int sfl_common = R.id.sfl_common;
        public static final int tv_call_phone = R.id.tv_call_phone;
        public static final int tv_call_phone_confirm = R.id.tv_call_phone_confirm;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_cancel_call_phone = R.id.tv_cancel_call_phone;
        public static final int tv_company_address_tag = R.id.tv_company_address_tag;
        public static final int tv_consignee_name_label = R.id.tv_consignee_name_label;
        public static final int tv_home_address_tag = R.id.tv_home_address_tag;
        public static final int tv_new_version_name = R.id.tv_new_version_name;
        public static final int tv_pick_address = R.id.tv_pick_address;
        public static final int tv_school_address_tag = R.id.tv_school_address_tag;
        public static final int tv_show_address_tag = R.id.tv_show_address_tag;
        public static final int tv_text = R.id.tv_text;
        public static final int tv_user_birthday = R.id.tv_user_birthday;
    }

    /**
     * Integer resource ids. The limits live in resources, so a length check needs
     * getResources().getInteger(id), not the field itself.
     */
    public static final class integer {
        private integer() {
        }

        /**
         * For example, checking a name's length against consignee_name_max_length directly
         * compares it with the id's value instead of the configured limit.
         */
        public static final int consignee_name_max_length = R.integer.consignee_name_max_length;
        public static final int house_number_max_length = R.integer.house_number_max_length;
    }

    /**
     * Layout resource ids, passed to setContentView or LayoutInflater.inflate to build views.
     */
    public static final class layout {
        private layout() {
        }

        public static final int activity_edit_birthday = R.layout.activity_edit_birthday;
        public static final int activity_edit_shipping_address = R.layout.activity_edit_shipping_address;
        public static final int activity_setting = R.layout.activity_setting;
        public static final int dialog_log_off_call_phone = R.layout.dialog_log_off_call_phone;
        public static final int dialog_user_logoff = R.layout.dialog_user_logoff;
        public static final int include_net_request_failed = R.layout.include_net_request_failed;
        public static final int popup_address_match_phone = R.layout.popup_address_match_phone;
        public static final int view_common_recycleview = R.layout.view_common_recycleview;
        public static final int view_loading = R.layout.view_loading;
        public static final int view_status_empty = R.layout.view_status_empty;
        public static final int view_status_frame_common = R.layout.view_status_frame_common;
    }

    /**
     * String resource ids. Text comes from getString(id), and a string whose resource declares
     * format arguments needs getString(id, args) with matching arguments; otherwise the
     * placeholders show unfilled or formatting throws.
     */
    public static final class string {
        private string() {
        }

        public static final int camera_permission_denied_msg = R.string.camera_permission_denied_msg;
        public static final int login_user_birthday_isvalid = R.string.login_user_birthday_isvalid;
        public static final int login_user_birthday_setting = R.string.login_user_birthday_setting;
        public static final int mine_logout_cancel = R.string.mine_logout_cancel;
        public static final int mine_logout_msg = R.string.mine_logout_msg;
        public static final int mine_logout_ok = R.string.mine_logout_ok;
        public static final int mine_news_reply_empty = R.string.mine_news_reply_empty;
        public static final int mine_news_reply_title = R.string.mine_news_reply_title;
        public static final int mine_setting = R.string.mine_setting;
        public static final int my_shipping_address_cancel_delete = R.string.my_shipping_address_cancel_delete;
        public static final int my_shipping_address_confirm_delete = R.string.my_shipping_address_confirm_delete;
        public static final int my_shipping_address_delete_address_msg = R.string.my_shipping_address_delete_address_msg;
        public static final int my_shipping_address_edit_num_tag = R.string.my_shipping_address_edit_num_tag;
        public static final int my_shipping_address_edit_tag = R.string.my_shipping_address_edit_tag;
        public static final int phone_permission_denied_msg = R.string.phone_permission_denied_msg;
        public static final int setting_current_version_name = R.string.setting_current_version_name;
        /**
         * All shipping_address_error ids sort together into one run, so a new string with that
         * prefix belongs inside that run.
         */
        public static final int shipping_address_company_address_tag = R.string.shipping_address_company_address_tag;
        public static final int shipping_address_error_blank_consignee_name = R.string.shipping_address_error_blank_consignee_name;
        public static final int shipping_address_error_blank_phone_number = R.string.shipping_address_error_blank_phone_number;
        public static final int shipping_address_error_fill_house_number = R.string.shipping_address_error_fill_house_number;
        public static final int shipping_address_error_len_consignee_name = R.string.shipping_address_error_len_consignee_name;
        public static final int shipping_address_error_len_house_number = R.string.shipping_address_error_len_house_number;
        public static final int shipping_address_error_select_address = R.string.shipping_address_error_select_address;
        public static final int shipping_address_error_wrong_phone_number = R.string.shipping_address_error_wrong_phone_number;
        public static final int shipping_address_home_address_tag = R.string.shipping_address_home_address_tag;
        public static final int shipping_address_menu_del_address = R.string.shipping_address_menu_del_address;
        public static final int shipping_address_msg_delete_failed = R.string.shipping_address_msg_delete_failed;
        public static final int shipping_address_save_address_failed = R.string.shipping_address_save_address_failed;
        public static final int shipping_address_school_address_tag = R.string.shipping_address_school_address_tag;
        public static final int shipping_address_title_add_address = R.string.shipping_address_title_add_address;
        public static final int shipping_address_title_modify_address = R.string.shipping_address_title_modify_address;
        public static final int shipping_address_txt_quit_cancel = R.string.shipping_address_txt_quit_cancel;
        public static final int shipping_address_txt_quit_modify_address = R.string.shipping_address_txt_quit_modify_address;
        public static final int shipping_address_txt_quit_ok = R.string.shipping_address_txt_quit_ok;
        public static final int user_pick_birthday_cancel = R.string.user_pick_birthday_cancel;
        /**
         * Last field of the last holder; a new string whose name sorts after
         * user_pick_birthday_confirm goes below this line.
         */
        public static final int user_pick_birthday_confirm = R.string.user_pick_birthday_confirm;
    }
}

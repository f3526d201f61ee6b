/*
 * Keeps the IM screens' resource ids as static int aliases of the module's R, grouped the way R
 * groups them, so screen code reads AppResources.id.url instead of R.id.url. Each field only
 * copies the R field of the same name. A resource renamed or removed in the XML has to change here
 * as well, or this class stops compiling. A screen that needs a resource not listed here must add
 * it under the matching group.
 */
package com.sankuai.xm.ui;

/**
 * The IM screens' resources that their code reads through this class, named as in the module's R.
 */
public final class AppResources {
    /**
     * Never instantiated; only the static nested holders are used.
     */
    private AppResources() {
    }

    /**
     * Layout resources, each inflated by its screen through this alias.
     */
    public static final class layout {
        public static final int chat_activity_calendar = R.layout.chat_activity_calendar;
        public static final int chat_activity_link = R.layout.chat_activity_link;
        public static final int pick_roster_activity_layout = R.layout.pick_roster_activity_layout;
        public static final int index_listview = R.layout.index_listview;
    }

    /**
     * View ids inside those layouts. Each must match an android:id in the XML of the layout that a
     * screen looks it up in.
     */
    public static final class id {
        public static final int btn_ok = R.id.btn_ok;
        public static final int clear = R.id.clear;
        public static final int detail = R.id.detail;
        public static final int link_layout = R.id.link_layout;
        public static final int link_load_layout = R.id.link_load_layout;
        public static final int load_fail = R.id.load_fail;
        public static final int loading = R.id.loading;
        public static final int url = R.id.url;
        public static final int pick_roster = R.id.pick_roster;
        public static final int end_date = R.id.end_date;
        public static final int end_time = R.id.end_time;
        public static final int fragment_toolbar = R.id.fragment_toolbar;
        public static final int list = R.id.list;
        public static final int location = R.id.location;
        public static final int reminder_minutes_value = R.id.reminder_minutes_value;
        public static final int start_date = R.id.start_date;
        public static final int start_time = R.id.start_time;
        public static final int title = R.id.title;
    }

    /**
     * Text resources, read through a Context by their ids.
     */
    public static final class string {
        public static final int calendar_reminder_label = R.string.calendar_reminder_label;
        public static final int chat_link_input_error_tips = R.string.chat_link_input_error_tips;
        public static final int chat_link_no_tile = R.string.chat_link_no_tile;
        public static final int chat_link_no_url = R.string.chat_link_no_url;
        public static final int chat_link_right_text = R.string.chat_link_right_text;
        public static final int chat_link_title_text = R.string.chat_link_title_text;
        public static final int right_text_calendar = R.string.right_text_calendar;
        public static final int title_text_calendar = R.string.title_text_calendar;
    }

    /**
     * Array resources, read whole from the resources by id.
     */
    public static final class array {
        public static final int reminder_minutes_duration_values = R.array.reminder_minutes_duration_values;
        public static final int reminder_minutes_labels = R.array.reminder_minutes_labels;
    }

    /**
     * Dimension resources, resolved to pixels by the screen that reads them.
     */
    public static final class dimen {
        public static final int margin_20dp = R.dimen.margin_20dp;
        public static final int margin_24dp = R.dimen.margin_24dp;
        public static final int text_size_10 = R.dimen.text_size_10;
        public static final int width_50dp = R.dimen.width_50dp;
    }

    /**
     * A single colour resource, kept under the same group name as in R.
     */
    public static final class color {
        public static final int text_color_green = R.color.text_color_green;
    }

    /**
     * A single drawable resource, kept under the same group name as in R.
     */
    public static final class drawable {
        public static final int index_bg = R.drawable.index_bg;
    }
}

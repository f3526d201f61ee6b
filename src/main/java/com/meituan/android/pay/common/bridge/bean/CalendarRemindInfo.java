/*
 * Holds a calendar reminder read from JSON through Gson keys: title, description, start and end
 * times, an optional repeat interval and the time at which repetition stops. All fields are read
 * through final getters, and the only mutator changes the repeat interval.
 */
package com.meituan.android.pay.common.bridge.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalendarRemindInfo implements Serializable {
    @SerializedName("description")
    private String description;
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("repeatEndTime")
    private long repeatEndTime;
    @SerializedName("repeatInterval")
    private String repeatInterval;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("title")
    private String title;

    public final String getDescription() {
        return description;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getRepeatEndTime() {
        return repeatEndTime;
    }

    public final String getRepeatInterval() {
        return repeatInterval;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Overwrites any interval that came from JSON with the fixed value MONTHLY, whether or not one
     * was set.
     */
    public final void setRepeatIntervalMonthly() {
        this.repeatInterval = "MONTHLY";
    }
}

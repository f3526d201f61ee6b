package com.meituan.android.common.horn2.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Random;

/** The "report_reach_config" part of the horn_refactor config: whether and how often reaches are reported. */
@Keep
public class ReachReportConfig {
    private static final Random RANDOM = new Random();

    @SerializedName("enable")
    public boolean enable;
    /** Share of reports sent, 0 to 1. */
    @SerializedName("sample")
    public double sample;
    @SerializedName("report_on_poll")
    public boolean reportOnPoll;

    public boolean shouldSample() {
        return RANDOM.nextDouble() < sample;
    }

    public boolean shouldReportOnPoll() {
        return reportOnPoll;
    }
}

package com.meituan.android.paykeqing.horn;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** How often one project's content is pulled again, in minutes, in the foreground and in the background. */
@Keep
public class KQPollingConfig implements Serializable {

    @SerializedName("project_id")
    private String projectId;

    @SerializedName("polling_time")
    private long pollingTimeMinute;

    @SerializedName("background_time")
    private long backgroundMinute;

    public String getProjectId() {
        return projectId;
    }

    public long getPollingTimeMinute() {
        return pollingTimeMinute;
    }

    public long getBackgroundMinute() {
        return backgroundMinute;
    }
}

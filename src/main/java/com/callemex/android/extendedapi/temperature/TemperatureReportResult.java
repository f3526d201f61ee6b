package com.callemex.android.extendedapi.temperature;

import com.meituan.msi.annotations.MsiSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * getThermalRecord's answer: when recording started and ended, and the samples taken between.
 */
@MsiSupport
public class TemperatureReportResult {
    public long startTime;
    public long endTime;
    public List<TemperatureDataBean> temperatures;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Copies the samples, since the reporter clears its own list once the answer is sent. */
    public void setTemperatures(List<TemperatureDataBean> temperatures) {
        this.temperatures = new ArrayList<>(temperatures);
    }
}

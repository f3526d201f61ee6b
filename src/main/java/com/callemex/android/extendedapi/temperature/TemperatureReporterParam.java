/*
 * Holds the sampler's recording settings, with defaults of one sample per second and a 7200-sample
 * buffer, and formats them as text for logging.
 */
package com.callemex.android.extendedapi.temperature;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiSupport;

import java.text.MessageFormat;

@MsiSupport
public class TemperatureReporterParam {

    /**
     * 最多保存的数据量，超出时抹去最早期的数据，按默认获取频率约对应2个小时
     */
    public int maxCapacity = 7200;

    /**
     * 获取间隔(毫秒)，默认1s一次
     */
    public int fetchInterval = 1000;

    @NonNull
    @Override
    public String toString() {
        return MessageFormat.format("TemperatureReporterParam=>fetchInterval={0}, maxCapacity={1}", fetchInterval, maxCapacity);
    }
}

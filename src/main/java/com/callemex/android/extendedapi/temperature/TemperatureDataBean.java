package com.callemex.android.extendedapi.temperature;

import com.meituan.msi.annotations.MsiSupport;

/**
 * One sample of startThermalRecord: CPU, GPU and battery temperatures (degrees Celsius) and whether
 * the device was charging.
 */
@MsiSupport
public class TemperatureDataBean {
    public Float cpu;
    public Float gpu;
    public Float battery;
    public boolean charging;
}

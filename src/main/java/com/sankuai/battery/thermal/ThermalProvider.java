/*
 * Contract for a pluggable thermal source; ThermalManager calls init on the discovered provider
 * before answering any query through isThrottled or getEfficiency.
 */
package com.sankuai.battery.thermal;

public interface ThermalProvider {

    void init();

    boolean isThrottled();

    EnergyEfficiency getEfficiency();
}

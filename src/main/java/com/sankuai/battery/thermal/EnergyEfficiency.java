/*
 * Efficiency levels with int codes: negative codes mark unsupported or unknown, and 0 to 2 rank
 * low to high.
 */
package com.sankuai.battery.thermal;

public enum EnergyEfficiency {
    NOT_SUPPORTED(-2),
    UNKNOWN(-1),
    LOW(0),
    MEDIUM(1),
    HIGH(2);

    public final int value;

    EnergyEfficiency(int value){
        this.value=value;
    }
}

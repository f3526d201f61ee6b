/*
 * Turns a position keyword into a FlexPosition whose YogaPositionType is read through
 * getPositionType.
 */
package com.sankuai.waimai.mach.model.value;

import com.facebook.yoga.YogaPositionType;

public enum FlexPosition {
    RELATIVE("relative", YogaPositionType.RELATIVE),
    ABSOLUTE("absolute", YogaPositionType.ABSOLUTE);

    String name;
    YogaPositionType positionType;

    FlexPosition(String name, YogaPositionType positionType) {
        this.name = name;
        this.positionType = positionType;
    }

    /**
     * Only "absolute" gives ABSOLUTE; "relative" and every other non-null string fall through to
     * RELATIVE, while null throws NullPointerException.
     */
    public static FlexPosition fromString(String name) {
        switch (name) {
            case "absolute":
                return ABSOLUTE;
            case "relative":
            default:
                return RELATIVE;
        }
    }

    public YogaPositionType getPositionType() {
        return positionType;
    }
}

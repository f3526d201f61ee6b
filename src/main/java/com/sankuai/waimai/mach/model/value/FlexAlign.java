/*
 * Converts flex alignment keywords from layout data into Yoga's YogaAlign values: fromString picks
 * a constant from a keyword and getValue hands the paired YogaAlign to the layout engine.
 */
package com.sankuai.waimai.mach.model.value;

import com.facebook.yoga.YogaAlign;

public enum FlexAlign {
    flex_start("flex-start", YogaAlign.FLEX_START),
    flex_end("flex-end", YogaAlign.FLEX_END),
    stretch("stretch", YogaAlign.STRETCH),
    center("center", YogaAlign.CENTER),
    space_between("space-between", YogaAlign.SPACE_BETWEEN),
    space_around("space-around", YogaAlign.SPACE_AROUND),
    base_line("base_line", YogaAlign.BASELINE);
    String name;
    YogaAlign value;

    FlexAlign(String name, YogaAlign value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Matches the literal strings in this switch rather than the name field, so "baseline" yields
     * base_line; any unknown keyword falls back to stretch, and a null name throws
     * NullPointerException from the switch.
     */
    public static FlexAlign fromString(String name) {
        switch (name) {
            case "flex-start":
                return FlexAlign.flex_start;
            case "flex-end":
                return FlexAlign.flex_end;
            case "stretch":
                return FlexAlign.stretch;
            case "center":
                return FlexAlign.center;
            case "space-between":
                return FlexAlign.space_between;
            case "space-around":
                return FlexAlign.space_around;
            case "baseline":
                return FlexAlign.base_line;
            default:
                return FlexAlign.stretch;
        }
    }

    public YogaAlign getValue() {
        return value;
    }
}

package com.sankuai.waimai.mach.text;

/**
 * Defines how text is aligned.
 */
public enum TextAlignment {
    /**
     * Declaration order fixes ordinal(); add new constants at the end to keep existing ordinals.
     */
    TEXT_START,
    TEXT_END,
    CENTER,
    LAYOUT_START,
    LAYOUT_END,
    LEFT,
    RIGHT
}

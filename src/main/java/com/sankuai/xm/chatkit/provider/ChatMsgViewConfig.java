package com.sankuai.xm.chatkit.provider;

/** How a row is laid out: its side (style 0 left, 4 right), extra flags, layout type and variant. */
public class ChatMsgViewConfig {
    private final int style;
    private final int extra;
    private final int layoutType;
    private final int variant;

    public ChatMsgViewConfig(int style, int extra, int layoutType, int variant) {
        this.style = style;
        this.extra = extra;
        this.layoutType = layoutType;
        this.variant = variant;
    }

    public int getStyle() {
        return style;
    }

    public int getExtra() {
        return extra;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getVariant() {
        return variant;
    }
}

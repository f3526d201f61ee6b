package com.sankuai.xm.chatkit.widget.shape;

/** The outline of a message bubble: its side (the tail's side) and its border and corners. */
public class Shape {
    private boolean leftSide;
    private ShapeStyle style = new ShapeStyle();

    public static class ShapeStyle {
        public float borderWidth;
        public float cornerRadius;
        public int borderColor;
    }

    public void setLeftSide(boolean leftSide) {
        this.leftSide = leftSide;
    }

    public boolean isLeftSide() {
        return leftSide;
    }

    public void setStyle(ShapeStyle style) {
        this.style = style;
    }

    public ShapeStyle getStyle() {
        return style;
    }
}

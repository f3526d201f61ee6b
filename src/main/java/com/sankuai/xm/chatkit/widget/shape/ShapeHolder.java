package com.sankuai.xm.chatkit.widget.shape;

/** A view drawn in a bubble shape. */
public interface ShapeHolder {
    void setShape(Shape shape);
}

/*
 * Gives layer placement an integer code. The deprecated constants reuse the newer codes, so Auto
 * and SymbolUnder both map to 0, and Order2D and SymbolAbove both map to 1.
 */
package com.sankuai.meituan.mapsdk.core.render.model;

public enum LayerOrderType {
    //以下已废弃
    @Deprecated
    Auto(0),

    //瓦片层，背景层
    @Deprecated
    Order2D(1),

    //建筑物层
    @Deprecated
    Order3D(100),

    //文字标注层
    @Deprecated
    OrderSymbol(200),

    //建议用以下这一组
    //在文字标注层之下
    SymbolUnder(0),

    //在文字标注层之上
    SymbolAbove(1);

    LayerOrderType(int loadTaskType) {
        this.value = loadTaskType;
    }

    public int getValue() {
        return value;
    }

    public int value;
}

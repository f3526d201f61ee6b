/*
 * Pairs each effect kind with a string name and an int code, and maps a name back to its code.
 */
package com.meituan.elsa.constants;

/**
 * 动效类型
 */
public enum EffectType {

    /**
     * 0 空
     * 1 形变
     * 2 美颜
     * 3 美妆
     * 4 基础滤镜
     * 5 滤镜
     * 6 动图
     */

    NoneEffect("none", 0),
    TransformEffect("TransformEffect", 1),
    BeautyEffect("beautyEffect", 2),
    MakeupEffect("makeupEffect", 3),
    BaseFilterEffect("baseFilterEffect", 4),
    FilterEffect("filterEffect", 5),
    AnimateEffect("animateEffect", 6),
    DeformedEffect("deformedEffect", 7),
    RemoteEffect("RemoteEffect", 8);

    private String name;
    private int code;

    private EffectType(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Matches against the stored name, case-sensitively, not the constant name: "beautyEffect"
     * gives 2, "BeautyEffect" gives 0. Unknown or null names also give 0, the same as NoneEffect.
     */
    public static int getCodeByName(String name) {
        for (EffectType c : EffectType.values()) {
            if (c.name.equals(name)) {
                return c.code;
            }
        }
        return 0;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

}

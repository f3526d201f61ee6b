/*
 * Input that chooses a screen visual effect, limited to none or hidden, with none as the default.
 */
package com.meituan.msi.api.screen;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class VisualEffectParam {

    /**
     * The allowed-values list and the default both reuse these constants, so the two stay in step.
     */
    public static final String VISUAL_EFFECT_NONE = "none";
    public static final String VISUAL_EFFECT_HIDDEN = "hidden";

    /**
     * none 无效果；hidden 禁止截屏和录屏
     */
    @MsiParamChecker(in = {VISUAL_EFFECT_NONE, VISUAL_EFFECT_HIDDEN})
    public String visualEffect = VISUAL_EFFECT_NONE;
}

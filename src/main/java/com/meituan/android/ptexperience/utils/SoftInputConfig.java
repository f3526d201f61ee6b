/*
 * Decides, once per process, whether the feedback popup may replace the window's soft input mode.
 * The answer is read from the "survey_soft_input_mode_switch" Horn cache and kept in static
 * fields.
 */
package com.meituan.android.ptexperience.utils;

import com.meituan.android.common.horn.Horn;
import com.sankuai.common.utils.JsonUtils;

public final class SoftInputConfig {
    public static boolean softInputModeSwitchEnabled = true;
    public static boolean softInputModeSwitchLoaded = false;

    /**
     * 弹层显示时，是否替换window的软键盘输入模式
     * @return false时不替换，保持原模式
     */
    public static boolean isSoftInputModeSwitchEnabled() {
        if (!softInputModeSwitchLoaded) {
            // A missing config or a missing "enable" key yields true. Because the loaded flag is
            // set afterwards, later calls skip the parse and return the cached value.
            softInputModeSwitchEnabled = JsonUtils.getBoolean(
                    JsonUtils.parseJsonObject(Horn.accessCache("survey_soft_input_mode_switch")), "enable", true);
            softInputModeSwitchLoaded = true;
        }
        return softInputModeSwitchEnabled;
    }
}

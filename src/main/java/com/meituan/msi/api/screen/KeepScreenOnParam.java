/*
 * Input that sets whether the screen stays on; the flag is declared required.
 */
package com.meituan.msi.api.screen;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class KeepScreenOnParam {

    @MsiParamChecker(required = true)
    public boolean keepScreenOn;//必填 使屏幕常亮
}

/*
 * Input for opening another mini program: a required ID, an optional target path and an int
 * version type.
 */
package com.meituan.msi.api.router;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OpenWxMiniProgramParam {
    @MsiParamChecker(required = true)
    public String miniProgramId;   // 小程序 ID
    public String path;          // 跳转路径
    public int type;                //打开小程序的版本类型
}

/*
 * Input for saving the image at filePath, which is required, with an optional _mt block that holds
 * a sceneToken.
 */
package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class saveImageApiParam {
    public MtParam _mt;
    @MsiParamChecker(required = true)
    public String filePath;

    @MsiSupport
    public static class MtParam {
        public String sceneToken;
    }
}

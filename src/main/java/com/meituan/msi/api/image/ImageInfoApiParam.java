/*
 * A required src that getImageInfo resolves through the file provider to a local file.
 */
package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

/** getImageInfo: the image's path. */
@MsiSupport
public class ImageInfoApiParam {
    @MsiParamChecker(required = true)
    public String src;
}

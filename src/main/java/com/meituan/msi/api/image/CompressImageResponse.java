/*
 * Result of an image compression: the temporary file path and its size.
 */
package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class CompressImageResponse {
    public String tempFilePath;
    public long size;
}

package com.meituan.msi.api.font;

import com.meituan.msi.annotations.MsiSupport;

/** Whether the font is loaded ("loaded") or failed ("error"). */
@MsiSupport
public class FontFaceResponse {
    public String status;
}

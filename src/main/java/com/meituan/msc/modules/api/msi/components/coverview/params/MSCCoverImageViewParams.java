package com.meituan.msc.modules.api.msi.components.coverview.params;

/** The arguments of "coverImageView": the image's file path and whether touches pass to the page. */
public class MSCCoverImageViewParams {
    public String iconPath;
    public Boolean isPassThrough;
}

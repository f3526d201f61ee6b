package com.meituan.msc.modules.api.msi.components.coverview.params;

/** The arguments of "coverScrollView": where its content is scrolled to (px), and whether touches pass to the page. */
public class MSCCoverScrollParams {
    public Integer scrollTop;
    public Integer scrollLeft;
    public Boolean isPassThrough;
}

package com.meituan.msc.modules.api.msi.components.coverview.params;

/** The arguments of "coverTextView": its text, colour (#rrggbb) and size (dp), and whether touches pass to the page. */
public class MSCCoverTextViewParams {
    public String text;
    public String color;
    public Float fontSize;
    public Boolean isPassThrough;
}

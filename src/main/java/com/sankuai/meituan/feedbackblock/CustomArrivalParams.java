package com.sankuai.meituan.feedbackblock;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Arguments of the reportArrival MSI API: the page that arrived, when, and its extra dimensions.
 */
@MsiSupport
public class CustomArrivalParams {
    public String pageId;

    /** A non-positive value means now. */
    public long timeStamp;

    /** A JSON object (read as a Map) of dimensions reported with the arrival. */
    public Object dimensions;
}

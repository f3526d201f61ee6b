package com.meituan.msi.api.swimlane;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The url asked about.
 */
@MsiSupport
public class GetSwimlaneRequest {
    public String url;
}

package com.meituan.msi.api.swimlane;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The url the request goes to.
 */
@MsiSupport
public class GetSwimlaneResponse {
    public String url;
}

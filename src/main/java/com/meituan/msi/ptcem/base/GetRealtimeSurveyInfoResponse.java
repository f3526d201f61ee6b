/*
 * Result of getRealtimeSurveyInfo, holding the survey details as one string.
 */
package com.meituan.msi.ptcem.base;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class GetRealtimeSurveyInfoResponse {

    /**
     * 问卷详情数据
     */
    public String realtimeSurveyInfo;
}

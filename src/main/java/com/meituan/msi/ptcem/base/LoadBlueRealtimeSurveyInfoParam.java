/*
 * Request for loadBlueRealtimeSurveyInfo, with the same two required fields, customer id and
 * entrance channel, as the survey-info request.
 */
package com.meituan.msi.ptcem.base;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class LoadBlueRealtimeSurveyInfoParam {

    /**
     * 客户id
     */
    @MsiParamChecker(required = true)
    public String cid;

    /**
     * 问卷唤起渠道
     */
    @MsiParamChecker(required = true)
    public String entranceSource;

}

/*
 * Request for getRealtimeSurveyInfo; the customer id and entrance channel are both marked required
 * for the parameter checker.
 */
package com.meituan.msi.ptcem.base;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class GetRealtimeSurveyInfoParam {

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

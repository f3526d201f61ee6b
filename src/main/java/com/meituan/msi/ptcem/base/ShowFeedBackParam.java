/*
 * Request for showFeedBack: the customer id, the number of stars tapped, the original and detailed
 * survey data as strings, and the entrance channel, each marked required for the parameter
 * checker.
 */
package com.meituan.msi.ptcem.base;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ShowFeedBackParam {

    /**
     * 客户id
     */
    @MsiParamChecker(required = true)
    public String cid;

    /**
     * 点中的星星个数
     */
    @MsiParamChecker(required = true)
    public int index;

    /**
     * 原始问卷数据
     */
    @MsiParamChecker(required = true)
    public String originSurveyData;

    /**
     * 问卷详情数据
     */
    @MsiParamChecker(required = true)
    public String sourceSurveyInfo;

    /**
     * 问卷唤起渠道
     */
    @MsiParamChecker(required = true)
    public String entranceSource;

}

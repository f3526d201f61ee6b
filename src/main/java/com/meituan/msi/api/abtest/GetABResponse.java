package com.meituan.msi.api.abtest;

import com.meituan.msi.annotations.MsiSupport;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyExtraBean;

import java.util.Map;

/** The strategy key of the experiment ("" when none), and its extra parameters. */
@MsiSupport
public class GetABResponse {
    public String data;
    public Map<String, ABTestStrategyExtraBean> extra;
}

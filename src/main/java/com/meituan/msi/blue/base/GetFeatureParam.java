package com.meituan.msi.blue.base;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/** Asks for features: one config (featureName, needRealTimeProduce) each, and the page's own inputs. */
@MsiSupport
public class GetFeatureParam {
    public List<Object> configList;
    public Object jsFeatureParam;
}

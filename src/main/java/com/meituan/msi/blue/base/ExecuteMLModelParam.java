package com.meituan.msi.blue.base;

import com.meituan.msi.annotations.MsiSupport;

/** Runs an on-device model: the model bundle, its input features and the outputs wanted. */
@MsiSupport
public class ExecuteMLModelParam {
    public String bundleName;
    public Object jsFeatureParam;
    public Object outFeature;
}

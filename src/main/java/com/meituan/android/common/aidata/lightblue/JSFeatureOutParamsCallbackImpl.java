/*
 * Implements FeatureSet by passing each out-params lookup by module name to an IJSFeatureOutParams
 * delegate set later.
 */
package com.meituan.android.common.aidata.lightblue;

import com.meituan.android.common.aidata.feature.FeatureSet;

import org.json.JSONObject;

public class JSFeatureOutParamsCallbackImpl implements FeatureSet {

    private IJSFeatureOutParams mJSFeatureOutParams;

    @Override
    public JSONObject getOutParams(String moduleName) {
        if (mJSFeatureOutParams != null) {
            return mJSFeatureOutParams.getOutParams(moduleName);
        }
        // Without a delegate, every module reports no out-params.
        return null;
    }

    public void setJSFeatureOutParams(IJSFeatureOutParams jsFeatureOutParams) {
        mJSFeatureOutParams = jsFeatureOutParams;
    }
}

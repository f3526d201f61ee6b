/*
 * Carries a list of feature requests and a JSON parameter object; the list starts empty rather
 * than null, so callers can add to it directly.
 */
package com.meituan.android.common.aidata.msi;

import com.meituan.android.common.aidata.feature.FeatureRequest;
import com.meituan.msi.annotations.MsiSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@MsiSupport
public class FeatureRequestBean {
    public List<FeatureRequest> featureRequests = new ArrayList<>();
    public JSONObject jsFeatureParam;
}

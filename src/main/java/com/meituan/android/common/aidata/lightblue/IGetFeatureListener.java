package com.meituan.android.common.aidata.lightblue;

/** Receives the result of a feature query as a JSON string, or its failure. */
public interface IGetFeatureListener {
    void onSuccess(String result);

    void onFailed(Exception e);
}

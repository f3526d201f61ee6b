package com.sankuai.waimai.alita.core.mlmodel.predictor;

import androidx.annotation.Nullable;

/** Told the outcome of a model prediction. */
public interface WebViewProgressView {
    void onSuccess(@Nullable Object result);

    void onFailed(@Nullable Exception e);
}

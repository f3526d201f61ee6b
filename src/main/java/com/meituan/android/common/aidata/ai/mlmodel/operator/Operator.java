/*
 * Contract for one pipeline step: prepare receives the inference context, execute runs on the
 * features with a parsed config, and getInputNames may return null.
 */
package com.meituan.android.common.aidata.ai.mlmodel.operator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.mlmodel.MLContext;

import java.util.List;

public interface Operator {
    void prepare(MLContext context);
    void execute(@NonNull  Object features, @NonNull OperatorConfig config, @Nullable WebViewPageContext webViewPageContext);
    @Nullable
    List<String> getInputNames();
}

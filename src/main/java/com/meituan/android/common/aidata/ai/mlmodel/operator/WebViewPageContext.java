package com.meituan.android.common.aidata.ai.mlmodel.operator;

/** The callback an operator reports its output through. */
public interface WebViewPageContext extends OperatorCallback {
}

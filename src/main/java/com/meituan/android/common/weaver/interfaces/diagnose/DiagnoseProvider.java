package com.meituan.android.common.weaver.interfaces.diagnose;

/**
 * Hands the first-screen monitor the logger its page diagnoses are written with.
 */
public interface DiagnoseProvider {
    DiagnoseLogger getDiagnoseLogger();
}

package com.meituan.android.ptexperience.callback;

/** Told when a survey view has been laid out (SurveyView keeps none). */
public interface LoadViewCallback {
}

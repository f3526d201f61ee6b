package com.meituan.android.ptexperience.callback;

/** Told when a survey view's data has loaded (SurveyView keeps none). */
public interface LoadDataCallback {
}

package com.meituan.android.ptexperience.view.menu;

import com.google.gson.JsonObject;

/** A question view whose answer SurveyFlow collects; null when there is nothing to send. */
public interface AnswerView {
    JsonObject getAnswerJsonObject();
}

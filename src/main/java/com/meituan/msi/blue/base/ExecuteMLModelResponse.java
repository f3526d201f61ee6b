package com.meituan.msi.blue.base;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of blue executeMLModel: the model's prediction as JSON.
 */
@MsiSupport
public class ExecuteMLModelResponse {
    public JsonObject modelResult;
}

package com.sankuai.waimai.alita.core.mlmodel.operator;

import androidx.annotation.Nullable;

import java.util.List;

/** Told the numbers a feature's preprocessing produced, or why it failed. */
public interface OperatorCallback {
    void onSuccess(@Nullable List<Number> result);

    void onFailed(@Nullable Exception e);
}

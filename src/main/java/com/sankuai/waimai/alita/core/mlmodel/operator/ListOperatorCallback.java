package com.sankuai.waimai.alita.core.mlmodel.operator;

import androidx.annotation.Nullable;

import java.util.List;

/** Told the output of one operator step, or why it failed. */
public interface ListOperatorCallback {
    void onSuccess(@Nullable List<Object> result);

    void onFailed(@Nullable Exception e);
}

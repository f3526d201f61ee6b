package com.sankuai.waimai.alita.core.mlmodel.operator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** Runs the operators it names on a feature value. */
public interface OperatorProducer {
    @Nullable
    List<String> getOpNames();

    void operate(@NonNull Object feature, @NonNull Operator operator, @Nullable ListOperatorCallback callback);
}

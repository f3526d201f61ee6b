/*
 * Checks and sizes the numeric output of one configured feature before passing it on. A null list,
 * or one holding anything other than Number, is turned into onFailed, which logs the config name
 * and reports through notifyFailed. A valid list is padded or cut to config.getOutSize() and
 * reported through notifySuccess on the stored executor.
 */
package com.sankuai.waimai.alita.core.mlmodel.preprocess;

import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.base.util.LogFormatUtils;
import com.sankuai.waimai.alita.core.mlmodel.operator.OperatorCallback;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;

import java.util.List;
import java.util.concurrent.Executor;

public final class FeatureProcessListener implements OperatorCallback {

    public final FeaturePreprocessor preprocessor;

    public final AlitaMLFeatureProcessConfig config;

    public final Executor executor;

    public final OperatorCallback callback;

    public FeatureProcessListener(FeaturePreprocessor preprocessor, AlitaMLFeatureProcessConfig config, Executor executor, OperatorCallback callback) {
        this.preprocessor = preprocessor;
        this.config = config;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void onFailed(@Nullable Exception e) {
        AlitaLogger.info("AlitaMLFeatureProcessHelper.processOneFeature(): process failed", ", alias = ", config.getName(), ", e = ", LogFormatUtils.exceptionToString(e));
        preprocessor.notifyFailed(executor, callback, e);
    }

    @Override
    public final void onSuccess(@Nullable List<Number> first) {
        if (first == null) {
            onFailed(new Exception("result is null"));
            return;
        }
        if (!preprocessor.containsOnly(first, Number.class)) {
            onFailed(new Exception("result type is not Number"));
            return;
        }
        // Pad with zeros or truncate to the configured output size
        List<Number> numberList = first;
        int outSize = config.getOutSize();
        int length = numberList.size();
        // With outSize 5 and 3 values, two zeros are appended to the received list itself. With
        // outSize 2 and 3 values, a view of the first two values is passed on instead. Equal sizes
        // take the subList branch and keep every value.
        if (outSize > length) {
            for (int i = 0, size = config.getOutSize() - length; i < size; i++) {
                numberList.add(0);
            }
        } else {
            numberList = numberList.subList(0, outSize);
        }
        AlitaLogger.info("AlitaMLFeatureProcessHelper.processOneFeature(): process success", ", alias = ", config.getName(), ", result = ", LogFormatUtils.listToString(numberList));
        preprocessor.notifySuccess(executor, callback, numberList);
    }
}

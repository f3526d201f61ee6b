package com.sankuai.waimai.alita.core.mlmodel.predictor.task;

import com.sankuai.waimai.alita.bundle.model.AlitaBundle;
import com.sankuai.waimai.alita.core.mlmodel.predictor.WebViewProgressView;

import java.util.List;
import java.util.Map;

/** A model interpreter that runs one batch of samples and tells the outputs by output name. */
public interface PredictTask {
    void predict(AlitaBundle bundle, Map<String, List<Number>> batch, List<String> outputNames,
                 List<String> inputNames, WebViewProgressView callback);
}

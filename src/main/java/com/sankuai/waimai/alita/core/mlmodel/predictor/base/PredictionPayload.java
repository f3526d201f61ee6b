package com.sankuai.waimai.alita.core.mlmodel.predictor.base;

import java.util.List;
import java.util.Map;

/** One prediction request: the model bundle and its samples' features. */
public class PredictionPayload {
    public String bundleId;
    public List<Map<String, List<Number>>> features;
}

package com.sankuai.waimai.alita.core.mlmodel.predictor;

import com.sankuai.waimai.alita.core.mlmodel.predictor.base.PredictionPayload;

/** Where prediction requests go. */
public interface PredictionService {

    /** Hands one prediction request on. */
    interface PredictionDispatcher {
        void dispatch(PredictionPayload payload);
    }
}

/*
 * Wraps a dispatcher and its payload as a Runnable so that one dispatch can be handed to a thread
 * or executor; run passes the stored payload to dispatch.
 */
package com.sankuai.waimai.alita.core.mlmodel.predictor;

import com.sankuai.waimai.alita.core.mlmodel.predictor.base.PredictionPayload;

public final class PredictionDispatchRunnable implements Runnable {

    public final PredictionService.PredictionDispatcher dispatcher;
    public final PredictionPayload payload;

    public PredictionDispatchRunnable(PredictionService.PredictionDispatcher dispatcher, PredictionPayload payload) {
        this.dispatcher = dispatcher;
        this.payload = payload;
    }

    @Override
    public final void run() {
        dispatcher.dispatch(payload);
    }
}

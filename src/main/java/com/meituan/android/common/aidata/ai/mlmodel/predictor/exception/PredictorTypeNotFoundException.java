/*
 * An error with the code "predictor_type_not_found" whose message names the model type that no
 * runtime runs.
 */
package com.meituan.android.common.aidata.ai.mlmodel.predictor.exception;

import com.meituan.android.common.aidata.raptoruploader.BlueException;

/** No registered model runtime runs the bundle's model type. */
public class PredictorTypeNotFoundException extends BlueException {
    public PredictorTypeNotFoundException() {
        // Passes null, so the message ends with the text "null".
        this(null);
    }

    public PredictorTypeNotFoundException(String modelType) {
        super("no predictor for model type: " + modelType, "predictor_type_not_found");
    }
}

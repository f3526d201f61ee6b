/*
 * Checks that prediction samples agree in shape before they are batched, throwing a plain
 * Exception that names the reason at the first mismatch.
 */
package com.sankuai.waimai.alita.core.mlmodel.predictor;

import java.util.List;
import java.util.Map;

public final class FeatureValidator {
    /** Samples must exist, and every sample must have the first one's inputs with the same sizes. */
    public static void validate(List<Map<String, List<Number>>> samples) throws Exception {
        if (samples == null || samples.isEmpty()) {
            throw new Exception("feature is empty");
        }
        Map<String, List<Number>> first = samples.get(0);
        // The loop checks the first sample against itself first, so a null list in it fails below
        // before any later sample calls size on it.
        for (Map<String, List<Number>> sample : samples) {
            if (sample == null || !sample.keySet().equals(first.keySet())) {
                throw new Exception("samples have different features");
            }
            for (Map.Entry<String, List<Number>> entry : sample.entrySet()) {
                // Example: with a first sample of {a:[1,2]}, a later sample {a:[3]} fails here; an
                // equal key set was already required above.
                if (entry.getValue() == null || entry.getValue().size() != first.get(entry.getKey()).size()) {
                    throw new Exception("feature " + entry.getKey() + " has different sizes");
                }
            }
        }
    }
}

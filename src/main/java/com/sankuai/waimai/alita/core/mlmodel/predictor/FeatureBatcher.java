package com.sankuai.waimai.alita.core.mlmodel.predictor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Groups samples into the model's batches: one map per batch, each input's samples concatenated. */
public class FeatureBatcher {

    /** A sample of zeros shaped like the given one, to fill the last batch. */
    public Map<String, List<Number>> createPaddingSample(Map<String, List<Number>> sample) {
        Map<String, List<Number>> padding = new HashMap<>();
        for (Map.Entry<String, List<Number>> entry : sample.entrySet()) {
            padding.put(entry.getKey(), new ArrayList<Number>(Collections.nCopies(entry.getValue().size(), 0)));
        }
        return padding;
    }

    /** Splits the samples into batches of batchSize; null when they do not fill whole batches. */
    public static List<Map<String, List<Number>>> splitIntoBatches(FeatureBatcher batcher,
                                                                 List<Map<String, List<Number>>> samples, int batchSize) {
        if (samples == null || batchSize <= 0 || samples.size() % batchSize != 0) {
            return null;
        }
        List<Map<String, List<Number>>> batches = new ArrayList<>();
        for (int start = 0; start < samples.size(); start += batchSize) {
            Map<String, List<Number>> batch = new HashMap<>();
            for (Map<String, List<Number>> sample : samples.subList(start, start + batchSize)) {
                for (Map.Entry<String, List<Number>> entry : sample.entrySet()) {
                    List<Number> values = batch.get(entry.getKey());
                    if (values == null) {
                        values = new ArrayList<>();
                        batch.put(entry.getKey(), values);
                    }
                    values.addAll(entry.getValue());
                }
            }
            batches.add(batch);
        }
        return batches;
    }
}

/*
 * Turns feature values into model input tensors. parse walks the declared inputs in order, takes
 * each input's values from the input map or, failing that, the extra JSON, flattens nested arrays
 * into one list of numbers and checks the count against the shape. Each tensor then holds ints for
 * INT32 and floats otherwise. A missing feature, a non-numeric value, malformed extra JSON or a
 * size mismatch stops the whole parse with a TensorParseException.
 */
package com.meituan.android.common.aidata.ai.mlmodel.predictor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.DataType;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.FeatureInputs;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.TensorData;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.exception.TensorParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Builds a model's input tensors from the feature values. */
public final class AiTensorParser {

    /**
     * One tensor per model input, in input order: its values come from the input map, else from
     * the JSON object of extra inputs, flattened; their count must fill the input's shape.
     */
    @NonNull
    public static List<TensorData> parse(@NonNull Map<String, JSONArray> inputMap,
                                         @Nullable List<FeatureInputs.Feature> inputs,
                                         @Nullable String inputJson) throws TensorParseException {
        List<TensorData> tensors = new ArrayList<>();
        // No declared inputs gives an empty list, and the extra JSON is then not parsed at all.
        if (inputs == null) {
            return tensors;
        }
        JSONObject extra = null;
        // The extra JSON is parsed once, before the loop; an empty or null string just leaves no
        // fallback, while malformed text fails the whole call with no tensor name.
        if (!TextUtils.isEmpty(inputJson)) {
            try {
                extra = new JSONObject(inputJson);
            } catch (Exception e) {
                throw new TensorParseException(null, "input json is invalid: " + e.getMessage());
            }
        }
        for (FeatureInputs.Feature input : inputs) {
            JSONArray values = inputMap.get(input.name);
            // The input map wins over the extra JSON; optJSONArray gives null both for a missing
            // key and for a value that is not an array, and both end as feature not found.
            if (values == null && extra != null) {
                values = extra.optJSONArray(input.name);
            }
            if (values == null) {
                throw new TensorParseException(input.name, "feature not found: " + input.name);
            }
            List<Number> flat = new ArrayList<>();
            flatten(input.name, values, flat);
            // Without a declared shape the input becomes one row of all its values: 3 values give
            // shape {1, 3}, which always passes the size check.
            int[] shape = input.shape != null ? input.shape : new int[]{1, flat.size()};
            // The product of the dimensions must equal the value count: shape {2, 3} needs 6
            // values, so 5 fail. An empty shape array gives a product of 1, and any zero dimension
            // gives 0.
            int size = 1;
            for (int dim : shape) {
                size *= dim;
            }
            if (size != flat.size()) {
                throw new TensorParseException(input.name, "feature " + input.name + " has " + flat.size()
                        + " values, its shape takes " + size);
            }
            TensorData tensor = new TensorData();
            tensor.setName(input.name);
            tensor.setShape(shape);
            // Only INT32 gives an int list; FLOAT32 and a null data type both give floats.
            // intValue truncates, so 2.7 becomes 2.
            if (input.dataType == DataType.INT32) {
                List<Integer> ints = new ArrayList<>();
                for (Number n : flat) {
                    ints.add(n.intValue());
                }
                tensor.setIntList(ints);
            } else {
                List<Float> floats = new ArrayList<>();
                for (Number n : flat) {
                    floats.add(n.floatValue());
                }
                tensor.setFloatList(floats);
            }
            tensors.add(tensor);
        }
        return tensors;
    }

    /**
     * Depth-first, so [[1,2],[3]] becomes 1, 2, 3 in that order; any depth and uneven lengths are
     * accepted, as only the total count is checked afterwards. A JSON null, a string such as "3"
     * or a boolean fails.
     */
    private static void flatten(String name, JSONArray array, List<Number> out) throws TensorParseException {
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item instanceof JSONArray) {
                flatten(name, (JSONArray) item, out);
            } else if (item instanceof Number) {
                out.add((Number) item);
            } else {
                throw new TensorParseException(name, "feature " + name + " holds a value that is no number: " + item);
            }
        }
    }
}

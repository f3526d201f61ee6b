package com.sankuai.waimai.alita.core.mlmodel.operator;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** One preprocessing step of a feature: the operator's name and its parameters, in order. */
public final class Operator {
    public String name;
    public ArrayList<Object> params;

    /** Reads {"opName": ..., "opParams": [...]}; without opParams the operator has no params. */
    @NonNull
    public static Operator fromJson(@NonNull JSONObject json) {
        Operator operator = new Operator();
        operator.name = json.optString("opName");
        JSONArray array = json.optJSONArray("opParams");
        if (array != null) {
            operator.params = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                operator.params.add(array.opt(i));
            }
        }
        return operator;
    }
}

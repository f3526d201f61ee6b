package com.meituan.android.common.aidata.cep;

import org.json.JSONObject;

/** A match of a CEP rule: the value the rule returns for it. */
public class CepEvent {
    public final JSONObject returnValue;

    public CepEvent(JSONObject returnValue) {
        this.returnValue = returnValue;
    }

    public JSONObject getReturnValue() {
        return returnValue;
    }
}

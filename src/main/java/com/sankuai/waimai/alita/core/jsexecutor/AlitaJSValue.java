package com.sankuai.waimai.alita.core.jsexecutor;

/** A value a script returned, read as text. */
public final class AlitaJSValue {
    private final Object value;

    public AlitaJSValue(Object value) {
        this.value = value;
    }

    public String stringValue() {
        return value == null ? null : String.valueOf(value);
    }
}

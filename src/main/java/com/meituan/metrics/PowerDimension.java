/*
 * Wraps one power-consumption reading as a name, a value and a map of details, with plain getters
 * and setters and a toString printing all three.
 */
package com.meituan.metrics;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * 用于耗电量信息的封装
 */
@Keep
public class PowerDimension {
    /**
     * Transient, so serializers honouring the modifier write only value and details.
     */
    public transient String name;
    public Object value;
    public Map<String, Object> details;

    public PowerDimension(String name, Object value, Map<String, Object> details) {
        this.name = name;
        this.value = value;
        this.details = details;
    }

    public Map<String, Object> getDetails() {
        return details;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setDetails(Map<String, Object> details) {
        this.details = details;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "PowerDimension{" +
                "name='" + name + '\'' +
                ", value=" + value +
                ", details=" + details +
                '}';
    }
}

// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): one input of a model predictor, a named value of a primary or secondary kind.
package com.sankuai.waimai.alita.core.mlmodel.predictor.bean;

public final class PredictorBean {
    public enum Type { PRIMARY, SECONDARY }

    private final String name;
    private final Type type;
    private final Object primaryValue;
    private final Object secondaryValue;

    public PredictorBean(String name, Type type, Object primaryValue, Object secondaryValue) {
        this.name = name;
        this.type = type;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public Object getPrimaryValue() {
        return primaryValue;
    }

    public Object getSecondaryValue() {
        return secondaryValue;
    }
}

package com.sankuai.waimai.alita.bundle.model;

/** A loaded bundle: its name and, for an operator bundle, the operators its script runs. */
public class AlitaBundle {
    public String name;
    public OperatorConfig operatorConfig;

    public String getName() {
        return name;
    }

    public OperatorConfig getOperatorConfig() {
        return operatorConfig;
    }

    /** The operator names, comma-separated. */
    public static class OperatorConfig {
        public String opNames;

        public String getOpNameString() {
            return opNames;
        }
    }
}

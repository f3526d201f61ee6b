package com.sankuai.waimai.alita.bundle.model;

import java.util.List;

/**
 * A loaded bundle: its id, name and version and, for an operator bundle, the operators its script
 * runs, for a model bundle, its model and how the model is fed.
 */
public class AlitaBundle {
    public String bundleId;
    public String name;
    public String bundleVersion;
    public OperatorConfig operatorConfig;
    public Model model;
    public ModelConfig modelConfig;

    public String getBundleId() {
        return bundleId;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public Model getModel() {
        return model;
    }

    public ModelConfig getModelConfig() {
        return modelConfig;
    }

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

    /** The bundle's model. */
    public static class Model {
        public String version;

        public String getVersion() {
            return version;
        }
    }

    /** The model's input and output names, and how many samples go into one run. */
    public static class ModelConfig {
        public BatchConfig batchConfig = new BatchConfig();
        public List<String> inputNames;
        public List<String> outputNames;
    }

    public static class BatchConfig {
        public int batchSize;
    }
}

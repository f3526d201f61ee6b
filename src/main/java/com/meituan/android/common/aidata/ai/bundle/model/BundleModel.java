package com.meituan.android.common.aidata.ai.bundle.model;

import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.FeatureConfig;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.ModelConfig;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.PredictorBean;
import com.meituan.android.common.aidata.jsengine.instance.JsInstance;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A loaded bundle: its cached files as BundleMeta describes them and, for a model bundle, the
 * model, predictor and feature settings read from them.
 */
public class BundleModel {
    private final BundleMeta bundleMeta;
    public int status;
    public ModelConfig modelConfig;
    public PredictorInfo predictorInfo;
    public ModelInfo modelInfo;
    public FeatureInfo featureInfo;
    public FeatureConfig featureConfig;
    public final Collection<PredictorBean> predictorBeans = new ArrayList<>();
    public JsInstance jsInstance;
    public String modelData;

    public BundleModel(BundleMeta bundleMeta) {
        this.bundleMeta = bundleMeta;
    }

    public BundleMeta getBundleMeta() {
        return bundleMeta;
    }

    /** A bundle without a runnable script or model. */
    public boolean isInvalid() {
        return bundleMeta == null || !bundleMeta.isValid();
    }

    public String getName() {
        return bundleMeta != null ? bundleMeta.getName() : null;
    }

    public String getVersion() {
        return bundleMeta != null ? bundleMeta.getVersion() : null;
    }

    /** The model's name, else the bundle's. */
    public String getModelName() {
        return modelConfig != null && modelConfig.getName() != null ? modelConfig.getName() : getName();
    }

    public ModelConfig getModelConfig() {
        return modelConfig;
    }

    public PredictorInfo getPredictorInfo() {
        return predictorInfo;
    }

    public ModelInfo getModelInfo() {
        return modelInfo;
    }

    public FeatureInfo getFeatureInfo() {
        return featureInfo;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public Collection<PredictorBean> getPredictorBeans() {
        return predictorBeans;
    }

    public JsInstance getJsInstance() {
        return jsInstance;
    }

    public String getModelData() {
        return modelData;
    }

    /** The predictor the bundle declares. */
    public static class PredictorInfo {
        public String id;

        public String getId() {
            return id;
        }
    }

    /** The model the bundle carries. */
    public static class ModelInfo {
        public String code;
    }

    /** The features the model reads. */
    public static class FeatureInfo {
        public String featureKey;

        public String getFeatureKey() {
            return featureKey;
        }
    }
}

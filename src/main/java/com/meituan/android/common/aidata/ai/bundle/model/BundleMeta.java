package com.meituan.android.common.aidata.ai.bundle.model;

import android.text.TextUtils;

/**
 * One cached bundle version as its directory holds it ("name@version"): the paths of its files,
 * and the business and resource it serves.
 */
public class BundleMeta {
    public String name;
    public String version;
    public String dirPath;
    public String mainJsPath;
    public String jsConfigPath;
    public String autoPredictPath;
    public String modelPath;
    public String modelConfigPath;
    public String postProcessingPath;
    public String bizName;
    public String resourceName;

    /** A bundle needs a name, a version and something to run: a script or a model. */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(version)
                && (!TextUtils.isEmpty(mainJsPath) || !TextUtils.isEmpty(modelPath));
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getBizName() {
        return bizName;
    }

    public String getResourceName() {
        return resourceName != null ? resourceName : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setMainJsPath(String mainJsPath) {
        this.mainJsPath = mainJsPath;
    }

    public void setJsConfigPath(String jsConfigPath) {
        this.jsConfigPath = jsConfigPath;
    }

    public void setAutoPredictPath(String autoPredictPath) {
        this.autoPredictPath = autoPredictPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public void setModelConfigPath(String modelConfigPath) {
        this.modelConfigPath = modelConfigPath;
    }

    public void setPostProcessingPath(String postProcessingPath) {
        this.postProcessingPath = postProcessingPath;
    }
}

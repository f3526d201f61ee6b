/*
 * Mutable bean describing one model: its name, file path, type suffix and version, read and
 * written through plain getters and setters. Both nested annotation types have SOURCE retention
 * and no members, so they are dropped at compile time.
 */
package com.meituan.android.common.aidata.ai.mlmodel.predictor.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ModelConfig {

    // NOW：预测器
    @Retention(RetentionPolicy.SOURCE)
    public @interface AiModelType {}

    // NOW：文件类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface AiModelFileType {}

    /*
    NOW：模型名称
     */
    public String name;
    /*
    NOW：模型路径
     */
    public String path;
    /*
    NOW：模型类型，后缀
     */
    public String type;
    /*
    NOW：模型版本
     */
    public String version = "unknown";

    public final String getName() {
        return name;
    }

    public final String getPath() {
        return path;
    }

    /**
     * version reads unknown until setVersion is called, while name, path and type start null.
     */
    public final String getVersion() {
        return version;
    }

    public final String getType() {
        return type;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final void setType(String type) {
        this.type = type;
    }
}

/*
 * Carries SDK start-up settings such as ids, access tokens, camera options and logging as final
 * fields. Callers fill an ElsaInitConfigBuilder through chained setters or its public fields, then
 * call build(), which passes the builder to the private constructor that copies its values. The
 * YUV render flag is not taken from the builder and is always false.
 */
package com.meituan.elsa.bean.config;

import androidx.annotation.Keep;

/**
 * 初始化参数类
 * 参数说明如下：
 * {@link #appId} sdk应用ID；
 * {@link #businessId} 业务ID，用来标识各个业务部门（可选）；
 * {@link #isDebug} 是否是debug模式（可选）；
 * {@link #cameraToken} camera模块的授权访问token；
 * {@link #audioToken} audio模块的授权访问token；
 * {@link #cameraFacing} 模块配置，指定前置/后置摄像头
 * {@link #cameraQuality} 模块配置，摄像头采集质量
 * {@link #aspectRatioFill} 画面裁减扩展配置，设置后生效
 * {@link #enableYUVRender} 实验阶段的yuv渲染参数，固定为false
 */
@Keep
public class ElsaInitConfig {

    private final int appId;
    private final String businessId;
    private final boolean isDebug;
    private final int logLevel;
    private final boolean enableYUVRender;
    private final String cameraToken;
    private final String audioToken;
    private final int cameraFacing;
    private final int cameraQuality;
    private final boolean aspectRatioFill;

    private ElsaAlgorithmConfig algorithmConfig;

    /**
     * Copies the builder's values at call time, so later changes to the same builder do not affect
     * this instance and one builder can produce several configs.
     */
    private ElsaInitConfig(ElsaInitConfigBuilder builder) {
        this.appId = builder.appId;
        this.businessId = builder.businessId;
        this.isDebug = builder.debug;
        this.logLevel = builder.logLevel;
        // Fixed to false whatever the builder holds, so isEnableYUVRender always returns false.
        this.enableYUVRender = false;
        this.cameraToken = builder.cameraToken;
        this.audioToken = builder.audioToken;
        this.cameraFacing = builder.cameraFacing;
        this.cameraQuality = builder.cameraQuality;
        this.aspectRatioFill = builder.aspectRatioFill;
    }

    public String getAlgorithmConfigJson() {
        return "";
    }

    public int getAppId() {
        return this.appId;
    }

    public boolean getAspectRatioFill() {
        return aspectRatioFill;
    }

    public String getAudioToken() {
        return audioToken;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public int getCameraQuality() {
        return cameraQuality;
    }

    public String getCameraToken() {
        return cameraToken;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isDebug() {
        return this.isDebug;
    }

    public boolean isEnableYUVRender() {
        return this.enableYUVRender;
    }


    public static final class ElsaAlgorithmConfig {

    }

    public static final class ElsaInitConfigBuilder {

        /**
         * These fields are public, so they can be set directly as well as through the setters;
         * unset ints reach the config as 0 and unset strings as null.
         */
        public int appId;
        public String businessId;
        public boolean debug = false;

        /**
         * Log level used when setLogLevel is never called.
         */
        public int logLevel = 3;

        public String cameraToken;
        public String audioToken;
        public int cameraFacing;
        public int cameraQuality;
        public boolean aspectRatioFill;

        /**
         * Each setter returns this so calls chain, e.g. new
         * ElsaInitConfigBuilder().setAppId(1).setDebug(true).build().
         */
        public final ElsaInitConfigBuilder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Only turns the fill flag on; no setter here turns it back off, only direct assignment to
         * the public field.
         */
        public final ElsaInitConfigBuilder enableAspectRatioFill() {
            this.aspectRatioFill = true;
            return this;
        }

        public final ElsaInitConfigBuilder setAudioToken(String audioToken) {
            this.audioToken = audioToken;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a new config holding the builder's current
         * values.
         */
        public final ElsaInitConfig build() {
            return new ElsaInitConfig(this);
        }

        public final com.meituan.elsa.bean.config.ElsaInitConfig.ElsaInitConfigBuilder setBusinessId(String businessId) {
            this.businessId = businessId;
            return this;
        }

        public final com.meituan.elsa.bean.config.ElsaInitConfig.ElsaInitConfigBuilder setCameraFacing(int cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        public final com.meituan.elsa.bean.config.ElsaInitConfig.ElsaInitConfigBuilder setCameraToken(String cameraToken) {
            this.cameraToken = cameraToken;
            return this;
        }

        public final com.meituan.elsa.bean.config.ElsaInitConfig.ElsaInitConfigBuilder setCameraQuality(int cameraQuality) {
            this.cameraQuality = cameraQuality;
            return this;
        }

        public final com.meituan.elsa.bean.config.ElsaInitConfig.ElsaInitConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public final com.meituan.elsa.bean.config.ElsaInitConfig.ElsaInitConfigBuilder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

}

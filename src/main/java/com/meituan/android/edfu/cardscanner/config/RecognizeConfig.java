/*
 * Holds the parameters for a recognition run, such as card type, side, timeout, output sizing and
 * model name. Values are set on the Builder, which supplies the defaults, and build() copies them
 * into a config. The config's fields stay public and mutable afterwards. clone gives a shallow
 * copy, so reference fields such as label and extra are shared with the original.
 */
package com.meituan.android.edfu.cardscanner.config;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;

/**
 * 识别相关参数
 */
public final class RecognizeConfig implements Cloneable {
    /**
     * 卡片类型
     */
    public int type;
    /**
     * 检查卡片正反面
     */
    public int side;

    /**
     * 业务方的标记
     */
    public String label;
    /**
     * 是否启用gpu计算，默认false
     */
    public boolean useGpu;
    /**
     * 是否进行检测算法，默认为true
     */
    public boolean enableInspect;
    /**
     * 超时时间，默认120s
     */
    public long timeoutMillis;
    /**
     * 拍摄照片宽度，默认-1
     */
    public int width;
    /**
     * 拍摄照片高度，默认-1
     */
    public int height;
    /**
     * 模型名字
     */
    public String modelName;

    /**
     * 检测阈值
     */
    public int threshold;
    /**
     * 额外的参数
     */
    public Object extra;
    public String tag;
    /**
     * 输出图片压缩比例,默认80
     */
    public int quality;
    /**
     * 输出最大图片尺寸，默认：1920 * 1080
     */
    public int maxPixels;

    /**
     * Defaults to true through the Builder.
     */
    public boolean needPostProcess;
    public boolean returnInspectImage;

    /**
     * Snapshot of the builder at build() time: later builder changes do not affect this object,
     * but extra still refers to the same object the builder holds.
     */
    public RecognizeConfig(Builder builder) {
        this.type = builder.type;
        this.side = builder.side;
        this.label = builder.label;
        this.useGpu = builder.useGpu;
        this.enableInspect = builder.enableInspect;
        this.timeoutMillis = builder.timeoutMillis;
        this.width = builder.width;
        this.height = builder.height;
        this.modelName = builder.modelName;
        this.threshold = builder.threshold;
        this.extra = builder.extra;
        this.tag = builder.tag;
        this.quality = builder.quality;
        this.maxPixels = builder.maxPixels;
        this.needPostProcess = builder.needPostProcess;
    }

    /**
     * Field-by-field shallow copy from Object.clone. Because the class implements Cloneable, the
     * catch branch is not expected to run; if it did, null would be returned.
     */
    @Override
    public final Object clone() {
        RecognizeConfig config = null;
        try {
            config = (RecognizeConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            DebugLogger2.logInfo("EdfuCardScanner_", "RecognizeConfig", "clone RecognizeConfig " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return config;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    /**
     * AlbumPresenterImpl sends this value as the DETECT_CAPABILITY tag in its timing report.
     */
    public int getWidth() {
        return width;
    }

    public boolean isUseGpu() {
        return useGpu;
    }

    public int getHeight() {
        return height;
    }

    public boolean isEnableInspect() {
        return enableInspect;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * DefaultAlbumActionHandler passes this to BitmapUtils.decodeSampled as the pixel cap for
     * album images.
     */
    public int getMaxPixels() {
        return maxPixels;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public String getModelName() {
        return modelName;
    }

    public String getTag() {
        return tag;
    }

    public int getSide() {
        return side;
    }

    public boolean isNeedPostProcess() {
        return needPostProcess;
    }

    /**
     * Whether a scan result carries the inspected frame as its image; off unless the host sets it.
     */
    public boolean isReturnInspectImage() {
        return returnInspectImage;
    }

    /**
     * Mutable builder whose setters return this for chaining; build() can be called more than
     * once, and each call gives a new config.
     */
    public static final class Builder {
        public int type;
        public int side;
        public String label;
        public boolean useGpu;
        /**
         * Inspection runs unless the host turns it off.
         */
        public boolean enableInspect = true;
        /**
         * 120,000 ms, which is 120 seconds.
         */
        public long timeoutMillis = 120000;
        /**
         * -1 is the default for both width and height; a host that never sets width has -1
         * reported as DETECT_CAPABILITY.
         */
        public int width = -1;
        public int height = -1;
        public String modelName;
        public int threshold;
        public Object extra;
        public String tag;
        /**
         * Post-processing is on unless the host turns it off.
         */
        public boolean needPostProcess = true;
        /**
         * 输出图片压缩比例
         */
        public int quality = 80;
        /**
         * 输出图片最大尺寸
         */
        public int maxPixels = 2073600;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Creates a new config from the current builder values, so the builder can be changed and
         * reused afterwards.
         */
        public RecognizeConfig build() {
            return new RecognizeConfig(this);
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Also ends up as the DETECT_CAPABILITY tag in timing reports.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setUseGpu(boolean useGpu) {
            this.useGpu = useGpu;
            return this;
        }

        public Builder setEnableInspect(boolean enableInspect) {
            this.enableInspect = enableInspect;
            return this;
        }

        public Builder setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        /**
         * Caps the pixel count of decoded album images; for example, 1280 × 720 would be 921,600.
         */
        public Builder setMaxPixels(int maxPixels) {
            this.maxPixels = maxPixels;
            return this;
        }

        /**
         * Stored by reference, not copied.
         */
        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * 识别超时时间
         */
        public Builder setTimeoutMillis(int timeoutMillis) {
            // The int argument widens to long; the largest int, 2,147,483,647 ms, is just under 25
            // days.
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setTimeout(long timeout) {
            return this;
        }

        public Builder setModelName(String modelName) {
            this.modelName = modelName;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 设置检查正面还是反面
         */
        public Builder setSide(int side) {
            this.side = side;
            return this;
        }

        public Builder setNeedPostProcess(boolean needPostProcess) {
            this.needPostProcess = needPostProcess;
            return this;
        }

    }
}

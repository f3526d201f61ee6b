/*
 * Holds video recording settings built through RecordConfigBuilder, whose build() hands the
 * builder to the public constructor that copies every field. Width, height and frame rate use zero
 * as "not set", and their getters then fall back to defaults: size from resolutionLevel and frame
 * rate 30. Fields stay public and mutable after construction, so the getters always reflect the
 * current field values.
 */
package com.meituan.elsa.bean.record;

import java.io.File;
import java.util.Objects;

/**
 * 录制配置信息
 * 参数说明如下：
 * {@link #outputFile} 录制产物文件；
 * {@link #enabled} 是否开启录制；
 * {@link #scale} 录制图像的放大/缩小倍率；
 * {@link #width } 录制图像的宽；
 * {@link #height} 录制图像的高；
 * {@link #frameRate} 录制视频帧率；
 * {@link #resolutionLevel} 录制的分辨率；
 * {@link #mode} 录制模式；
 * {@link #label} 录制视频的label；
 */
public final class RecordConfig {
    public File outputFile;
    public boolean enabled;
    public float scale = 1.0F;
    public int height = 0;
    public int width = 0;
    public int frameRate = 0;
    public int resolutionLevel;

    public String label;

    public int mode = 0;

    public RecordConfig(RecordConfigBuilder builder) {
        // A null builder fails here with NullPointerException before any field is read.
        Objects.requireNonNull(builder);
        this.outputFile = builder.outputFile;
        this.enabled = builder.enabled;
        this.scale = builder.scale;
        this.width = builder.width;
        this.height = builder.height;
        this.frameRate = builder.frameRate;
        this.resolutionLevel = builder.resolutionLevel;
        this.label = builder.label;
        this.mode = builder.mode;
    }

    /**
     * Width and height resolve independently: a non-zero explicit value wins, otherwise level 4
     * gives 480, level 5 gives 1280 and any other level, including the default 0, gives 1920.
     */
    public final int getWidth() {
        if (this.width != 0) {
            return this.width;
        } else {
            if (this.resolutionLevel == 4) {
                return 480;
            } else {
                return this.resolutionLevel == 5 ? 1280 : 1920;
            }
        }
    }

    /**
     * Mirrors getWidth with 270, 720 and 1080; since each axis falls back on its own, width 720
     * with height unset at level 5 yields 720x720.
     */
    public final int getHeight() {
        if (this.height != 0) {
            return this.height;
        } else {
            if (this.resolutionLevel == 4) {
                return 270;
            } else {
                return this.resolutionLevel == 5 ? 720 : 1080;
            }
        }
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getMode() {
        return this.mode;
    }

    public final File getOutputFile() {
        return this.outputFile;
    }

    public final float getScale() {
        return this.scale;
    }

    /**
     * Zero means unset and reads as 30, so a config built with useDefaultFrameRate and one built
     * without it report the same rate.
     */
    public final int getFrameRate() {
        return this.frameRate != 0 ? this.frameRate : 30;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Builder defaults match the config's own field defaults: scale 1.0, sizes and frame rate 0,
     * mode 0.
     */
    public static final class RecordConfigBuilder {
        public File outputFile;
        public boolean enabled;
        public float scale = 1.0F;
        public int height = 0;
        public int width = 0;
        public int frameRate = 0;
        public int resolutionLevel;

        public String label;

        public int mode = 0;

        public final RecordConfigBuilder setOutputFile(File file) {
            this.outputFile = file;
            return this;
        }

        public final RecordConfigBuilder setEnabled(boolean b) {
            this.enabled = b;
            return this;
        }

        public final RecordConfigBuilder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public final RecordConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public final RecordConfigBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public final RecordConfigBuilder useDefaultFrameRate() {
            this.frameRate = 30;
            return this;
        }

        public final RecordConfigBuilder setResolutionLevel(int resolutionLevel) {
            this.resolutionLevel = resolutionLevel;
            return this;
        }

        public final RecordConfigBuilder setLabel(String value) {
            this.label = value;
            return this;
        }

        public final RecordConfigBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Each call builds a new config from the builder's current values.
         */
        public final RecordConfig build() {
            return new RecordConfig(this);
        }

    }
}

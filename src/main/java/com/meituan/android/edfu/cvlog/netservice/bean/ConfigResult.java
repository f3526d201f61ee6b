package com.meituan.android.edfu.cvlog.netservice.bean;

import androidx.annotation.Keep;

/**
 * The CV log server's sampling config of a project: whether frames are uploaded, and how
 * (timeout and interval in seconds, JPEG quality, frames at most, image width).
 */
@Keep
public class ConfigResult {
    public Config result;

    public Config getResult() {
        return result;
    }

    @Keep
    public static class Config {
        public boolean upload;
        public int timeout;
        public int imagequality;
        public int interval;
        public int maxframe;
        public int imagewidth;

        public boolean getUpload() {
            return upload;
        }

        public int getTimeout() {
            return timeout;
        }

        public int getImagequality() {
            return imagequality;
        }

        public int getInterval() {
            return interval;
        }

        public int getMaxframe() {
            return maxframe;
        }

        public int getImagewidth() {
            return imagewidth;
        }
    }
}

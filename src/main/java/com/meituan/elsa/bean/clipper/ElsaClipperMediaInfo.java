/*
 * Describes one media clip placed in the clipper. It holds the source ids and file, media type,
 * duration, size, position, track index, rotation, timeline start, play section, and flags for
 * ignored video or audio, editability, cutoff and background music. Instances are made through
 * Builder, whose size setters round odd values down to even and record the same value as the
 * original size. After build, updateScale recomputes the current size from that original size, and
 * updateNormalCoord remaps the public x and y onto a new canvas. The builder does not set the
 * per-clip effects, lock, visibility, scale or cached text attributes, so these start from their
 * field initializers.
 */
package com.meituan.elsa.bean.clipper;

import androidx.annotation.Keep;

import com.meituan.elsa.bean.effect.ElsaEffectInfo;
import com.meituan.elsa.enumation.ElsaClipperMediaType;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ElsaClipperMediaInfo {
    public static final int DEFAULT_IMAGE_DURATION = 3000;
    //外部传入参数
    private ElsaClipperMediaType elsaClipperMediaType;
    private String mediaId;
    private String assetId;
    public String filePath;
    private double duration;
    //媒体画幅信息
    private int width;
    private int height;
    /**
     * Fixed at build time to the builder's even-rounded size. updateScale reads it, so repeated
     * scaling does not compound.
     */
    private int originWidth; //记录原始资源画幅
    private int originHeight;
    //媒体坐标信息
    public int x;
    public int y;
    //轨道index
    private int index;
    //外部传入的旋转角度
    private double rotate;
    public double clipperRotate;
    //素材在时间轴上的位置
    private double startTime;
    //播放区间
    private double sectionFrom;
    private double sectionTo;
    private boolean isIgnoreVideo = false;
    private boolean isIgnoreAudio = false;
    private boolean isEditable = true;
    private boolean isCutOff = false;
    private boolean isBgm = false;
    //辅助属性字段：缓存TextAttributes信息
    public String textAttributes = "";

    public float scaleX = 1;
    public float scaleY = 1;
    // 每个素材的特效
    public List<ElsaEffectInfo> effectInfos = new ArrayList<>();
    public boolean isLock = false; // 是否锁定
    public boolean isVisible = true; //是否可见

    /**
     * Shifts the point so that newMinX/newMinY becomes the origin, then scales it by canvas size
     * over old size in integer math, multiplying before dividing. For example, x=300, newMinX=100,
     * canvasWidth=720 and oldWidth=1440 give 200*720/1440 = 100. It needs nonzero oldWidth and
     * oldHeigh.
     */
    public void updateNormalCoord(int newMinX, int newMinY, int oldWidth, int oldHeigh, int canvasWidth, int canvasHeight){
        this.x = (this.x - newMinX) * canvasWidth / oldWidth;
        this.y = (this.y - newMinY) * canvasHeight / oldHeigh;
    }

    /**
     * Scales from the original size rather than the current one, so calling it with 0.5 twice
     * still yields half. For example, originWidth 1080 with scaleX 0.5 gives width 540, and the
     * int cast drops any fraction. Does nothing when either original size is 0, as happens when
     * setWidth or setHeight was never called or was given 1.
     */
    public void updateScale(float scaleX, float scaleY){
        if (originWidth != 0 && originHeight != 0){
            this.width = (int)(originWidth * scaleX);
            this.height = (int)(originHeight * scaleY);
        }
    }

    /**
     * Copies every builder field; the fields that have only initializers (text attributes, scale,
     * effects, lock, visibility) keep their defaults.
     */
    private ElsaClipperMediaInfo(Builder builder) {
        this.elsaClipperMediaType = builder.elsaClipperMediaType;
        this.mediaId = builder.mediaId;
        this.assetId = builder.assetId;
        this.filePath = builder.filePath;
        this.duration = builder.duration;
        this.width = builder.width;
        this.height = builder.height;
        this.x = builder.x;
        this.y = builder.y;
        this.index = builder.index;
        this.rotate = builder.rotate;
        this.clipperRotate = builder.clipperRotate;
        this.startTime = builder.startTime;
        this.sectionFrom = builder.sectionFrom;
        this.sectionTo = builder.sectionTo;
        this.isIgnoreVideo = builder.isIgnoreVideo;
        this.isIgnoreAudio = builder.isIgnoreAudio;
        this.isEditable = builder.isEditable;
        this.isCutOff = builder.isCutOff;
        this.originWidth = builder.originWidth;
        this.originHeight = builder.originHeight;
        this.isBgm = builder.isBgm;
    }


    public String getAssetId() {
        return assetId;
    }

    public double getDuration() {
        return duration;
    }

    public ElsaClipperMediaType getElsaClipperMediaType() {
        return elsaClipperMediaType;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public String getMediaId() {
        return mediaId;
    }

    public double getRotate() {
        return rotate;
    }

    public double getSectionFrom() {
        return sectionFrom;
    }

    public double getSectionTo() {
        return sectionTo;
    }

    public double getStartTime() {
        return startTime;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isBgm() {
        return isBgm;
    }

    public boolean isCutOff() {
        return isCutOff;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isIgnoreAudio() {
        return isIgnoreAudio;
    }

    public boolean isIgnoreVideo() {
        return isIgnoreVideo;
    }

    /**
     * Widens the float to double and replaces the duration that came from the builder.
     */
    public void updateDuration(float duration) {
        this.duration = duration;
    }

    @Keep
    public static class Builder {
        private ElsaClipperMediaType elsaClipperMediaType;
        private String mediaId;
        private String assetId;
        private String filePath;
        private double duration;
        private int width;
        private int height;
        private int x;
        private int y;
        private int index;
        private double rotate;
        private double clipperRotate;
        private double startTime;
        private double sectionFrom;
        private double sectionTo;
        private boolean isIgnoreVideo = false;
        private boolean isIgnoreAudio = false;
        private boolean isEditable = true;
        private boolean isCutOff = false;
        private boolean isBgm = false;


        private int originWidth;
        private int originHeight;

        /**
         * An odd height drops by one: 1081 becomes 1080, and -3 becomes -4 because Java's
         * remainder keeps the sign. height and originHeight both take the result, so the last call
         * decides both.
         */
        public Builder setHeight(int height) {
            if (height % 2 != 0) {
                height -= 1;
            }
            this.height = height;
            this.originHeight = height;
            return this;
        }

        /**
         * Same even rounding as setHeight, applied to width and originWidth together.
         */
        public Builder setWidth(int width) {
            if (width % 2 != 0) {
                width -= 1;
            }
            this.width = width;
            this.originWidth = width;
            return this;
        }

        public ElsaClipperMediaInfo build() {
            return new ElsaClipperMediaInfo(this);
        }

        public Builder setAssetId(String assetId) {
            this.assetId = assetId;
            return this;
        }

        public Builder setClipperRotate(double clipperRotate) {
            this.clipperRotate = clipperRotate;
            return this;
        }

        public Builder setCutOff(boolean cutOff) {
            isCutOff = cutOff;
            return this;
        }

        public Builder setDuration(double duration) {
            this.duration = duration;
            return this;
        }

        public Builder setEditable(boolean editable) {
            isEditable = editable;
            return this;
        }

        public Builder setElsaClipperMediaType(ElsaClipperMediaType elsaClipperMediaType) {
            this.elsaClipperMediaType = elsaClipperMediaType;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setIgnoreAudio(boolean ignoreAudio) {
            isIgnoreAudio = ignoreAudio;
            return this;
        }

        public Builder setIgnoreVideo(boolean ignoreVideo) {
            isIgnoreVideo = ignoreVideo;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setIsBgm(boolean isBgm) {
            this.isBgm = isBgm;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setRotate(double rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder setSectionFrom(double sectionFrom) {
            this.sectionFrom = sectionFrom;
            return this;
        }

        public Builder setSectionTo(double sectionTo) {
            this.sectionTo = sectionTo;
            return this;
        }

        public Builder setStartTime(double startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setXValue(int x) {
            this.x = x;
            return this;
        }

        public Builder setYValue(int y) {
            this.y = y;
            return this;
        }
    }
}

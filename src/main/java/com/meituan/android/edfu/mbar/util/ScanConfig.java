/*
 * Immutable scan settings made in two steps: the Builder gathers each value through chained
 * setters that return the same Builder, and build() copies every Builder field into the final
 * fields of a new ScanConfig. Calling a setter after build() changes only configs built later,
 * since each setter replaces a Builder field. The one exception is the scan rect object, which the
 * Builder and its configs share.
 */
package com.meituan.android.edfu.mbar.util;

import android.graphics.RectF;

/**
 * How a scan view scans: the caller's token, the code formats, the scan area (0..1 of the frame),
 * zoom and multi-code settings. Made with its Builder.
 */
public final class ScanConfig {
    public final String sceneToken;
    public final boolean darkOpen;
    public final boolean autoZoomerOpen;
    public final boolean zoomRestoreOpen;
    public final boolean multiCodeScanTrigger;
    public final int maxNumber;
    public final float zoom;
    public final int multiFrameNumber;
    public final int decodeType;
    public final int codeSubType;
    /**
     * This is the same RectF object the Builder held, not a copy, so changing that RectF's edges
     * after build() also changes this config and any other config built from the same Builder.
     */
    public final RectF scanRect;

    /**
     * Private, so a ScanConfig can only come from Builder.build(). Fields are copied one by one,
     * so a field added to the Builder needs its own line here; otherwise every built config keeps
     * Java's default for it.
     */
    private ScanConfig(Builder builder) {
        sceneToken = builder.sceneToken;
        darkOpen = builder.darkOpen;
        autoZoomerOpen = builder.autoZoomerOpen;
        zoomRestoreOpen = builder.zoomRestoreOpen;
        multiCodeScanTrigger = builder.multiCodeScanTrigger;
        maxNumber = builder.maxNumber;
        zoom = builder.zoom;
        multiFrameNumber = builder.multiFrameNumber;
        decodeType = builder.decodeType;
        codeSubType = builder.codeSubType;
        scanRect = builder.scanRect;
    }

    public static final class Builder {
        private String sceneToken;
        private boolean darkOpen;
        private boolean autoZoomerOpen;
        private boolean zoomRestoreOpen;
        private boolean multiCodeScanTrigger;
        /**
         * The one numeric default that is not zero: a config built without setMaxNumber has
         * maxNumber 1, while zoom, multiFrameNumber, decodeType and codeSubType stay 0.
         */
        private int maxNumber = 1;
        private float zoom;
        private int multiFrameNumber;
        private int decodeType;
        private int codeSubType;
        /**
         * By default the scan area is the whole frame, (0,0) to (1,1) in frame fractions. Each
         * Builder creates its own RectF here, so two Builders never share the default rect.
         */
        private RectF scanRect = new RectF(0, 0, 1, 1);

        public Builder setSceneToken(String sceneToken) {
            this.sceneToken = sceneToken;
            return this;
        }

        public Builder setDarkOpen(boolean darkOpen) {
            this.darkOpen = darkOpen;
            return this;
        }

        public Builder setAutoZoomerOpen(boolean autoZoomerOpen) {
            this.autoZoomerOpen = autoZoomerOpen;
            return this;
        }

        public Builder setZoomRestoreOpen(boolean zoomRestoreOpen) {
            this.zoomRestoreOpen = zoomRestoreOpen;
            return this;
        }

        public Builder setMultiCodeScanTrigger(boolean multiCodeScanTrigger) {
            this.multiCodeScanTrigger = multiCodeScanTrigger;
            return this;
        }

        public Builder setMaxNumber(int maxNumber) {
            this.maxNumber = maxNumber;
            return this;
        }

        public Builder setZoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder setMultiFrameNumber(int multiFrameNumber) {
            this.multiFrameNumber = multiFrameNumber;
            return this;
        }

        public Builder setDecodeType(int decodeType) {
            this.decodeType = decodeType;
            return this;
        }

        public Builder setCodeSubType(int codeSubType) {
            this.codeSubType = codeSubType;
            return this;
        }

        public Builder setScanRect(RectF scanRect) {
            this.scanRect = scanRect;
            return this;
        }

        /**
         * Can be called more than once. Each call returns a new config with the Builder's current
         * values, and all of them share the Builder's current RectF.
         */
        public ScanConfig build() {
            return new ScanConfig(this);
        }
    }
}

/*
 * Camera component properties as the bridge supplies them. The top level holds the mode,
 * resolution, lens position and flash, with normal, medium, back and auto as field initializers. A
 * nested MtParam carries the extended scan, zoom, orientation and sensor options.
 */
package com.meituan.msi.api.component.camera;

import android.graphics.RectF;

import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

@MsiSupport
public class CameraParam {

    @MsiSupport
    public static class MtParam {
        // touchDetector
        public Map<String, Float> autoFocusPointOfInterest;
        public boolean touchDetectorEnabled;
        // 是否对外发送陀螺仪数据
        public boolean notifyDeviceOrientation;
        @Deprecated
        public String ratio;
        @Deprecated
        public int whiteBalance;
        @Deprecated
        public String cameraId;
        @Deprecated
        public String pictureSize;

        public float zoom;
        public boolean useNativeZoom; // 是否使用原生自动zoom

        /**
         * Kept as Object so the flag may arrive as a boolean, a number or a string; read it
         * through getEnableLightSensor.
         */
        public Object enableLightSensor = null;

        public String sceneToken;
        public RectF scanRect;
        public int scanFormat;
        @Deprecated
        public float exposure = -1;
        @Deprecated
        public boolean autoFocus = true;

        public String orientation = "portrait";
        public boolean isDarkOpen = false;
        public boolean isAutoZoomerOpen = true;
        public boolean isZoomRestoreOpen = false;
        public boolean multiCodeScanTrigger = true;
        public int maxNumber = 1;
        public int multiFrameNumber = 3;
        // 是否连续解码
        public boolean keepScanning = false;

        /**
         * True for Boolean true, for any number whose int value is 1 (so 1.5 counts but 2 does
         * not), or for the strings true in any case and 1. Null and other types give false.
         */
        public boolean getEnableLightSensor() {
            if (enableLightSensor == null) {
                return false;
            }
            if (enableLightSensor instanceof Boolean) {
                return (Boolean) enableLightSensor;
            } else if (enableLightSensor instanceof Number) {
                return ((Number) enableLightSensor).intValue() == 1;
            } else if (enableLightSensor instanceof String) {
                return "true".equalsIgnoreCase((String) enableLightSensor)
                        || "1".equals(enableLightSensor);
            }
            return false;
        }
    }

    public String mode = "normal"; // 默认模式： normal
    public String resolution = "medium";
    public String devicePosition = "back";
    public String flash = "auto";
    @Deprecated
    public String frameSize;
    public String originViewId;

    /**
     * May be null; NativeRenderCameraView treats a null _mt the same as an illegal scene token.
     */
    public MtParam _mt;
}

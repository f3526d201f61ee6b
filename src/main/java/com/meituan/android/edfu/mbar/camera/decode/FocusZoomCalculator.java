/*
 * Turns the native detector's box list into a camera zoom factor that would bring the detected
 * codes to about 30% of the frame while keeping them inside it. Call setImageSize with the frame
 * size first. reset restarts the one-second warm-up, and resetZoomTime restarts the 500 ms gap
 * between suggestions. A return of -1 means no zoom.
 */
package com.meituan.android.edfu.mbar.camera.decode;

/*
 * 二维码镜头对焦计算
 * */
public final class FocusZoomCalculator {
    public int imageWidth = 0;
    public int imageHeight = 0;
    public long lastZoomTime = 0;
    public long startTime;

    /**
     * iDetectResult[0] holds the target count. Each target takes six floats starting at index 1:
     * minx, miny, maxx, maxy, then confidence at offset 4.
     */
    public final float calcZoom(float[] iDetectResult) {
        // The first call only records the start time, and every call in the next second returns
        // -1.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            return -1f;
        }
        if (System.currentTimeMillis() - startTime < 1000) {
            return -1f;
        }
        if (imageWidth != 0 && imageHeight != 0 && (int) iDetectResult[0] != 0) {
            int targetCount = (int) iDetectResult[0];
            float zoomRatio = 999f;
            float conf = 0f;
            for (int i = 0; i < targetCount; i++) {
                float minx = iDetectResult[1 + i * 6];
                float miny = iDetectResult[1 + i * 6 + 1];
                float maxx = iDetectResult[1 + i * 6 + 2];
                float maxy = iDetectResult[1 + i * 6 + 3];
                // 图像中心按整数坐标计算
                int imageX = imageWidth / 2;
                int imageY = imageHeight / 2;
                float boxX = (minx + maxx) / 2;
                float boxY = (miny + maxy) / 2;
                float boxHfW = Math.abs(maxx - minx) / 2;
                float boxHfH = Math.abs(maxy - miny) / 2;
                float xRatio = (boxHfW * 2) / imageWidth;
                float yRatio = (boxHfH * 2) / imageHeight;
                float boxRatio = Math.max(xRatio, yRatio);

                float distX = Math.abs(boxX - imageX);
                float distY = Math.abs(boxY - imageY);

                // Example, 1000x800 frame with a centred box from (400,300) to (600,500): xZoom is
                // 4.5 and yZoom is 3.6. boxRatio is 0.25, so boxRatioZoom is 1.2, and 1.2 is used.
                // Across targets, the smallest value wins.
                float factor = 0.9f;
                float xZoom = imageWidth * factor / 2 / (boxHfW + distX);
                float yZoom = imageHeight * factor / 2 / (boxHfH + distY);
                float targetRatio = 0.3f;
                float boxRatioZoom = targetRatio / boxRatio;

                float localZoom = Math.min(Math.min(xZoom, yZoom), boxRatioZoom);
                zoomRatio = Math.min(localZoom, zoomRatio);
                // Running mean of the targets' confidences.
                conf = (conf * i + iDetectResult[1 + i * 6 + 4]) / (i + 1);
            }
            long now = System.currentTimeMillis();
            // The first qualifying frame only starts the 500 ms clock, so it still returns -1.
            if (lastZoomTime == 0) {
                lastZoomTime = System.currentTimeMillis();
            }
            if (now - lastZoomTime >= 500 && conf > 0.4f) {
                lastZoomTime = System.currentTimeMillis();
                return zoomRatio;
            }
            return -1f;
        } else {
            return -1f;
        }
    }

    public final void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public final void reset() {
        this.startTime = 0L;
        this.lastZoomTime = 0L;
    }

    public final void resetZoomTime() {
        lastZoomTime = 0L;
    }

}

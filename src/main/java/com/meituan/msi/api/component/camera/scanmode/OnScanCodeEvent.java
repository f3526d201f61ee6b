/*
 * Payload for camera.onScanCode, built by ScanCodeView.onScanResult from a decoder result. The
 * base fields hold the decoded text, the code type as a string and a fixed charset. For the first
 * code of a multi-code hit, scanArea holds left, top, width and height in view pixels. MTParam
 * carries the image size and the per-code boxes.
 */
package com.meituan.msi.api.component.camera.scanmode;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.component.camera.event.BaseCameraEvent;

import java.util.List;

@MsiSupport
public class OnScanCodeEvent extends BaseCameraEvent {

    public String result;

    public String type;

    public String charSet;

    // 扫描框坐标
    public int[] scanArea;

    // mt 扩展参数
    public MTParam _mt;


    public OnScanCodeEvent(int viewId, String type, String result, String charSet, int[] scanArea, MTParam mtParam) {
        super(viewId);
        this.type = type;
        this.result = result;
        this.charSet = charSet;
        this.scanArea = scanArea;
        this._mt = mtParam;
    }

    @Override
    public String getEventName() {
        return "camera.onScanCode";
    }

    @MsiSupport
    public static class MultiCodeResult {
        /**
         * Corner coordinates and scores are copied unchanged from the decoder's per-code result,
         * so the corners are in image pixels.
         */
        public float x0, y0, x1, y1, confidence, type;

        public String result;
        public int isNative;
    }

    @MsiSupport
    public static class MTParam {
        public int imgWidth;
        public int imgHeight;
        public String text;
        public boolean isMultiCodeScan;
        public List<MultiCodeResult> multiCodeResult;

    }


}

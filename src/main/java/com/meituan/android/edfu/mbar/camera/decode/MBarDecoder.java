/*
 * Wraps a native barcode detector, reached through JNIMbarDetect by the handle in nativeHandle,
 * for camera frames and album pictures. Camera frames come in through decodeImage or decodeMulti.
 * These pass the frame size to the zoom calculator and map the shared scanRegion onto the frame's
 * orientation before detecting. For most code types, results are then held back until enough
 * frames have voted. initAndLoadModel or initNative must run before camera decoding, since native
 * calls are skipped while nativeHandle is 0. scanFormat mirrors ErrorChecker.scanFormat and is
 * pushed to the native side whenever the two differ.
 */
package com.meituan.android.edfu.mbar.camera.decode;

import android.graphics.RectF;
import android.text.TextUtils;

import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.mbar.jni.JNIMbarDetect;
import com.meituan.android.edfu.mbar.util.DecoderManager;
import com.meituan.android.edfu.mbar.util.MbarLogger;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 解码器
 */
public final class MBarDecoder {
    /**
     * 相机扫码的兴趣区域
     */
    public static RectF scanRegion;
    /**
     * detectCode and multiDecode raise an even value by one before use, so 4 behaves as 5.
     */
    public int minVotes = 3;//投票确认结果所需的次数
    public boolean modelReady;
    public boolean objectCreated;
    public long nativeHandle;
    /**
     * Status from loadModel. 0 means the model is loaded, and -2 remains until a load is
     * attempted.
     */
    public int loadStatus = -2;
    public FocusZoomCalculator zoomCalculator = new FocusZoomCalculator();
    /**
     * Counts how often each decoded string was seen in single-code mode; multiVoteCounts does the
     * same for multiDecode. Each map is cleared when it releases a winner.
     */
    public HashMap voteCounts = new HashMap();
    public HashMap multiVoteCounts = new HashMap();
    public int scanFormat = 0;
    /**
     * The latest single result counted by multiDecode. Its result text is overwritten with the
     * winning string when voting ends.
     */
    public MBarResult lastResult;

    public final float getZoomScale() {
        try {
            if (nativeHandle == 0) {
                return -1f;
            }
            // Uses the native box list for the latest frame. Returns -1 when there is no detector,
            // no list, or an error.
            float[] iDetectResult = JNIMbarDetect.getDetectResult(nativeHandle);
            if (iDetectResult == null) {
                return -1f;
            }
            return zoomCalculator != null ? zoomCalculator.calcZoom(iDetectResult) : -1f;
        } catch (Throwable e) {
            MbarLogger.getInstance().reportError("detector", e.getMessage());
            e.toString();
        }
        return -1f;
    }

    /**
     * Both branches detect the same way and differ only in the logger flag recording whether the
     * model was loaded. Returns null when no native detector exists.
     */
    public final String decodeImage(RawImage iImageData) {
        if (zoomCalculator != null && iImageData != null) {
            zoomCalculator.setImageSize(iImageData.m_nImgWidth, iImageData.m_nImgHeight);
        }
        setScanRoi(scanRegion, iImageData);
        if ((loadStatus) == 0 && nativeHandle != 0) {
            MbarLogger.detectWithModel = true;
            return detectCode(iImageData);
        } else if (nativeHandle != 0) {
            MbarLogger.detectWithModel = false;
            return detectCode(iImageData);
        }
        return null;
    }

    /**
     * 相册解码，不受扫码roi限制
     */
    public final String decodeAlbum(RawImage iImageData) {
        // Album decoding works without an earlier init. The library is loaded and a handle created
        // only when none exists and loadLibrary reports success.
        boolean nativeCreated = false;
        if (nativeHandle == 0) {
            nativeCreated = DecoderManager.loadLibrary();
        }
        try {
            if (nativeCreated) {
                nativeHandle = JNIMbarDetect.objInit();
            }
            if (loadStatus != 0) {
                // The model is loaded only if no earlier load succeeded.
                loadStatus = JNIMbarDetect.loadModel(nativeHandle, DecoderManager.modelData);
            }
        } catch (Throwable e) {
            MbarLogger.getInstance().reportError("detector", e.getMessage());
        }
        String resultStr = null;
        if (nativeHandle != 0) {
            try {
                if (scanRegion != null) {
                    // A full-frame ROI lifts the camera scan region. If scanRegion is null, the
                    // native ROI is left as it was.
                    setScanRoi(new RectF(0f, 0f, 1f, 1f), iImageData);
                }
                JNIMbarDetect.setAlbumDecodeMode(nativeHandle, 1);
                try {
                    resultStr = JNIMbarDetect.detect(nativeHandle, iImageData.m_jDataObj, iImageData.m_nImgWidth, iImageData.m_nImgHeight, iImageData.m_nStride, iImageData.m_nOrientation, iImageData.m_imageFormat,iImageData.mMirror);
                } finally {
                    // Album mode is switched off in finally, so later camera frames never run in
                    // album mode even if detect throws. Album results skip voting.
                    JNIMbarDetect.setAlbumDecodeMode(nativeHandle, 0);
                }
            } catch (Throwable e) {
                MbarLogger.getInstance().reportError("detector", e.getMessage());
                e.getMessage();
            }
        }
        return resultStr;
    }

    public final int initAndLoadModel() {
        // The first frame after init starts a fresh 500 ms zoom interval.
        zoomCalculator.resetZoomTime();
        try {
            // An existing handle is reused, and only the model is reloaded.
            if (nativeHandle == 0) {
                nativeHandle = JNIMbarDetect.objInit();
            }
            JNIMbarDetect.setScanFormat(this.nativeHandle, ErrorChecker.scanFormat);
            scanFormat = ErrorChecker.scanFormat;
            loadStatus = JNIMbarDetect.loadModel(this.nativeHandle, DecoderManager.modelData);
            objectCreated = true;
        } catch (Throwable e) {
            MbarLogger.getInstance().reportError("detector", e.getMessage());
            e.printStackTrace();
        }
        // If loadModel threw, loadStatus keeps its earlier value and modelReady is not set.
        if (loadStatus == 0) {
            modelReady = true;
        }
        return this.loadStatus;
    }

    public final float getCodeBrightness() {
        float clarity = -1.0F;
        // Returns -1 unless the model is loaded.
        if (loadStatus == 0 && nativeHandle != 0) {
            try {
                System.currentTimeMillis();
                clarity = JNIMbarDetect.getCodeBrightness(nativeHandle);
                System.currentTimeMillis();
            } catch (Throwable e) {
                MbarLogger.getInstance().reportError("detector", e.getMessage());
            }
        }
        return clarity;
    }

    public final String detectCode(RawImage iImageData) {
        try {
            // The format is pushed only when ErrorChecker.scanFormat has changed; the priority is
            // sent on every frame.
            if (scanFormat != ErrorChecker.scanFormat) {
                JNIMbarDetect.setScanFormat(this.nativeHandle, ErrorChecker.scanFormat);
                scanFormat = ErrorChecker.scanFormat;
            }
            JNIMbarDetect.setScanPriority(nativeHandle, ErrorChecker.scanPriority);
        } catch (Throwable e) {
            MbarLogger.getInstance().reportError("detector", e.getMessage());
        }
        String resultStr = null;
        try {
            // The buffer must hold exactly width*height*3/2 bytes, the size of a 4:2:0 YUV frame;
            // for 640x480 that is 460800. Any other length returns null before detecting.
            if (iImageData.m_jDataObj.length != iImageData.m_nImgWidth * iImageData.m_nImgHeight * 3 / 2) {
                return null;
            }
            System.currentTimeMillis();
            resultStr = JNIMbarDetect.detect(nativeHandle, iImageData.m_jDataObj, iImageData.m_nImgWidth, iImageData.m_nImgHeight, iImageData.m_nStride, iImageData.m_nOrientation, iImageData.m_imageFormat,iImageData.mMirror);
            if (!TextUtils.isEmpty(resultStr)) {
                System.currentTimeMillis();
            }
        } catch (Throwable e) {
            MbarLogger.getInstance().reportError("detector", e.getMessage());
            e.toString();
        }
        // The type is index 6 of the native result, the last field of the first target. Types 64,
        // 57 and 0 return at once. Any other value, including -1 when the type can't be read, goes
        // through voting.
        int codeType = getDetectType();
        if (codeType != 64 && codeType != 57 && codeType != 0) {
            minVotes += minVotes % 2 == 0 ? 1 : 0;
            int sum = 0;
            for (Map.Entry<String, Integer> entry : (Set<Map.Entry<String, Integer>>) voteCounts.entrySet()) {
                sum += entry.getValue();
            }
            // The tally is checked before this frame's string is counted. Example with minVotes 3:
            // frames giving A, A, B each return null and leave {A:2, B:1}. The fourth frame
            // returns A whatever it decoded, and counting starts over.
            if (sum >= minVotes) {
                Iterator it = voteCounts.entrySet().iterator();
                int max = -1;
                String maxEntry = null;
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // Strict greater-than keeps the first key met in HashMap order when counts
                    // tie.
                    if ((int) entry.getValue() > max) {
                        max = (int) entry.getValue();
                        maxEntry = (String) entry.getKey();
                    }
                }
                resultStr = maxEntry;
                voteCounts.clear();
            } else {
                // A null or empty result adds no vote, but null is still returned.
                if (resultStr != null && !resultStr.isEmpty()) {
                    if (voteCounts.get(resultStr) == null) {
                        voteCounts.put(resultStr, 1);
                    } else {
                        voteCounts.put(resultStr, (int) voteCounts.get(resultStr) + 1);
                    }
                }
                // 票数不足时暂不返回结果
                resultStr = null;
            }
        }
        return resultStr;
    }

    @Override
    public final void finalize() throws Throwable {
        // Frees the native detector when the object is collected, and clears the flags so nothing
        // refers to the freed handle.
        if (nativeHandle != 0) {
            try {
                JNIMbarDetect.objFree(nativeHandle);
            } catch (Throwable e) {
                e.toString();
                MbarLogger.getInstance().reportError("detector", e.getMessage());
            }
            nativeHandle = 0;
            modelReady = false;
            objectCreated = false;
            lastResult = null;
        }
        super.finalize();
    }

    /**
     * The raw native array for the latest frame, in the layout FocusZoomCalculator.calcZoom reads.
     * Null when there is no handle or on error.
     */
    public final float[] getDetectResult() {
        if (nativeHandle != 0) {
            try {
                return JNIMbarDetect.getDetectResult(nativeHandle);
            } catch (Throwable e) {
                e.toString();
                MbarLogger.getInstance().reportError("detector", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns 0 without a handle; the native side keeps the averages.
     */
    public final int getAverageDecodeTime() {
        if (nativeHandle != 0) return JNIMbarDetect.getAverageDecodeTime(nativeHandle);
        return 0;
    }

    public final int getAverageDetectTime() {
        if (nativeHandle != 0) return JNIMbarDetect.getAverageDetectTime(nativeHandle);
        return 0;
    }

    /**
     * Returns 0 without a handle or on error. The native call takes no handle.
     */
    public final float getCodeClarity() {
        try {
            if (nativeHandle != 0) {
                return JNIMbarDetect.getCodeClarity();
            }
        } catch (Throwable e) {
            MbarLogger.getInstance().reportError("detector", e.getMessage());
        }
        return 0;
    }

    public final int getDetectType() {
        if (nativeHandle != 0) {
            try {
                float[] iDetectResult = JNIMbarDetect.getDetectResult(nativeHandle);
                // Any exception, such as a missing or too-short array, gives -1.
                return (int) iDetectResult[6];
            } catch (Throwable e) {
                return -1;
            }
        }
        return -1;
    }

    public final List<MBarResult> multiDecode(RawImage iImageData) {
        List<MBarResult> results = new ArrayList<>();
        try {
            if (scanFormat != ErrorChecker.scanFormat) {
                JNIMbarDetect.setScanFormat(this.nativeHandle, ErrorChecker.scanFormat);
                scanFormat = ErrorChecker.scanFormat;
            }
            JNIMbarDetect.setScanPriority(nativeHandle, ErrorChecker.scanPriority);
        } catch (Throwable e) {
            MbarLogger.getInstance().reportError("detector", e.getMessage());
        }
        // Same frame-size check as detectCode, but here a mismatch returns null instead of an
        // empty list.
        if (iImageData.m_jDataObj.length != iImageData.m_nImgWidth * iImageData.m_nImgHeight * 3 / 2) {
            return null;
        }
        try {
            results = JNIMbarDetect.multiCodeDetect(nativeHandle, iImageData.m_jDataObj, iImageData.m_nImgWidth, iImageData.m_nImgHeight, iImageData.m_nStride, iImageData.m_nOrientation, iImageData.m_imageFormat, iImageData.mMirror, ErrorChecker.multiCodeMode);
        } catch (Throwable e) {
            e.getMessage();
            MbarLogger.getInstance().reportError("detector", e.getMessage());
        }
        MbarLogger.detectWithModel = true;
        List<MBarResult> filteredResult = new ArrayList<>();
        // Voting applies only when exactly one code is found and its type is not 64, 57 or 0.
        // Otherwise the native list is returned unchanged.
        if (results != null && results.size() == 1) {
            //静态图片类型0 也会直接结果展示 这里做个判断不做拦截处理
            int codeType = (int) results.get(0).type;
            if (codeType != 64 && codeType != 57 && codeType != 0) {
                minVotes += minVotes % 2 == 0 ? 1 : 0;
                int sum = 0;
                for (Map.Entry<String, Integer> entry : (Set<Map.Entry<String, Integer>>) multiVoteCounts.entrySet()) {
                    sum += entry.getValue();
                }
                // As in detectCode, the tally is checked before this frame counts, and an empty
                // list is returned while voting. At the threshold, the single entry is lastResult
                // with its text set to the most-voted string; its other fields come from the last
                // counted frame.
                if (sum >= minVotes) {
                    Iterator it = multiVoteCounts.entrySet().iterator();
                    int max = -1;
                    String maxEntry = null;
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        if ((int) entry.getValue() > max) {
                            max = (int) entry.getValue();
                            maxEntry = (String) entry.getKey();
                        }
                    }
                    multiVoteCounts.clear();
                    if (lastResult != null) {
                        lastResult.result = maxEntry;
                        filteredResult.add(lastResult);
                    }
                } else {
                    MBarResult ret = results.get(0);
                    if (ret != null) {
                        lastResult = ret;
                        if (multiVoteCounts.get(lastResult.result) == null) {
                            multiVoteCounts.put(lastResult.result, 1);
                        } else {
                            multiVoteCounts.put(lastResult.result, (int) multiVoteCounts.get(lastResult.result) + 1);
                        }
                    }
                }
                return filteredResult;
            }
        }
        return results;
    }

    /**
     * Creates a handle without loading a model, so decodeImage takes the no-model branch until
     * loadStatus becomes 0.
     */
    public final void initNative() {
        try {
            nativeHandle = JNIMbarDetect.objInit();
            JNIMbarDetect.setScanFormat(this.nativeHandle, ErrorChecker.scanFormat);
            scanFormat = ErrorChecker.scanFormat;
            objectCreated = true;
        } catch (Throwable e) {
            MbarLogger.getInstance().reportError("detector", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when no native detector exists. Otherwise it returns multiDecode's
     * result, which is null on a frame-size mismatch.
     */
    public final List<MBarResult> decodeMulti(RawImage iImageData) {
        ArrayList<MBarResult> result = new ArrayList();
        if (zoomCalculator != null && iImageData != null) {
            zoomCalculator.setImageSize(iImageData.m_nImgWidth, iImageData.m_nImgHeight);
        }
        setScanRoi(scanRegion, iImageData);
        if (loadStatus == 0 && this.nativeHandle != 0) {
            MbarLogger.detectWithModel = true;
            return multiDecode(iImageData);
        } else if (nativeHandle != 0) {
            MbarLogger.detectWithModel = false;
            return multiDecode(iImageData);
        }
        return result;
    }

    /**
     * scanRoi uses normalized 0..1 coordinates and is rotated by m_nOrientation into image
     * coordinates. Example at 90: left 0.1, top 0.2, width 0.5, height 0.3 becomes x 0.5, y 0.1,
     * width 0.3, height 0.5.
     */
    public final void setScanRoi(RectF scanRoi, RawImage iImageData) {
        if (scanRoi != null && iImageData != null) {
            float roiX, roiY, roiWidth, roiHeight;
            if (iImageData.m_nOrientation % 360 == 270) {
                roiX = scanRoi.top;
                roiY = 1 - scanRoi.left - scanRoi.width();
                roiWidth = scanRoi.height();
                roiHeight = scanRoi.width();
            } else if (iImageData.m_nOrientation % 360 == 180) {
                roiX = 1 - scanRoi.left - scanRoi.width();
                roiY = 1 - scanRoi.top - scanRoi.height();
                roiWidth = scanRoi.width();
                roiHeight = scanRoi.height();
            } else if (iImageData.m_nOrientation % 360 == 90) {
                roiX = 1 - scanRoi.top - scanRoi.height();
                roiY = scanRoi.left;
                roiWidth = scanRoi.height();
                roiHeight = scanRoi.width();
            } else if (iImageData.m_nOrientation % 360 == 0) {
                roiX = scanRoi.left;
                roiY = scanRoi.top;
                roiWidth = scanRoi.width();
                roiHeight = scanRoi.height();
            } else {
                // Orientations other than 0, 90, 180 or 270 after % 360, including negative ones,
                // leave the native ROI unchanged.
                return;
            }
            try {
                if (this.nativeHandle != 0) {
                    JNIMbarDetect.setScanROI(this.nativeHandle, roiX, roiY, roiWidth, roiHeight);
                }
            } catch (Throwable e) {
                MbarLogger.getInstance().reportError("detector", e.getMessage());
                e.toString();
            }
        }
    }

    public final boolean isModelLoaded() {
        return loadStatus == 0;
    }

    /**
     * Restarts both the one-second warm-up and the zoom interval.
     */
    public final void resetZoom() {
        zoomCalculator.reset();
    }

}

/*
 * Turns a card detector's raw result into a MultiInspectResult. A null result gives code -1.
 * Otherwise the detector's resultCode is spread over per-algorithm entries keyed by algorithm
 * value, each with score 1, and on code 0 a cropped ARGB bitmap is attached.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.detector.DetectResult;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 卡检测结果映射器
 */

public final class DetectResultMapper implements InspectResultMapper<DetectResult> {
    @Override
    public final MultiInspectResult mapResult(List<LocalAlgorithm> algorithms, DetectResult result) {
        MultiInspectResult multiInspectResult = new MultiInspectResult();
        if (result == null) {
            multiInspectResult.code = -1;
        } else {
            multiInspectResult.code = 0;
            int algorithmKey;
            // When REMARK was requested, code 12 is reported as a REMARK hit with CERT set to 0,
            // and any other code goes to CERT with REMARK 0. Example: resultCode 12 gives {15: 0,
            // 2: 12}, while resultCode 3 gives {15: 3, 2: 0}.
            if (algorithms != null && algorithms.contains(LocalAlgorithm.REMARK)) {
                if (result.resultCode == 12) {
                    algorithmKey = LocalAlgorithm.CERT.getValue();
                    multiInspectResult.appendResult(algorithmKey, 0, 1f);
                    algorithmKey = LocalAlgorithm.REMARK.getValue();
                    multiInspectResult.appendResult(algorithmKey, 12, 1f);

                } else {
                    algorithmKey = LocalAlgorithm.CERT.getValue();
                    multiInspectResult.appendResult(algorithmKey, result.resultCode, 1f);
                    algorithmKey = LocalAlgorithm.REMARK.getValue();
                    multiInspectResult.appendResult(algorithmKey, 0, 1f);
                }
            } else {
                algorithmKey = LocalAlgorithm.CERT.getValue();
                multiInspectResult.appendResult(algorithmKey, result.resultCode, 1f);
            }
            // The crop is read only for code 0, and it must hold width × height × 4 bytes, one
            // ARGB_8888 pixel each; rewind sets the position to 0, where copyPixelsFromBuffer
            // starts reading.
            if (result.resultCode == 0 && result.crop != null) {
                ByteBuffer buffer = ByteBuffer.wrap(result.crop);
                ((Buffer) buffer).rewind();
                Bitmap bitmap = Bitmap.createBitmap(result.width, result.height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                multiInspectResult.image = bitmap;
            }
        }
        return multiInspectResult;
    }
}

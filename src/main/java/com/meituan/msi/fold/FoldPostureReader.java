/*
 * Computes the current FoldStatus from the cached device type, the system flags from
 * FoldStatusParser and the latest hinge angle held by FoldPostureMonitor. Only FOLD, FLIP and
 * TRIFOLD devices pass the first check. The flags decide first, and the angle only turns EXPANDED
 * into HALF_FOLDED or fills in an UNKNOWN result.
 */
package com.meituan.msi.fold;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.msi.log.MsiLogger;

/**
 * 折叠状态读取器：基于 {@link FoldDeviceDetector} / {@link FoldStatusParser}
 * 的结果叠加折痕角度传感器读数组装为 {@link FoldStatus}。
 *
 * <p>判定优先级（高 → 低）：
 * <ol>
 *   <li>系统标志（{@link FoldStatusParser}）；</li>
 *   <li>折痕角度传感器：补充半折状态及系统标志无法判定的情况。</li>
 * </ol>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class FoldPostureReader {

    /**
     * 判定入口。非折叠类设备返回 {@link FoldStatus#UNKNOWN}。
     */
    @NonNull
    public static FoldStatus getFoldStatus(Context context) {
        FoldDeviceType device = FoldDeviceDetector.getDeviceType(context);
        if (device != FoldDeviceType.FOLD
                && device != FoldDeviceType.FLIP
                && device != FoldDeviceType.TRIFOLD) {
            return FoldStatus.UNKNOWN;
        }

        // 第一层：系统标志
        FoldStatus status = FoldStatusParser.parseFoldStatus(context, device);

        // 第二层：折痕角度，补半折中间态
        float angle = FoldPostureMonitor.getInstance().getHingeAngle();
        // No usable reading (at or below zero, including the initial -1) or a FOLDED flag returns
        // the flag result unchanged.
        if (angle <= 0f || status == FoldStatus.FOLDED) {
            return status;
        }
        if (status == FoldStatus.HALF_FOLDED) {
            return status;
        }
        // 5°-150° 区间按半折处理
        if (status == FoldStatus.EXPANDED) {
            // Both bounds are exclusive: with EXPANDED flags, exactly 5° or exactly 150° keeps
            // EXPANDED.
            if (angle > 5f && angle < 150f) {
                // 角度处于半折区间而系统标志为展开时，按角度判定为半折
                MsiLogger.d("FoldPostureReader hinge override EXPANDED -> HALF_FOLDED, angle=" + angle);
                return FoldStatus.HALF_FOLDED;
            }
            return status;
        }
        // status == UNKNOWN
        if (angle <= 5f) {
            return FoldStatus.FOLDED;
        }
        if (angle >= 150f) {
            return FoldStatus.EXPANDED;
        }
        return FoldStatus.HALF_FOLDED;
    }

}

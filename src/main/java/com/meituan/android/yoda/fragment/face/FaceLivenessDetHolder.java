/*
 * Process-wide holder for one FaceLivenessDet, created eagerly when the class loads and reached
 * through getInstance().getDetector().
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.facedetection.algo.FaceLivenessDet;

public final class FaceLivenessDetHolder {
    public static final FaceLivenessDetHolder instance = new FaceLivenessDetHolder();
    /**
     * Not final; callers share whatever instance it currently holds.
     */
    public FaceLivenessDet detector = new FaceLivenessDet();

    public static FaceLivenessDetHolder getInstance() {
        return instance;
    }

    public final FaceLivenessDet getDetector() {
        return this.detector;
    }
}

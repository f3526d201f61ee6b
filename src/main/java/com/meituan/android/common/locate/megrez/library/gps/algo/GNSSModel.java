/*
 * Turns two satellite signal inputs into one score from 0 to 1. Each input is clamped to a fixed
 * range, scaled to 0..1, and the two are blended 3:1. getModelValue is the only public entry
 * point, and each private helper normalises one input. Every method first asks
 * PatchProxy.isSupport whether a redirect is in place and, if so, returns the accessDispatch
 * result instead of running its own body.
 */
package com.meituan.android.common.locate.megrez.library.gps.algo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GNSSModel {
    /**
     * These bounds match the literals the normalisers use: snr_avg is clamped to 5..35 and the
     * count to 0..15.
     */
    private static final double GNSS_SNR_AVG_MAX = 35.0;
    private static final double GNSS_SNR_AVG_MIN = 5.0;
    private static final double SNR_AVG_THAN25_COUNT_MAX = 15.0;
    private static final double SNR_AVG_THAN25_COUNT_MIN = 0.0;

    public static ChangeQuickRedirect changeQuickRedirect;

    public GNSSModel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a98179a93dc72ab5b7fe61dc2956088c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a98179a93dc72ab5b7fe61dc2956088c", new Class[0], Void.TYPE);
        }
    }

    /**
     * Clamps to [5, 35], then maps linearly onto [0, 1]. For example, 20 gives (20 - 5) / 30 =
     * 0.5, 40 clamps to 35 and gives 1.0, and 2 clamps to 5 and gives 0.
     */
    private static final double snrAvgNorm(double snr_avg) {
        if (PatchProxy.isSupport(new Object[]{new Double(snr_avg)}, null, changeQuickRedirect, true, "c894f6313787fd4e6a7e117eb782f3f0", 4611686018427387904L, new Class[]{Double.TYPE}, Double.TYPE)) {
            return ((Double) PatchProxy.accessDispatch(new Object[]{new Double(snr_avg)}, null, changeQuickRedirect, true, "c894f6313787fd4e6a7e117eb782f3f0", new Class[]{Double.TYPE}, Double.TYPE)).doubleValue();
        }
        if (snr_avg >= 35.0d) {
            snr_avg = 35.0d;
        }
        if (snr_avg <= 5.0d) {
            snr_avg = 5.0d;
        }
        double norm = (snr_avg - 5.0d) / 30.0d;
        return norm;
    }

    /**
     * Clamps to [0, 15] and divides by 15. For example, 6 gives 0.4, a negative count gives 0, and
     * 20 gives 1.0.
     */
    private static final double snrThan25CountNorm(int snr_than25count) {
        if (PatchProxy.isSupport(new Object[]{new Integer(snr_than25count)}, null, changeQuickRedirect, true, "1588744859dc683a6f90810705d0ebde", 4611686018427387904L, new Class[]{Integer.TYPE}, Double.TYPE)) {
            return ((Double) PatchProxy.accessDispatch(new Object[]{new Integer(snr_than25count)}, null, changeQuickRedirect, true, "1588744859dc683a6f90810705d0ebde", new Class[]{Integer.TYPE}, Double.TYPE)).doubleValue();
        }
        double d = (double) snr_than25count;
        if (d <= 0.0d) {
            d = 0.0d;
        }
        if (d >= 15.0d) {
            d = 15.0d;
        }
        return d / 15.0d;
    }

    public static final double getModelValue(double snr_avg, int snr_than25count) {
        if (PatchProxy.isSupport(new Object[]{new Double(snr_avg), new Integer(snr_than25count)}, null, changeQuickRedirect, true, "da899b91b05ef14304ddfc746117c704", 4611686018427387904L, new Class[]{Double.TYPE, Integer.TYPE}, Double.TYPE)) {
            return ((Double) PatchProxy.accessDispatch(new Object[]{new Double(snr_avg), new Integer(snr_than25count)}, null, changeQuickRedirect, true, "da899b91b05ef14304ddfc746117c704", new Class[]{Double.TYPE, Integer.TYPE}, Double.TYPE)).doubleValue();
        }
        // The average term weighs three times the count term. For example, snr_avg 20 and count 6
        // give 0.75 * 0.5 + 0.25 * 0.4 = 0.475. For finite input the result stays within 0..1.
        return (0.75d * snrAvgNorm(snr_avg)) + (0.25d * snrThan25CountNorm(snr_than25count));
    }
}

/*
 * Chooses between GNSS and inertial positioning, and grades GNSS quality, from the GNSSModel
 * score. GNSSOrInertialSwitch computes the score and stores it with the current time in static
 * fields, which getModelValue later reads. It then compares the score with a threshold that
 * geThreshold sets to 0.4 when isVehicle reports vehicle motion and 0.5680536 otherwise. isVehicle
 * keeps a static window of speed samples no older than 15 s, and falls back to its previous
 * judgement when the window is empty. All of this state is static and shared by every caller;
 * GNSSQuality reads and writes none of it.
 */
package com.meituan.android.common.locate.megrez.library.gps.algo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GNSSModelApply {
    /**
     * This is a window length in milliseconds. It is used both to expire speed samples and to
     * limit how long a previous vehicle judgement is reused.
     */
    private static final long GPSSPEED_TIMEDELT_LIMIT = 15000;
    /**
     * GNSS_LOCATION (0) and INERTIAL_LOCATION (1) are the two results of GNSSOrInertialSwitch.
     */
    public static final int GNSS_LOCATION = 0;
    public static final int GNSS_QUALITY_GOOD = 163;
    public static final int GNSS_QUALITY_NORMAL = 162;
    public static final int GNSS_QUALITY_POOR = 161;
    public static final int INERTIAL_LOCATION = 1;
    /**
     * An average speed at or above this value makes isVehicle return true.
     */
    private static final double MOTION_TYPE_SPEED_LIMIT = 8.0;
    private static final double SWITCH_PARAMETER_PDR = 0.5680536;
    /**
     * The vehicle threshold is lower, so in vehicle mode GNSS is kept at weaker scores than in the
     * other mode.
     */
    private static final double SWITCH_PARAMETER_VEHICLE = 0.4;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This list of retained speed samples is created on the first isVehicle call and appended in
     * arrival order.
     */
    private static List<GNSSSpeedInfo> gps_speed;
    private static int lastMotionType;
    private static long lastMotionTypeJudeTime;
    private static long sModelTime;
    /**
     * The score starts at -1, outside the model's 0..1 range, so getModelValue before any switch
     * call reports time 0 and value -1.
     */
    private static double sModelValue;

    /**
     * A snapshot pair of the last computed score and the wall-clock time, in milliseconds, when it
     * was computed.
     */
    public static class GNSSModelValue {
        public static ChangeQuickRedirect changeQuickRedirect;
        public long time;
        public double value;

        public GNSSModelValue(long time, double value) {
            this.time = time;
            this.value = value;
        }
    }

    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "3d8cefddd6390d9bd46fc967899fcd5a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "3d8cefddd6390d9bd46fc967899fcd5a", new Class[0], Void.TYPE);
        } else {
            lastMotionType = 0;
            lastMotionTypeJudeTime = 0;
            sModelTime = 0;
            sModelValue = -1.0d;
        }
    }

    public GNSSModelApply() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "64b83a206ccff9232ec70fcd519c7a85", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "64b83a206ccff9232ec70fcd519c7a85", new Class[0], Void.TYPE);
        }
    }

    /**
     * Returns 0 when the score reaches the threshold and 1 otherwise. For example, a score of
     * 0.475 gives 1 against 0.5680536 but 0 in vehicle mode against 0.4. The score itself is
     * passed as the second argument of geThreshold, so isVehicle records a sample only when the
     * score is at least 0.4.
     */
    public static int GNSSOrInertialSwitch(double snrAvg, int snrThan25Count, GNSSSpeedInfo gnssSpeedInfo) {
        if (PatchProxy.isSupport(new Object[]{new Double(snrAvg), new Integer(snrThan25Count), gnssSpeedInfo}, null, changeQuickRedirect, true, "aa006b92bd3cdf546fb8430538e7f3e6", 4611686018427387904L, new Class[]{Double.TYPE, Integer.TYPE, GNSSSpeedInfo.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Double(snrAvg), new Integer(snrThan25Count), gnssSpeedInfo}, null, changeQuickRedirect, true, "aa006b92bd3cdf546fb8430538e7f3e6", new Class[]{Double.TYPE, Integer.TYPE, GNSSSpeedInfo.class}, Integer.TYPE)).intValue();
        }
        double modelValue = GNSSModel.getModelValue(snrAvg, snrThan25Count);
        // The score is stored before the comparison, so getModelValue reflects the latest call
        // whatever its outcome.
        sModelTime = System.currentTimeMillis();
        sModelValue = modelValue;
        if (modelValue >= geThreshold(gnssSpeedInfo, modelValue)) {
            return 0;
        }
        return 1;
    }

    /**
     * Scores above 0.6 are good, scores above 0.3 are normal, and the rest are poor. For example,
     * 0.475 is normal, and exactly 0.6 is also normal.
     */
    public static int GNSSQuality(double snrAvg, int snrThan25Count) {
        if (PatchProxy.isSupport(new Object[]{new Double(snrAvg), new Integer(snrThan25Count)}, null, changeQuickRedirect, true, "915cade93c561dedbdfc06a4d937e44b", 4611686018427387904L, new Class[]{Double.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Double(snrAvg), new Integer(snrThan25Count)}, null, changeQuickRedirect, true, "915cade93c561dedbdfc06a4d937e44b", new Class[]{Double.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        double modelValue = GNSSModel.getModelValue(snrAvg, snrThan25Count);
        if (modelValue > 0.6d) {
            return GNSS_QUALITY_GOOD;
        }
        if (modelValue > 0.3d) {
            return GNSS_QUALITY_NORMAL;
        }
        return GNSS_QUALITY_POOR;
    }

    public static GNSSModelValue getModelValue() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "2a997bc6b0ae50adb3f1e837e93061ea", 4611686018427387904L, new Class[0], GNSSModelValue.class)) {
            return (GNSSModelValue) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "2a997bc6b0ae50adb3f1e837e93061ea", new Class[0], GNSSModelValue.class);
        }
        // A new object is built on each call, so later switch calls do not change a snapshot a
        // caller already holds.
        return new GNSSModelValue(sModelTime, sModelValue);
    }

    private static double geThreshold(GNSSSpeedInfo gnssSpeedInfo, double speed) {
        if (PatchProxy.isSupport(new Object[]{gnssSpeedInfo, new Double(speed)}, null, changeQuickRedirect, true, "5988553575dbdb3c47e4969012bec1df", 4611686018427387904L, new Class[]{GNSSSpeedInfo.class, Double.TYPE}, Double.TYPE)) {
            return ((Double) PatchProxy.accessDispatch(new Object[]{gnssSpeedInfo, new Double(speed)}, null, changeQuickRedirect, true, "5988553575dbdb3c47e4969012bec1df", new Class[]{GNSSSpeedInfo.class, Double.TYPE}, Double.TYPE)).doubleValue();
        } else if (isVehicle(gnssSpeedInfo, speed)) {
            return 0.4d;
        } else {
            return SWITCH_PARAMETER_PDR;
        }
    }

    /**
     * Updates the sample window and lastMotionType, so each call changes state even when the
     * answer does not change.
     */
    private static boolean isVehicle(GNSSSpeedInfo gnssSpeedInfo, double speed) {
        if (PatchProxy.isSupport(new Object[]{gnssSpeedInfo, new Double(speed)}, null, changeQuickRedirect, true, "c7175d9473322605fee4d4b9c5a48546", 4611686018427387904L, new Class[]{GNSSSpeedInfo.class, Double.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{gnssSpeedInfo, new Double(speed)}, null, changeQuickRedirect, true, "c7175d9473322605fee4d4b9c5a48546", new Class[]{GNSSSpeedInfo.class, Double.TYPE}, Boolean.TYPE)).booleanValue();
        }
        long currentTime = System.currentTimeMillis();
        if (gps_speed == null) {
            gps_speed = new ArrayList<>();
        }
        Iterator<GNSSSpeedInfo> iterator = gps_speed.iterator();
        // Removes expired samples from the front only and stops at the first one still inside 15
        // s. This relies on the list being in timestamp order.
        while (iterator.hasNext() && currentTime - iterator.next().getTimestamp() > GPSSPEED_TIMEDELT_LIMIT) {
            iterator.remove();
        }
        // A sample is kept only if it is non-null, at most 15 s old, and the second argument is at
        // least 0.4. A future timestamp passes the age test.
        if (!(gnssSpeedInfo == null || currentTime - gnssSpeedInfo.getTimestamp() > GPSSPEED_TIMEDELT_LIMIT || speed < 0.4d)) {
            gps_speed.add(gnssSpeedInfo);
        }
        // An empty list leaves the average at -1.0, so it falls through to the previous
        // decision. Samples of 10 and 6 give 5 + 3 = 8, which reaches the 8.0 vehicle limit.
        double gpsspeedAvg = gps_speed.isEmpty() ? -1.0d : 0.0d;
        for (GNSSSpeedInfo gpsSpeed : gps_speed) {
            // Dividing each speed by the count sums to the mean. For example, three samples of 9,
            // 6 and 9 give 8.0, which counts as vehicle.
            gpsspeedAvg += gpsSpeed.getGpsspeed() / ((double) gps_speed.size());
        }
        if (gpsspeedAvg >= 0.0d) {
            lastMotionTypeJudeTime = currentTime;
            if (gpsspeedAvg >= 8.0d) {
                lastMotionType = 1;
                return true;
            }
            lastMotionType = 0;
            return false;
        } else if (lastMotionType != 1 || currentTime - lastMotionTypeJudeTime > GPSSPEED_TIMEDELT_LIMIT) {
            lastMotionTypeJudeTime = currentTime;
            lastMotionType = 0;
            return false;
        } else {
            lastMotionTypeJudeTime = currentTime;
            return true;
        }
    }
}

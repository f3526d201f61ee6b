/*
 * Scores how trustworthy a GNSS fix is, where a lower score is better. Three factors are
 * multiplied and capped at 10000: one from satellite status, one from basic checks on the fix, and
 * one from timing between fixes. addGnssStatusData or addGpsStatusData caches a status factor with
 * its timestamp. addLocation then checks the fix, updates a running continuity factor and combines
 * all three. Because the instance keeps the last fix time, the last factors and a validity flag
 * between calls, each result depends on the order in which fixes and status snapshots arrive.
 */
package com.meituan.android.common.locate.posquality;

import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.Build;

import com.meituan.android.common.locate.MtLocation;

public class GnssSigQuality {
    /**
     * This is the ceiling of the status factor. calcGnssStatusScaleFactor returns this value times
     * exp(-p/0.43) with p between 0 and 1, so its results lie between about 0.98 (p = 1) and 10 (p
     * = 0).
     */
    private static double MAX_GSV_SCALE_FACTOR = 10;   //异常时最大GSV价值因子，大于等于1
    /**
     * Each gnssBasicEvaluate sets this back to true, then clears it when the timestamp or the
     * coordinates fail a check; when it is false, addLocation returns 10000.
     */
    private boolean isValid = true;
    private long mLastGnssStatusTime = 0;
    private long mLastGnssLocationTime = 0;
    private double mLastGnssLocationScaleFactor = 1;
    /**
     * Starts at the worst status factor, so a fix that arrives before any status snapshot is
     * scored as poor.
     */
    private double mLastGnssStatusScaleFactor = 10;
    /**
     * Running continuity factor. 1000 marks a broken session, and the value is averaged down
     * toward the gap in seconds as regular fixes arrive.
     */
    private double mLastGnssContinuityScaleFactor = 1000;
    private double mLastGnssTotalScaleFactor = MAX_GSV_SCALE_FACTOR * 1000;//用于记录上一次gnss定位分数和gnss定位分数的异常情况
    /**
     * Non-positive penalty from the last gnssBasicEvaluate, from 0 down to -3.
     */
    private double gpsBasicLoss = 0;

    /**
     * Multiplies three sigmoid scores, each from 0 to 1 where higher is better. Example: 5 used
     * satellites score 0.333, a mean SNR of 15 scores 0.644, and a balanced sky with weight length
     * 0 scores 0.994. That gives p = 0.213, and 10 × exp(-0.213/0.43) ≈ 6.1.
     */
    private static double calcGnssStatusScaleFactor(int usedSat, int maxSat, double snr, double weightY, double weightX) {
        //角度价值 范围0~1  sigmoid函数，上限为1，下限为0，各项缩放为1，代人角度计算值，斜率为5，中心为0.5，幂为0.5
        double angleScale = 1 - getSigmoidValue(Math.sqrt(weightX * weightX + weightY * weightY), 0, 1, 1, 5, 0.5, 0.5);
        //snr价值 范围0~1  sigmoid函数，代人snr，斜率为0.25，中心为15，幂为2.5
        double snrScale = getSigmoidValue(snr, 1, 2, 2, 0.25, 15, 2.5) - 1;
        //卫星数价值 范围0~1 sigmoid函数，代人卫星数，斜率为0.25，中心为5，幂为1
        double satScale = getSigmoidValue(usedSat, 1, 2, 2, 0.25, 5, 1) - 1;
        return MAX_GSV_SCALE_FACTOR * Math.exp(-(angleScale * satScale * snrScale) / 0.43);
    }

    /**
     * 基础定位状态评估
     *
     * @param newLocation 新定位结果
     * @return 新定位状态评分
     */
    private double gnssBasicEvaluate(MtLocation newLocation) {
        isValid = true;
        // Penalties add up. A zero timestamp, zero coordinates, zero speed and a non-positive
        // accuracy together give -3, which addLocation turns into a location factor of exp(3) ≈
        // 20.
        double basicEvaluate = 0;
        //时间戳无效或早于上一次定位
        if (newLocation.getTime() <= 0
                || (newLocation.getTime() < mLastGnssLocationTime && newLocation.getTime() < mLastGnssLocationTime)) {
            // The check compares against mLastGnssLocationTime before addLocation overwrites it,
            // so a fix older than the previous one is marked invalid.
            basicEvaluate -= 1;
            isValid = false;
        }
        //经纬度结果为0
        if (Math.abs(newLocation.getLatitude()) < 1e-7 && Math.abs(newLocation.getLongitude()) < 1e-7) {
            basicEvaluate -= 1;
            isValid = false;
        }
        //经纬度与速度为0
        if (Math.abs(newLocation.getLatitude()) < 1e-7 && Math.abs(newLocation.getSpeed()) < 1e-7 && Math.abs(newLocation.getLongitude()) < 1e-7) {
            basicEvaluate -= 0.5;
        }
        //误差为0
        if (newLocation.getAccuracy() <= 0) {
            basicEvaluate -= 0.5;
        }
        return basicEvaluate;
    }

    /**
     * addLocation later compares this timestamp directly with the fix time to decide whether the
     * cached factor still applies.
     */
    public void addGnssStatusData(GnssStatus status, long nanos) {
        mLastGnssStatusScaleFactor = gnssStatusEvaluate(status);
        mLastGnssStatusTime = nanos;
    }

    public void addGpsStatusData(GpsStatus status, long nanos) {
        mLastGnssStatusScaleFactor = gnssStatusEvaluate(status);
        mLastGnssStatusTime = nanos;
    }

    /**
     * 低版本GPS定位状态分数
     *
     * @param status GNSS定位状态
     * @return 定位状态分数
     */
    public static double gnssStatusEvaluate(GpsStatus status) {
        // Only satellites used in the fix count. Each one adds its SNR, plus a horizontal vector
        // of length cos(elevation) × SNR pointing along its azimuth. Dividing the vector sum by
        // the SNR sum gives a weighted mean whose length is near 0 when satellites surround the
        // receiver or sit high, and grows when they cluster on one side or low on the horizon.
        double snrSum = 0;
        double snrWeightYSum = 0;
        double snrWeightXSum = 0;
        int usedSat = 0;
        status.getMaxSatellites();
        Iterable<GpsSatellite> sats = status.getSatellites();
        double snr;
        for (GpsSatellite sat : sats) {
            double elevation = sat.getElevation();
            snr = sat.getSnr();
            if (sat.usedInFix()) { //是否参与解算
                usedSat += 1;
                double azimuth = sat.getAzimuth();
                double azimuthInRadian = azimuth * Math.PI / 180;//方位角
                double elevationInRadian = elevation * Math.PI / 180;//高度角
                double coeElevation = Math.cos(elevationInRadian);
                snrSum += snr;
                snrWeightXSum += coeElevation * snr * Math.cos(azimuthInRadian);
                snrWeightYSum += coeElevation * snr * Math.sin(azimuthInRadian);
            }
        }
        // With no used satellites, the mean SNR and both weights stay 0, which still yields about
        // 9.5 rather than the full 10.
        double avgSnr = (usedSat == 0 ? 0 : snrSum / usedSat);
        //方位价值 范围0~1 当卫星信噪比总和为0，则质量分数也为0
        double avgWeightX = (snrSum == 0 ? 0 : snrWeightXSum / snrSum);
        //高度价值 范围0~1 当卫星信噪比总和为0，则质量分数也为0
        double avgWeightY = (snrSum == 0 ? 0 : snrWeightYSum / snrSum);
        double score = calcGnssStatusScaleFactor(usedSat, usedSat, avgSnr, avgWeightY, avgWeightX);
        return score;
    }

    public double addLocation(MtLocation newLocation) {
        // Both evaluations must run before mLastGnssLocationTime is updated, because each compares
        // against the previous fix time.
        gpsBasicLoss = gnssBasicEvaluate(newLocation);
        double newLocationContinuity = gnssContinuityEvaluate(newLocation);
        // Turns the non-positive penalty into a factor of at least 1; for example, -1 becomes e ≈
        // 2.72.
        mLastGnssLocationScaleFactor = Math.exp(Math.abs(gpsBasicLoss));
        //连续性因子取平均
        if (newLocationContinuity >= 1000) { //当次定位会话连续性较差
            mLastGnssContinuityScaleFactor = 1000;
        } else {
            // Halves the distance to the new gap each time. Starting from 1000, fixes 1 s apart
            // give 500.5, then 250.75, and so on toward 1.
            mLastGnssContinuityScaleFactor = (mLastGnssContinuityScaleFactor + newLocationContinuity) / 2;
        }
        mLastGnssLocationTime = newLocation.getTime();
        double mGnssStatusCorrelation;
        // The cached status factor is reused when the fix is older than the cached status or less
        // than 2000 after it; otherwise the worst value, 10, is assumed.
        if (newLocation.getTime() < mLastGnssStatusTime || newLocation.getTime() - mLastGnssStatusTime < 2000) {//新定位信息时间戳并未大于之前星历信息2s，则认为新定位信息星历信息相关性较高
            mGnssStatusCorrelation = mLastGnssStatusScaleFactor;
        } else {
            //此时，新定位信息时间戳已大于之前星历信息2s，则认为新定位信息星历信息相关性较差
            mGnssStatusCorrelation = 10;
        }
        // Example: a status factor of 6.1, a clean fix (1) and steady 1 s fixes (about 1) give
        // about 6.1, while a broken session gives 10 × 1000 = 10000.
        mLastGnssTotalScaleFactor = mGnssStatusCorrelation * mLastGnssLocationScaleFactor * mLastGnssContinuityScaleFactor;
        // The uncapped product stays in mLastGnssTotalScaleFactor; only the returned value is
        // capped.
        return  (mLastGnssTotalScaleFactor > 10000 || !isValid) ? 10000 : mLastGnssTotalScaleFactor;
    }

    /**
     * 连续性评分计算方法
     *
     * @param newLocation 新定位位置
     * @return 新定位累积误差评分
     */
    public double gnssContinuityEvaluate(MtLocation newLocation) {
        // Within 5000 ms, the factor is the gap in seconds (1500 ms gives 1.5), and an identical
        // timestamp reuses the previous continuity. A larger gap returns 1000, which addLocation
        // treats as a reset.
        double factor;
        //连续性质量评估因子
        if ((newLocation.getTime() - mLastGnssLocationTime) <= 5000) {//新定位信息时间戳与之前定位信息相差5s之内，则使用连续性计算评估方法
            if (newLocation.getTime() == mLastGnssLocationTime) {
                factor = mLastGnssContinuityScaleFactor;
            } else {
                factor = (newLocation.getTime() - mLastGnssLocationTime) / 1000.0;
            }
        } else {//新定位信息时间戳已大于之前定位信息5s以上，则累计误差评分开放
            factor = 1000;
        }
        return factor;
    }

    //将GNSS星历信息使用sigmoid函数计算GNSS定位质量分数
    public static double gnssStatusEvaluate(GnssStatus status) {
        // Below API 24, the per-satellite loop is skipped and the worst factor, 10, is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            double snrSum = 0;
            double snrWeightYSum = 0;
            double snrWeightXSum = 0;
            int usedSat = 0;
            int count = status.getSatelliteCount();
            for (int i = 0; i < count; i++) {
                double elevation = status.getElevationDegrees(i);
                // Carrier-to-noise density in dB-Hz takes the place of SNR, so the weighting
                // matches the GpsStatus version.
                double snr = status.getCn0DbHz(i);
                if (status.usedInFix(i)) { //是否参与解算
                    usedSat += 1;
                    double azimuth = status.getAzimuthDegrees(i);
                    double azimuthInRadian = azimuth * Math.PI / 180;//方位角
                    double elevationInRadian = elevation * Math.PI / 180;//高度角
                    double coeElevation = Math.cos(elevationInRadian);
                    snrSum += snr;
                    snrWeightXSum += coeElevation * snr * Math.cos(azimuthInRadian);
                    snrWeightYSum += coeElevation * snr * Math.sin(azimuthInRadian);
                }
            }
            double avgSnr = (usedSat == 0 ? 0 : snrSum / usedSat);
            //方位价值 范围0~1 当卫星信噪比总和为0，则质量分数也为0
            double avgWeightX = (snrSum == 0 ? 0 : snrWeightXSum / snrSum);
            //高度价值 范围0~1 当卫星信噪比总和为0，则质量分数也为0
            double avgWeightY = (snrSum == 0 ? 0 : snrWeightYSum / snrSum);
            double score = calcGnssStatusScaleFactor(usedSat, usedSat, avgSnr, avgWeightY, avgWeightX);
            return score;
        } else {
            return 10;
        }
    }

    /**
     * Generalised logistic curve that rises from minScale toward maxS as x grows. With coeff 2 and
     * x equal to x0, the base of the power is 3, so the satellite term at 5 satellites is 1/3 + 1.
     */
    private static double getSigmoidValue(double x, double minScale, double maxS, double coeff, double k, double x0, double coeff2) {
        return ((maxS - minScale) / (Math.pow((coeff * Math.exp(-k * x + k * x0) + 1), 1 / coeff2))) + minScale;
    }
}

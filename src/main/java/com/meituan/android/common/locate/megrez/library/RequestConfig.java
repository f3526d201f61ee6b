/*
 * Holds the settings for a location request: whether the start is automatic, the callback
 * interval, and, for a manual start, a StartLocation with latitude, longitude, altitude, heading,
 * cep and speed. AutoStartMode and ManualStartMode set the mode through the three-argument
 * constructor, and AutoStartMode passes no start location. RequestConfig.checkValid rejects a
 * negative interval. When not in auto mode, it also needs a non-null start location whose own
 * checkValid passes. Most methods first ask PatchProxy whether a replacement is registered, and if
 * so they dispatch to it and skip the rest of the body.
 */
package com.meituan.android.common.locate.megrez.library;

import android.location.Location;

import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RequestConfig {

    /**
     * Passed to each PatchProxy check in this class; together with the other arguments, it decides
     * whether a method call is redirected.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Because the default is false, a plain RequestConfig is in manual mode and needs a start
     * location before checkValid can pass.
     */
    private boolean isAutoMode = false;
    // 回调间隔
    private long callbackInterval;

    /**
     * The start point used in manual mode; AutoStartMode leaves it null.
     */
    private StartLocation mStartLocation;

    /**
     * A mutable start point whose public fields can also be written directly, without going
     * through the setters.
     */
    public static class StartLocation {
        public static ChangeQuickRedirect changeQuickRedirect;
        public double latitude;
        public double longitude;
        public double heading;
        public double cep;
        public double altitude;
        public double speed;

        public double getSpeed() {
            return speed;
        }

        public void setSpeed(double speed) {
            // When PatchProxy reports a registered replacement, the value goes to that replacement
            // and the field stays unchanged; the other setters and constructors here open with the
            // same guard.
            if (PatchProxy.isSupport(new Object[]{new Double(speed)}, this, changeQuickRedirect, false, "4d58c3df9c9a5b210a4ac9814907e302", 4611686018427387904L, new Class[]{Double.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Double(speed)}, this, changeQuickRedirect, false, "4d58c3df9c9a5b210a4ac9814907e302", new Class[]{Double.TYPE}, Void.TYPE);
                return;
            }
            this.speed = speed;
        }

        public void setLatitude(double latitude) {
            if (PatchProxy.isSupport(new Object[]{new Double(latitude)}, this, changeQuickRedirect, false, "b9506a123925f3a4526ab4552808ab48", 4611686018427387904L, new Class[]{Double.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Double(latitude)}, this, changeQuickRedirect, false, "b9506a123925f3a4526ab4552808ab48", new Class[]{Double.TYPE}, Void.TYPE);
                return;
            }
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            if (PatchProxy.isSupport(new Object[]{new Double(longitude)}, this, changeQuickRedirect, false, "e58544325c15e04f65436f53cd3335ba", 4611686018427387904L, new Class[]{Double.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Double(longitude)}, this, changeQuickRedirect, false, "e58544325c15e04f65436f53cd3335ba", new Class[]{Double.TYPE}, Void.TYPE);
                return;
            }
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getHeading() {
            return heading;
        }

        public void setHeading(double heading) {
            if (PatchProxy.isSupport(new Object[]{new Double(heading)}, this, changeQuickRedirect, false, "7d1a6156619ebfb1e53b4ce4ea7e95eb", 4611686018427387904L, new Class[]{Double.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Double(heading)}, this, changeQuickRedirect, false, "7d1a6156619ebfb1e53b4ce4ea7e95eb", new Class[]{Double.TYPE}, Void.TYPE);
                return;
            }
            this.heading = heading;
        }

        public double getCep() {
            return cep;
        }

        public void setCep(double cep) {
            if (PatchProxy.isSupport(new Object[]{new Double(cep)}, this, changeQuickRedirect, false, "4f514d1a7c53e4a0d305a05961a13c2d", 4611686018427387904L, new Class[]{Double.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Double(cep)}, this, changeQuickRedirect, false, "4f514d1a7c53e4a0d305a05961a13c2d", new Class[]{Double.TYPE}, Void.TYPE);
                return;
            }
            this.cep = cep;
        }

        public double getAltitude() {
            return altitude;
        }

        public void setAltitude(double altitude) {
            if (PatchProxy.isSupport(new Object[]{new Double(altitude)}, this, changeQuickRedirect, false, "d83ea36566494378f9a0ace563e44877", 4611686018427387904L, new Class[]{Double.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Double(altitude)}, this, changeQuickRedirect, false, "d83ea36566494378f9a0ace563e44877", new Class[]{Double.TYPE}, Void.TYPE);
                return;
            }
            this.altitude = altitude;
        }

        /**
         * cep starts at 1.0 and speed at 0.0, while latitude, longitude, heading and altitude stay
         * 0.0, so checkValid fails until latitude and longitude are given non-zero values.
         */
        public StartLocation() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a68d5c45339fc24ac778fc38893e3da7", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a68d5c45339fc24ac778fc38893e3da7", new Class[0], Void.TYPE);
                return;
            }
            cep = 1.0;
            speed = 0.0;
        }

        /**
         *
         * @param latitude  传入的位置纬度信息
         * @param longitude 传入的位置经度信息
         * @param altitude  传入的位置海拔信息
         * @param heading   传入的位置方向信息
         * @param cep       传入的位置误差范围
         * @param speed     传入的速度
         */
        public StartLocation(double latitude, double longitude, double altitude, double heading, double cep, double speed) {
            if (PatchProxy.isSupport(new Object[]{new Double(latitude), new Double(longitude), new Double(altitude), new Double(heading), new Double(cep), new Double(speed)}, this, changeQuickRedirect, false, "7c47992ea79d309bc0c2a8ee52bdfad9", 4611686018427387904L, new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Double(latitude), new Double(longitude), new Double(altitude), new Double(heading), new Double(cep), new Double(speed)}, this, changeQuickRedirect, false, "7c47992ea79d309bc0c2a8ee52bdfad9", new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE}, Void.TYPE);
                return;
            }
            // These defaults are assigned again below from the arguments, so the cep and speed
            // that remain are the ones passed in.
            this.cep = 1.0;
            this.speed = 0.0;
            this.latitude = latitude;
            this.longitude = longitude;
            this.heading = heading;
            this.altitude = altitude;
            this.cep = cep;
            this.speed = speed;
        }

        /**
         * @param location  传入的位置信息所在Location
         * @param heading   传入的位置方向信息
         * @param cep       传入的位置误差范围
         * @param speed     传入的速度
         * @see #StartLocation(double, double, double, double, double, double)
         */
        @Deprecated
        public StartLocation(Location location, double heading, double cep, double speed) {
            // Takes latitude, longitude and altitude from the Location; location must not be null,
            // since its getters run before anything else. Heading, cep and speed come only from
            // the arguments, even if the Location carries its own bearing, accuracy or speed.
            this(location.getLatitude(), location.getLongitude(), location.getAltitude(), heading, cep, speed);
            // This check runs only after the delegated constructor has set every field, so a
            // dispatch here does not clear those values.
            if (PatchProxy.isSupport(new Object[]{location, new Double(heading), new Double(cep), new Double(speed)}, this, changeQuickRedirect, false, "43a454a36fbc411157a42981b8f9dc72", 4611686018427387904L, new Class[]{Location.class, Double.TYPE, Double.TYPE, Double.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{location, new Double(heading), new Double(cep), new Double(speed)}, this, changeQuickRedirect, false, "43a454a36fbc411157a42981b8f9dc72", new Class[]{Location.class, Double.TYPE, Double.TYPE, Double.TYPE}, Void.TYPE);
            }
        }

        /**
         * Returns true only when heading lies in [-180, 180] inclusive and both latitude and
         * longitude are non-zero; altitude, cep and speed are not checked. For example, heading
         * 190 gives false, latitude 0.0 with longitude 116.4 gives false, and heading -180 with
         * latitude 39.9 and longitude 116.4 gives true. A NaN heading passes, because both
         * comparisons with NaN are false.
         */
        public boolean checkValid() {
            boolean isValid = false;
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "215907426b4b851625916c1538e6fbf1", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
                isValid = (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "215907426b4b851625916c1538e6fbf1", new Class[0], Boolean.TYPE);
                return isValid;
            }
            if (heading < -180.00 || heading > 180.00 || latitude == 0.0 || longitude == 0.0) {
                isValid = false;
            } else {
                isValid = true;
            }
            return isValid;
        }
    }

    /**
     * Always in manual mode, so checkValid passes only if the start location given here is
     * non-null and valid.
     */
    public static class ManualStartMode extends RequestConfig {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ManualStartMode(long callbackInterval, StartLocation startLocation) {
            super(false, callbackInterval, startLocation);
        }
    }

    /**
     * Always in auto mode with no start location, so checkValid only tests the interval.
     */
    public static class AutoStartMode extends RequestConfig {
        public static ChangeQuickRedirect changeQuickRedirect;

        public AutoStartMode(long callbackInterval) {
            super(true, callbackInterval, null);
        }
    }

    /**
     * Leaves callbackInterval at 0 and the start location null, so checkValid fails until a valid
     * start location is set or setAutoMode(true) is called.
     */
    public RequestConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7592eb110265877f61b85193ae9c0468", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7592eb110265877f61b85193ae9c0468", new Class[0], Void.TYPE);
            return;
        }
        isAutoMode = false;
    }

    public RequestConfig(boolean isAutoMode, long callbackInterval, StartLocation mStartLocation) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isAutoMode ? (byte) 1 : (byte) 0), new Long(callbackInterval), mStartLocation}, this, changeQuickRedirect, false, "35148b19deea29877f1e63daee8d9c8e", 4611686018427387904L, new Class[]{Boolean.TYPE, Long.TYPE, StartLocation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isAutoMode ? (byte) 1 : (byte) 0), new Long(callbackInterval), mStartLocation}, this, changeQuickRedirect, false, "35148b19deea29877f1e63daee8d9c8e", new Class[]{Boolean.TYPE, Long.TYPE, StartLocation.class}, Void.TYPE);
            return;
        }
        this.isAutoMode = false;
        this.isAutoMode = isAutoMode;
        this.callbackInterval = callbackInterval;
        // The StartLocation is stored by reference, so later changes made through its setters or
        // public fields show up in this config.
        this.mStartLocation = mStartLocation;
    }

    public StartLocation getStartLocation() {
        return mStartLocation;
    }

    /**
     * Accepts null, in which case checkValid fails unless auto mode is on.
     */
    public void setStartLocation(StartLocation mStartLocation) {
        this.mStartLocation = mStartLocation;
    }

    public boolean isAutoMode() {
        return isAutoMode;
    }

    /**
     * 是否为自动模式，如果为false则需要设置StartLocation参数
     */
    public void setAutoMode(boolean autoMode) {
        // No check runs here; switching to false without a start location is only caught later by
        // checkValid.
        isAutoMode = autoMode;
    }

    public long getCallbackInterval() {
        return callbackInterval;
    }

    /**
     * Accepts any value here; a negative interval is only rejected later by checkValid.
     */
    public void setCallbackInterval(long callbackInterval) {
        if (PatchProxy.isSupport(new Object[]{new Long(callbackInterval)}, this, changeQuickRedirect, false, "c727a257ffeb992bcdecc7c3f0ae7adb", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(callbackInterval)}, this, changeQuickRedirect, false, "c727a257ffeb992bcdecc7c3f0ae7adb", new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        this.callbackInterval = callbackInterval;
    }

    /**
     * The interval is checked first, and the start location only when not in auto mode; the result
     * starts as true, so anything that reaches the end without a failure is valid.
     */
    public boolean checkValid() {
        boolean isValid = true;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "563a573c5cf4929b299a6b48cb4af51e", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            isValid = (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "563a573c5cf4929b299a6b48cb4af51e", new Class[0], Boolean.TYPE);
            return isValid;
        }
        // Only a negative interval fails here; 0 passes despite the log text. For example, -1
        // returns false at once, while 0 goes on to the mode check.
        if (callbackInterval < 0) {
            MegrezLogUtils.d("exception:interval too short");
            isValid = false;
            return isValid;
        }
        // In auto mode this block is skipped and the result stays true, whatever the start
        // location holds.
        if (isAutoMode == false) {
            if (mStartLocation == null) {
                MegrezLogUtils.d("exception:not valid force mode params");
                isValid = false;
            } else if (mStartLocation.checkValid() == false) {
                isValid = false;
            } else {
                isValid = true;
            }
        }
        return isValid;
    }
}

/*
 * Integer codes for four sensor kinds, kept in public static fields that are not final.
 */
package com.meituan.android.common.locate.posdrift;

public class SensorType {
    public static int SENSOR_TYPE_ACCELERATION  = 0;
    public static int SENSOR_TYPE_MAGNETIC      = 1;
    public static int SENSOR_TYPE_GYROSCOPE     = 2;
    public static int SENSOR_TYPE_BAROMETER     = 3;

}

/*
 * Turns rotation-vector sensor readings into a compass heading in degrees and passes heading and
 * accuracy changes to a callback. The sensor manager comes from the privacy wrapper, keyed by the
 * given sensor type. Events flow only between register() and unregister(). The last accuracy is
 * cached in a field that both sensor callbacks share, so each heading computed while that accuracy
 * is unreliable also logs a warning.
 */
package com.sankuai.meituan.mapsdk.maps.business;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.meituan.android.privacy.interfaces.MtSensorManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

public final class CompassHelper implements SensorEventListener {
  public CompassCallback callback;

  public final MtSensorManager sensorHelper;

  public Sensor compassSensor;

  public int accuracy;

  public CompassHelper(Context context, String sensorType, CompassCallback compassCallback) {
    this.callback = compassCallback;
    this.sensorHelper = Privacy.createSensorManager(context, sensorType);
    this.compassSensor = sensorHelper.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
  }

  public final void register() {
    try {
      // SENSOR_DELAY_UI sets a moderate event rate. An exception here is logged and not rethrown,
      // so a failed registration leaves the caller with no events and no error.
      sensorHelper.registerListener(this, compassSensor, SensorManager.SENSOR_DELAY_UI);
    } catch (Exception e) {
      LogUtil.logError(e.getMessage());
    }
  }

  public final void unregister() {
    sensorHelper.unregisterListener(this);
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    // Only changes are forwarded. The cached value starts at 0, which equals
    // SENSOR_STATUS_UNRELIABLE, so a first report of unreliable accuracy is never passed to the
    // callback.
    if (this.accuracy != accuracy) {
      callback.onCompassAccuracyChange(accuracy);
      this.accuracy = accuracy;
    }
  }

  @Override
  public final void onSensorChanged(SensorEvent event) {
    if (callback == null) {
      return;
    }
    long eventTimestamp = SystemClock.elapsedRealtime();
    if (0 > eventTimestamp) {
      return;
    }

    if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
      LogUtil.logWarn("Compass sensor is unreliable, device calibration is needed.");
    }

    float[] rotationAngle = new float[3];
    float[] matrix = new float[9];
    // The rotation vector becomes a 3x3 rotation matrix. getOrientation then fills azimuth, pitch
    // and roll in radians, and index 0 is the azimuth in [-π, π].
    SensorManager.getRotationMatrixFromVector(matrix, event.values);
    SensorManager.getOrientation(matrix, rotationAngle);
    // azimuth in degrees, normalized to [0, 360)
    float degree = (float) Math.toDegrees(rotationAngle[0]);
    // Negative headings wrap into range, for example -90 degrees becomes 270.
    degree = degree < 0 ? degree + 360 : degree;

    callback.onCompassChanged(degree);
  }
}

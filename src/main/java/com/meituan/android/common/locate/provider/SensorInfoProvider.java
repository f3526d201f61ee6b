/*
 * Collects barometer, step and motion/stationary readings from device sensors into one shared
 * SensorDataModel and hands out copies of it on request. The constructor sorts the sensors it
 * finds by reporting mode into a regular-listener list and a one-shot trigger list, and marks
 * absent or disabled ones as -1. getCurrentSensorData starts collection if needed, refreshes the
 * model value, restarts a 15-second idle timer and returns a clone. When that timer fires, stop
 * unregisters everything and resets the data. The step, motion and stationary flags fall back to 0
 * three seconds after their last event through per-field timers.
 */
package com.meituan.android.common.locate.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.locate.megrez.library.SensorAPI;
import com.meituan.android.common.locate.megrez.library.gps.algo.GNSSModelApply;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TimerJob;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorInfoProvider implements SensorEventListener {

    private static final String TAG = "SensorInfoProvider ";
    private Handler handler;
    private SensorManager mSensorManager;
    /**
     * Sensor types the constructor looks up; each one found lands in exactly one of the two lists
     * below on API 21 and later.
     */
    private ArrayList<Integer> mSensorNameList = new ArrayList<>();
    private ArrayList<Sensor> mNormalValidSensorList = new ArrayList<>();
    private ArrayList<Sensor> mOneShotValidSensorList = new ArrayList<>();
    /**
     * Types that are never looked up or registered; their fields are only ever set to -1, in the
     * constructor and again after each stop.
     */
    private ArrayList<Integer> mDisabledSensorList = new ArrayList<>();
    private TriggerEventListener triggerEventListener;
    /**
     * The single mutable model written by sensor callbacks; callers only ever receive clones of
     * it.
     */
    private SensorDataModel mCurrentSensorData = new SensorDataModel();
    private Context context;
    /**
     * Guards start and stop so listeners are registered and cancelled once per session.
     */
    private boolean isStarted = false;
    /** 15秒内无新的请求则停止采集*/
    private TimerJob mTimeoutStopJob = new TimerJob()
            .setInterval(15_000L)
            .setRunnable(new Runnable() {
                // The runnable stops its own timer after calling stop, so an idle timeout fires
                // once until getCurrentSensorData starts it again.
                @Override
                public void run() {
                    stop();
                    mTimeoutStopJob.stop();
                }
            });

    //最近一次事件3秒后重置为0
    private TimerJob mSensorIsMotionResetTimer;
    private TimerJob mSensorIsStationaryResetTimer;
    private TimerJob mSensorStepDetectResetTimer;

    /**
     * The looper decides which thread receives events from regular (non-one-shot) sensors, because
     * it backs the handler passed to registerListener.
     */
    public SensorInfoProvider(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper);
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if(mSensorManager != null) {
            mSensorNameList.add(Sensor.TYPE_PRESSURE);  // 气压计
            mDisabledSensorList.add(Sensor.TYPE_ORIENTATION);  //手机方向，不采集
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSensorNameList.add(Sensor.TYPE_STATIONARY_DETECT); // 7.0 驻留
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSensorNameList.add(Sensor.TYPE_MOTION_DETECT); //7.0 运动情况
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mSensorNameList.add(Sensor.TYPE_STEP_COUNTER); // 走了多少步 4.4
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                mSensorNameList.add(Sensor.TYPE_STEP_DETECTOR); // 步测发生变化了 4.4 API Level 19
            }
          // Disabled types are marked first; the lookup loop below never touches them.
          for (Integer exceptionSensorType:mDisabledSensorList) {
                setSensorDataNotExist(exceptionSensorType);
            }
            for (Integer itemType:mSensorNameList) {
                Sensor itemSensor = mSensorManager.getDefaultSensor(itemType);
                // A missing sensor gets -1 in its field, so consumers can tell "no sensor" apart
                // from null, which means "no reading yet".
                if (itemSensor == null){
                    setSensorDataNotExist(itemType);
                    continue;
                }
                // Below API 21 a found sensor goes into neither list, so it is never registered
                // and its field stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    switch (itemSensor.getReportingMode()){
                        // One-shot sensors disarm after a single event and use the trigger API
                        // instead of registerListener.
                        case Sensor.REPORTING_MODE_ONE_SHOT:
                            LogUtils.d(itemSensor.getName() + "ONE SHOT");
                            mOneShotValidSensorList.add(itemSensor);
                            break;
                        case Sensor.REPORTING_MODE_CONTINUOUS:
                        case Sensor.REPORTING_MODE_ON_CHANGE:
                        case Sensor.REPORTING_MODE_SPECIAL_TRIGGER:
                        default:
                            mNormalValidSensorList.add(itemSensor);
                            break;
                    }
                }
            }

            // These reset timers exist only when a SensorManager was obtained; start also refuses
            // to run without one, so no event can reach a null timer.
            mSensorIsMotionResetTimer = new TimerJob()
                    .setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentSensorData.isMotion = 0;
                            mSensorIsMotionResetTimer.stop();
                            LogUtils.d("SensorInfoProvider ismotion reset");
                        }
                    }).setInterval(3_000L);

            mSensorIsStationaryResetTimer = new TimerJob()
                    .setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentSensorData.isStationary = 0;
                            mSensorIsStationaryResetTimer.stop();
                            LogUtils.d("SensorInfoProvider isstationary reset");

                        }
                    }).setInterval(3_000L);
            mSensorStepDetectResetTimer = new TimerJob()
                    .setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentSensorData.isStep = 0;
                            LogUtils.d("SensorInfoProvider stepdetect reset");
                            mSensorStepDetectResetTimer.stop();
                        }
                    }).setInterval(3_000L);
            }
    }

    /**
     * 传感器不存在时,将对应项设为-1
     */
    private void setSensorDataNotExist(int sensorType){
        // Types not listed here are ignored and leave the model unchanged.
        switch (sensorType){
            case Sensor.TYPE_PRESSURE:
                mCurrentSensorData.altitude = (float) -1;
                break;
            case Sensor.TYPE_ORIENTATION:
                mCurrentSensorData.orientation = new float[]{-1, -1, -1};
                break;
            case Sensor.TYPE_STATIONARY_DETECT:
                mCurrentSensorData.isStationary = -1;
                break;
            case Sensor.TYPE_MOTION_DETECT:
                mCurrentSensorData.isMotion = -1;
                break;
            case Sensor.TYPE_STEP_COUNTER:
                mCurrentSensorData.stepCount = -1;
                break;
            case Sensor.TYPE_STEP_DETECTOR:
                mCurrentSensorData.isStep = -1;
                break;
        }
    }

    private boolean isConfigPermit() {
        // Collection is allowed when the key is absent, because the default is true.
        return ConfigCenter.getConfigSharePreference(context).getBoolean("is_permit_navi_report_sensor", true);
    }

    @SuppressLint("NewApi")
    public boolean start () {
        // A false return means nothing new was registered; getCurrentSensorData ignores the result
        // and still returns data.
        if (isStarted){
            return false;
        }
        if(mSensorManager == null){
            return false;
        }
        if (!isConfigPermit()){
            return false;
        }
        LogUtils.d("SensorInfoProvider start");
        // 1. 注册连续型
        for (Sensor item:mNormalValidSensorList) {
            if (item != null) {
                try {
                    // A failed registration is logged and the loop goes on, so one bad sensor does
                    // not block the others.
                    mSensorManager.registerListener(this, item, SensorManager.SENSOR_DELAY_NORMAL, handler);
                }catch (Throwable e){
                    LogUtils.log(e);
                }
            }
        }
        // 2. 注册一次性
        for (Sensor item:mOneShotValidSensorList) {
            if (item != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // One trigger listener is shared by every one-shot sensor and is created on the
                // first start, then reused across later sessions.
                if (triggerEventListener == null) triggerEventListener = new TriggerEventListener() {
                    @Override
                    public void onTrigger(TriggerEvent event) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                            // Trigger handling is posted to FakeMainThread rather than run inside
                            // the trigger callback.
                            FakeMainThread.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    dealWithSensorEvent(event.sensor.getType(),event.values);
                                    // Re-arming is skipped once stop has run, so a late trigger
                                    // does not keep the sensor armed after the session ends.
                                    if (isStarted) {
                                        // 一次性传感器触发后需重新注册
                                        try {
                                            // The cancel comes before the new request, so the
                                            // sensor is re-armed from a cleared state.
                                            mSensorManager.cancelTriggerSensor(triggerEventListener, event.sensor);
                                        }catch (Throwable e){
                                            LogUtils.log(e);
                                        }
                                        try {
                                            mSensorManager.requestTriggerSensor(triggerEventListener, event.sensor);
                                        }catch (Throwable e){
                                            LogUtils.log(e);
                                        }
                                    }
                                }
                            });
                        }
                    }
                };
                try {
                    mSensorManager.requestTriggerSensor(triggerEventListener, item);
                }catch (Throwable e){
                    LogUtils.log(e);
                }
            }
        }
        // Set even if some registrations failed; stop will still try to unregister everything.
        isStarted = true;
        return true;
    }

    public synchronized void stop() {
        if (!isStarted){
            return;
        }
        LogUtils.d("SensorInfoProvider stop");
        if(mSensorManager != null){
            try {
                mSensorManager.unregisterListener(this);
            }catch (Throwable e){
                LogUtils.log(e);
            }
            // Every one-shot sensor is cancelled individually, because unregisterListener only
            // covers regular listeners.
            if (triggerEventListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                for (Sensor item : mOneShotValidSensorList) {
                    try {
                        mSensorManager.cancelTriggerSensor(triggerEventListener, item);
                    }catch (Throwable e){
                        LogUtils.log(e);
                    }
                }
            }
        }
        // After stop, every field reads null until new events or a model refresh fill it again,
        // except absent or disabled sensors, which are marked -1 again.
        mCurrentSensorData.reset();
        for (Integer exceptionSensorType : mDisabledSensorList) {
            setSensorDataNotExist(exceptionSensorType);
        }
        if (mSensorManager != null) {
            for (Integer itemType : mSensorNameList) {
                if (mSensorManager.getDefaultSensor(itemType) == null) {
                    setSensorDataNotExist(itemType);
                }
            }
        }
        isStarted = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with no values are dropped, because every branch of dealWithSensorEvent reads
        // values[0].
        if (event == null || event.values == null || event.values.length == 0){
            return;
        }
        dealWithSensorEvent(event.sensor.getType(), event.values);
    }

    private void dealWithSensorEvent(int type, float[] values){
        switch (type) {
            // Pressure in hPa becomes altitude against standard sea-level pressure; for example a
            // reading of 1013.25 gives 0 m, and lower pressures give positive heights.
            case Sensor.TYPE_PRESSURE:
                // 1- calculate altitude
                float altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, values[0]);
                mCurrentSensorData.altitude = altitude;
                break;
            case Sensor.TYPE_STEP_DETECTOR:
                // The float is truncated to int, so a detector value of 1.0 stores 1; the reset
                // timer later turns it back to 0 after 3 s without events.
                mCurrentSensorData.isStep = (int) values[0];
                mSensorStepDetectResetTimer.resetAndStartAtNextInterval();
                LogUtils.d("SensorInfoProvider TYPE_STEP_DETECTOR" + mCurrentSensorData.isStep);
                break;
            case Sensor.TYPE_STATIONARY_DETECT:
                mCurrentSensorData.isStationary = (int) values[0];
                mSensorIsStationaryResetTimer.resetAndStartAtNextInterval();
                LogUtils.d("SensorInfoProvider TYPE_STATIONARY_DETECT" + mCurrentSensorData.isStationary);
                break;
            case Sensor.TYPE_MOTION_DETECT:
                mCurrentSensorData.isMotion = (int) values[0];
                mSensorIsMotionResetTimer.resetAndStartAtNextInterval();
                LogUtils.d("SensorInfoProvider TYPE_MOTION_DETECT" + mCurrentSensorData.isMotion);
                break;
            case Sensor.TYPE_STEP_COUNTER:
                // The raw counter value is stored as reported and has no reset timer, unlike the
                // flags above.
                mCurrentSensorData.stepCount = (int) values[0];
                break;
            case Sensor.TYPE_ORIENTATION:
                // A fresh array is stored rather than writing into the old one, so clones already
                // handed out, which share the array reference, keep their values.
                mCurrentSensorData.orientation = values.clone();
                break;
            default:
                break;
        }
    }

    public void refreshModelValue() {
        GNSSModelApply.GNSSModelValue gnssModelValue = SensorAPI.Debug.getGNSSModelValue();
        // Any value 10 s old or older, or a missing one, counts as stale and becomes -1.0; for
        // example a value produced 12,000 ms ago gives -1.0, while one produced 3,000 ms ago is
        // copied as is.
        if (gnssModelValue == null || System.currentTimeMillis() - gnssModelValue.time >= 10_000L) {
            mCurrentSensorData.modelValue = -1.0D;
        } else {
            mCurrentSensorData.modelValue = gnssModelValue.value;
        }
        LogUtils.d("SensorInfoProvider refreshModelValue modelValue:" + (gnssModelValue != null ? gnssModelValue.value : null) + "outputVal:" + mCurrentSensorData.modelValue);
        mCurrentSensorData.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 启动采集并返回当前数据的副本,超时后自动停止
     */
    public SensorDataModel getCurrentSensorData () {
        LogUtils.d("SensorInfoProvider getCurrentSensorData");
        try {
            // An exception thrown while starting makes this return null; a start that merely
            // returns false, for example when already running, still falls through and returns
            // data.
            start();
        }catch (Throwable e){
            LogUtils.log(e);
            return null;
        }
        refreshModelValue();
        // Stopping before starting restarts the 15-second countdown, so collection stops 15 s
        // after the most recent request.
        mTimeoutStopJob.stop();
        mTimeoutStopJob.startAtNextInterval();
        // The copy is shallow and can be null if cloning fails.
        return mCurrentSensorData.clone();
    }

    /**
     * Fields are boxed, so null means no reading yet, -1 means the sensor is absent or disabled,
     * and 0 on a flag means its 3-second reset timer has fired.
     */
    public static class SensorDataModel implements Cloneable{
        // 1 气压计相关
        public float[] orientation;
        public Float altitude ;

        // 2 计步相关
        public Integer isStep;
        public Integer stepCount;
        public Integer isStationary;  //1表示驻留,7.0 以上
        public Integer isMotion; //1表示在运动

        public Double modelValue;

        public SensorDataModel(){

        }

        /**
         * Arguments are stored as given, including the orientation array reference.
         */
        public SensorDataModel(Float altitude, float[] orientation, Integer isMotion, Integer isStationary, Integer stepCount, Integer isStep, Double modelValue ) {
            this.altitude = altitude;
            this.orientation = orientation;
            this.isMotion = isMotion;
            this.isStationary = isStationary;
            this.stepCount = stepCount;
            this.isStep = isStep;
            this.modelValue = modelValue;
        }

        /**
         * Every field becomes null; stop then re-marks absent and disabled sensors with -1.
         */
        public void reset(){
            this.altitude = null;
            this.orientation = null;
            this.isMotion = null;
            this.isStationary = null;
            this.stepCount = null;
            this.isStep = null;
            this.modelValue = null;
        }

        public JSONObject getJsonObj(){
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject();
                // putOpt skips a null value, so fields without a reading are left out of the JSON,
                // while -1 markers are included.
                jsonObj.putOpt("altitude", altitude);
                // Orientation keys appear only for an array of exactly three values.
                if (orientation != null && orientation.length == 3) {
                    jsonObj.putOpt("orientationX", orientation[0]);
                    jsonObj.putOpt("orientationY", orientation[1]);
                    jsonObj.putOpt("orientationZ", orientation[2]);
                }
                jsonObj.putOpt("isMotion", isMotion);
                jsonObj.putOpt("isStationary", isStationary);
                jsonObj.putOpt("isStep", isStep);
                jsonObj.putOpt("stepCount", stepCount);
                jsonObj.putOpt("modelValue", modelValue);
            } catch (JSONException e) {
                LogUtils.log(getClass(), e);
                jsonObj = null;
            }

            return jsonObj;
        }

        @Override
        public SensorDataModel clone() {
            // 失败时返回null
            try {
                // super.clone copies field references, so the returned model shares the
                // orientation array with the original.
                return (SensorDataModel) super.clone();
            }catch (Throwable e){
                LogUtils.log(e);
                return null;
            }
        }
    }
}

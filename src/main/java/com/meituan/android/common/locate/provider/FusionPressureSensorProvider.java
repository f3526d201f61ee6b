/*
 * Collects barometer readings through OrientalSensorManager into a bounded in-memory list and
 * attaches the newest ones to a locate request. The listener rounds and clamps each value and
 * stamps it with wall-clock time. It appends the reading, trims the list to the configured size,
 * and forwards it to FusionDataManager. addPressureForLocate copies the list under the same mPairs
 * lock before trimming and serialising it, so the listener is never blocked during JSON work.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Pair;

import com.meituan.android.common.locate.fusionlocation.FusionDataManager;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.reporter.SensorConfig;
import com.meituan.android.common.locate.sensor.OrientalSensorManager;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FusionPressureSensorProvider {

    private static final String TAG = "FusionPressureSensorProvider ";
    private static volatile FusionPressureSensorProvider mInstance;
    private final int pressureMax = 1000000;
    private Context mContext;
    private final List<Pair<Long, Float>> mPairs = new LinkedList<>();
    private boolean registerPressureSensor = false;

    private FusionPressureSensorProvider(Context context) {
        mContext = context;
    }

    /**
     * The context from the first call is kept; contexts passed to later calls are ignored.
     */
    public static FusionPressureSensorProvider getSingleton(Context context) {
        if (mInstance == null) {
            synchronized (FusionPressureSensorProvider.class) {
                if (mInstance == null) {
                    mInstance = new FusionPressureSensorProvider(context);
                }
            }
        }

        return mInstance;
    }


    public void addPressureForLocate(JSONObject info) {
        List<Pair<Long, Float>> pairs;
        synchronized (mPairs) {
            pairs = new LinkedList<Pair<Long, Float>>(mPairs);
        }
        // Nothing is added when collection is sized to zero or below, or when no readings exist
        // yet.
        if (SensorConfig.getInstance(mContext).getFusionPressureSensorSize() <= 0 || pairs.size() == 0) {
            LocateLogUtil.log2Logan(" PressureSensorProvider::addPressureForLocate pressure data is empty", 2);
            return;
        }
        int PressureSensorSize = SensorConfig.getInstance(mContext).getFusionPressureSensorSize();
        // The configured size may have shrunk since readings were stored, so the oldest entries at
        // the head are dropped from the copy.
        while (pairs.size() > PressureSensorSize) {
            pairs.remove(0);
        }
        try {
            if (pairs.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                // id is the timestamp of the oldest kept reading; value lists the kept readings in
                // arrival order.
                jsonObject.put("id", pairs.get(0).first);
                List<Float> temPairs = new LinkedList<>();

                for (Pair<Long, Float> pair : pairs) {
                    temPairs.add(pair.second);
                }
                jsonObject.put("value", new JSONArray(temPairs));
                info.put("pressure_sensor", jsonObject);
            } else {
                LocateLogUtil.log2Logan(" PressureSensorProvider::addPressureForLocate pressure data is empty by remove", 2);
            }

        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * 注册 监听器
     */
    public void registerPressureSensor() {

        if (mMtSensorEventListener == null) {
            return;
        }

        //首先判断控制位，如果线上压力sensor采集开关没打开，则不进行注册
        if (SensorConfig.getInstance(mContext).isOpenFusionPressureSensor()) {
            OrientalSensorManager.getInstance(mContext).registerSensorEventListener(mMtSensorEventListener);
            registerPressureSensor = true;
        }

    }

    /**
     * 注销监听器
     */
    public void unregisterPressureSensor() {
        // Unregisters without checking whether registration happened, and always clears the flag.
        OrientalSensorManager.getInstance(mContext).unregisterSensorEventListener(mMtSensorEventListener);
        registerPressureSensor = false;
    }

    private OrientalSensorManager.MtSensorEventListener mMtSensorEventListener =
            new OrientalSensorManager.MtSensorEventListener() {

                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (event == null) {
                        return;
                    }
                    if (event.sensor.getType() != Sensor.TYPE_PRESSURE) {
                        return;
                    }
                    // Rounds at two decimals of one tenth of the raw value, e.g. 1013.25 becomes
                    // 101.325, then caps it at pressureMax.
                    float pressureData = Math.round(event.values[0] * 100) / 1000.0F;
                    if (pressureData > pressureMax) {
                        pressureData = pressureMax;
                    }
                    // The size is read on every event. If it is zero or below, each new reading is
                    // removed again straight away, but it is still forwarded to FusionDataManager.
                    int PressureSensorSize = SensorConfig.getInstance(mContext).getFusionPressureSensorSize();
                    final Pair<Long, Float> pressurePair = new Pair<>(System.currentTimeMillis(), pressureData);
                    synchronized (mPairs) {
                        mPairs.add(pressurePair);
                        while (mPairs.size() > PressureSensorSize) {
                            mPairs.remove(0);
                        }
                    }

                    FusionDataManager.getInstance().savePressureFeature(pressurePair);
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }

                @Override
                public int getState() {
                    return 4096;
                }

                @Override
                public long getSamplingPeriodMs() {
                    return 500;
                }
            };

    public boolean getRegisterPressureSensor() {
        return registerPressureSensor;
    }

}

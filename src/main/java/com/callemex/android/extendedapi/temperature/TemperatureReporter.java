/*
 * Provides two bridge API calls that record device temperatures over time. Start schedules a
 * periodic sampler on a single background thread. Get stops it, returns the buffered samples with
 * start and end times, and resets all state for the next run. Each sample reads CPU, GPU and
 * battery temperatures and the charging flag through the shared scanner singleton. Buffer,
 * executor and times are guarded by this object's monitor; start must come before get, and calling
 * either out of turn reports a legacy client error.
 */
package com.callemex.android.extendedapi.temperature;

import android.content.Context;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TemperatureReporter implements IMsiCustomApi {

    /**
     * Capped at the configured capacity by dropping the oldest entry; a sample that throws is
     * stored as null, so gaps stay in place.
     */
    public final ArrayList<TemperatureDataBean> temperatures = new ArrayList<>();
    public volatile ScheduledExecutorService executor;
    public ScheduledFuture<?> future;

    /**
     * startTime is set by the first sample run rather than by the start call; both are reset to
     * zero after each get.
     */
    public long startTime, endTime;

    private Context registeredContext;

    @MsiApiMethod(name = "startThermalRecord", request = TemperatureReporterParam.class, scope = "retail")
    public synchronized void startRecord(TemperatureReporterParam param, ApiContext apiContext) {
        if (executor == null) {
            if (param == null) {
                param = new TemperatureReporterParam();
            }
            param.toString();
            final TemperatureReporterParam config = param;
            // The application context is kept so the receiver can later be unregistered with the
            // same context even if the activity is gone.
            registeredContext = apiContext == null ? null : apiContext.getActivity() == null ? null : apiContext.getActivity().getApplicationContext();
            TemperatureReportUtils.getInstance().register(registeredContext);
            executor = Jarvis.newSingleThreadScheduledExecutor("ThermalRecord");
            // The first run is immediate (delay 0) and then repeats every fetchInterval
            // milliseconds; with the defaults, 7200 samples at 1000 ms cover about two hours
            // before eviction begins.
            future = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (startTime == 0L) {
                        startTime = System.currentTimeMillis();
                    }
                    try {
                        TemperatureReportUtils.getInstance().readCpuTemp();
                        TemperatureReportUtils.getInstance().readGpuTemp();
                        TemperatureReportUtils.getInstance().readBatteryTemp();
                        TemperatureDataBean bean = new TemperatureDataBean();
                        bean.cpu = TemperatureReportUtils.getInstance().cpuTemp;
                        bean.gpu = TemperatureReportUtils.getInstance().gpuTemp;
                        bean.battery = TemperatureReportUtils.getInstance().batteryTemp;
                        bean.charging = TemperatureReportUtils.getInstance().isCharging();
                        synchronized (TemperatureReporter.this) {
                            temperatures.add(bean);
                        }
                    } catch (Exception e) {
                        synchronized (TemperatureReporter.this) {
                            temperatures.add(null);
                        }
                        e.toString();
                        e.getMessage();
                    }
                    synchronized (TemperatureReporter.this) {
                        // Size is checked after each add, so at most one entry is removed and the
                        // buffer settles at maxCapacity; with 7200, the 7201st sample evicts the
                        // first.
                        if (temperatures.size() > config.maxCapacity) {
                            // 丢弃最早的一条数据
                            temperatures.remove(0);
                        }
                    }
                }
            }, 0, param.fetchInterval, TimeUnit.MILLISECONDS);
            apiContext.succeed(null);
        } else {
            // A second start while recording is rejected, and the running sampler keeps its
            // settings.
            apiContext.reportLegacyError(500, "重复调用———START_RECORD", ApiError.clientError(20002));
        }
    }

    @MsiApiMethod(name = "getThermalRecord", response = TemperatureReportResult.class, scope = "retail")
    public synchronized void getRecord(ApiContext apiContext) {
        if (executor != null) {
            endTime = System.currentTimeMillis();
            // Cancelling with interrupt and shutting down the executor stops further samples
            // before the result is handed back.
            future.cancel(true);
            executor.shutdown();
            TemperatureReportResult result = new TemperatureReportResult();
            result.setStartTime(startTime);
            result.setEndTime(endTime);
            result.setTemperatures(temperatures);
            apiContext.succeed(result);
            // Prefers the current activity's application context and falls back to the one saved
            // at start.
            Context context = apiContext.getActivity();
            if (context != null) {
                context = apiContext.getActivity().getApplicationContext();
            } else {
                context = registeredContext;
            }
            TemperatureReportUtils.getInstance().unregister(context);
            registeredContext = null;
            temperatures.clear();
            executor = null;
            future = null;
            startTime = 0;
            endTime = 0;
        } else {
            apiContext.reportLegacyError(500, "getThermalRecord.scheduledExecutorService == null", ApiError.clientError(20001));
        }
    }

}

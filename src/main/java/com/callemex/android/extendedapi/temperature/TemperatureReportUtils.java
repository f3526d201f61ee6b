/*
 * Finds the CPU, GPU and battery temperature files among the kernel thermal zones once, reads them
 * on demand into public fields, and tracks from battery-change broadcasts whether the device is
 * charging. The singleton constructor reads each zone's type file and sorts matches into file
 * lists or single files. The read methods later parse those files, round to two decimals and store
 * a maximum or the battery value. The charging flag only updates between register and unregister;
 * the temperature reads do not depend on registration.
 */
package com.callemex.android.extendedapi.temperature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.sankuai.common.utils.FileUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class TemperatureReportUtils extends BroadcastReceiver {

    /**
     * 热区文件前缀
     */
    static final String THERMAL_FILE_PREFIX = "thermal_zone";

    /**
     * Matches zone types such as "cpu-0-0-usr", "cpu0-gold-usr" or "cpu-1-silver-usr"; the
     * constructor uses matches(), so the whole type text must fit.
     */
    private static final String CPU_TEMP = "cpu-?\\d+-(gold|silver|\\d+)-usr";
    /**
     * Matches types such as "gpu-0-usr", "gpu0-usr" or "gpuss-1-usr".
     */
    private static final String GPU_TEMP = "gpu(ss)?-?(\\d+)-usr";


    public final ArrayList<File> cpuTempFiles = new ArrayList<>();

    public final ArrayList<File> gpuTempFiles = new ArrayList<>();

    /**
     * Single-file sources for zones typed exactly battery, soc_thermal or gpu (case ignored); each
     * stays null when no such zone exists.
     */
    public File batteryTempFile, socTempFile, gpuTempFile;

    /**
     * Built lazily by getInstance with double-checked locking; volatile makes the fully
     * constructed scanner visible to other threads.
     */
    public static volatile TemperatureReportUtils instance;

    private TemperatureReportUtils() {
        File cpuCoreDir = new File("/sys/devices/virtual/thermal");
        HashMap<String, File> cpus = new HashMap<>();
        HashMap<String, File> gpus = new HashMap<>();
        if (cpuCoreDir.exists() && cpuCoreDir.isDirectory()) {
            File[] files = cpuCoreDir.listFiles(ThermalZoneFilter.INSTANCE);
            if (files != null) {
                for (File thermalFile : files) {
                    File type = new File(thermalFile, "type");
                    // The type text serves both as the match input and as the map key, so two
                    // zones with the same type keep only the temp file of the one listed last.
                    String content = FileUtils.readFile(type);
                    if (RegexMatcher.matchRegex(CPU_TEMP, content).matches()) {
                        File temp = new File(thermalFile, "temp");
                        if (temp.exists()) {
                            cpus.put(content, temp);
                        }
                    } else if (RegexMatcher.matchRegex(GPU_TEMP, content).matches()) {
                        File temp = new File(thermalFile, "temp");
                        if (temp.exists()) {
                            gpus.put(content, temp);
                        }
                    } else if ("battery".equalsIgnoreCase(content)) {
                        batteryTempFile = new File(thermalFile, "temp");
                    } else if ("soc_thermal".equalsIgnoreCase(content)) {
                        socTempFile = new File(thermalFile, "temp");
                    } else if ("gpu".equalsIgnoreCase(content)) {
                        gpuTempFile = new File(thermalFile, "temp");
                    }
                }
                // CPU files are added in type-name order, so the list is stable across scans; the
                // order is lexicographic, so "cpu-10-…" comes before "cpu-2-…".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cpus.keySet().stream().sorted().forEach(new ThermalFileCollector(this, cpus));
                } else {
                    // SortedSet自带排序算法
                    SortedSet<String> sortedSet = new TreeSet<>(cpus.keySet());
                    for (String s : sortedSet) {
                        cpuTempFiles.add(cpus.get(s));
                    }
                }
                // With no per-core CPU zones, the SoC zone becomes the only CPU source; the plain
                // gpu zone plays the same role for GPU below.
                if (cpuTempFiles.isEmpty() && socTempFile != null && socTempFile.exists()) {
                    cpuTempFiles.add(socTempFile);
                }
                // GPU files keep HashMap iteration order, which is unspecified; this is harmless
                // because only their maximum is used.
                gpuTempFiles.addAll(gpus.values());
                if (gpuTempFiles.isEmpty() && gpuTempFile != null && gpuTempFile.exists()) {
                    gpuTempFiles.add(gpuTempFile);
                }
            }
        }
    }

    public static TemperatureReportUtils getInstance() {
        if (instance == null) {
            synchronized (TemperatureReportUtils.class) {
                if (instance == null) {
                    instance = new TemperatureReportUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Hold the last read values: 0 until a read runs, and null after a read throws.
     */
    public Float cpuTemp = 0f, gpuTemp = 0f, batteryTemp = 0f;
    public boolean receiverRegistered;
    public boolean charging;

    /**
     * Values above 1000 are taken as thousandths of a degree: "45300" gives 45.3, while "42" stays
     * 42 and exactly "1000" stays 1000. Non-numeric text throws NumberFormatException.
     */
    public final float parseTemperature(String string) {
        int tem = Integer.parseInt(string);
        // 大于1000时按千分之一度换算
        return tem > 1000 ? (float) tem / 1000 : tem;
    }

    public final void readBatteryTemp() {
        try {
            File temperature = batteryTempFile;
            if (temperature != null) {
                String t = FileUtils.readFile(temperature);
                float temp = parseTemperature(t);
                // Float.toString passes the short decimal form to BigDecimal, so 36.456 rounds
                // half-up to 36.46 without carrying binary noise.
                temp = new BigDecimal(Float.toString(temp)).setScale(2, RoundingMode.HALF_UP).floatValue();
                batteryTemp = temp;
            }
        } catch (Exception e) {
            e.getMessage();
            batteryTemp = null;
        }
    }

    /**
     * The field is updated after each file and so holds the running maximum. With no files it
     * keeps its previous value, and one failing file sets it to null even if earlier files were
     * read.
     */
    public final void readGpuTemp() {
        try {
            Float max = null;
            for (File f : gpuTempFiles) {
                String t = FileUtils.readFile(f);
                float temp = parseTemperature(t);
                // Float 得用BigDecimal处理
                float round = new BigDecimal(Float.toString(temp)).setScale(2, RoundingMode.HALF_UP).floatValue();
                max = max == null ? round : Math.max(max, round);
                gpuTemp = max;
            }
        } catch (Exception e) {
            e.getMessage();
            gpuTemp = null;
        }
    }

    /**
     * Same running-maximum rule as the GPU read, over the sorted CPU list or the SoC fallback.
     */
    public final void readCpuTemp() {
        try {
            Float max = null;
            for (File f : cpuTempFiles) {
                String t = FileUtils.readFile(f);
                float temp = parseTemperature(t);
                // Float 得用BigDecimal处理
                float round = new BigDecimal(Float.toString(temp)).setScale(2, RoundingMode.HALF_UP).floatValue();
                max = max == null ? round : Math.max(max, round);
                cpuTemp = max;
            }
        } catch (Exception e) {
            e.getMessage();
            cpuTemp = null;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing status extra gives -1 and counts as not charging; only BATTERY_STATUS_CHARGING
        // sets the flag, so a full battery reads as false.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    /**
     * Synchronized with unregister so the flag matches the real registration. A null context
     * leaves it unregistered, and a repeat call is a no-op. The battery-changed broadcast is
     * sticky, so the current status arrives right after registering.
     */
    public final synchronized void register(Context context) {
        if (!receiverRegistered) {
            if (context != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                context.registerReceiver(this, intentFilter);
                receiverRegistered = true;
            }
        }
    }

    /**
     * The flag is cleared only after a successful unregister; an IllegalArgumentException for an
     * unknown receiver is swallowed and leaves the flag set.
     */
    public final synchronized void unregister(Context context) {
        if (receiverRegistered) {
            if (context != null) {
                try {
                    context.unregisterReceiver(this);
                    receiverRegistered = false;
                } catch (IllegalArgumentException e) {
                    e.getMessage();
                }
            }
        }
    }

    public final boolean isCharging() {
        return charging;
    }

}

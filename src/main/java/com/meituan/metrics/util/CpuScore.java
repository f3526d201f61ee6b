/*
 * Estimates a device score from per-core CPU part scores, per-core maximum frequencies and total
 * memory, and caches it in static fields and shared preferences. getDeviceScore returns the cached
 * value, then a stored positive "score", and otherwise calls updateDeviceScore, which calls
 * computeCpuScore. computeCpuScore reads frequencies through readMaxFrequencies, maps the "CPU
 * part" lines of /proc/cpuinfo to scores with scoreForPart, saves a JSON summary as cpuInfo, and
 * sums score times frequency over the cores. When "enableScore" is false or preferences are
 * unavailable, both public entry points return -1.
 */
package com.meituan.metrics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.SampledReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"NonAtomicOperationOnVolatileField", "NonAtomicVolatileUpdate"})
public final class CpuScore {

    private static final String CPU_PART_CPU_ARM_6 = "0x001";
    private static final String CPU_PART_CPU_ARM_7 = "0x002";
    private static final String CPU_PART_CPU_ARM_9 = "0x004";
    private static final String CPU_PART_CPU_QUALCOMM_1 = "0x00f";
    private static final String CPU_PART_CPU_ARM_11 = "0x800";
    private static final String CPU_PART_CPU_NVIDIA_1 = "0x803";
    private static final String CPU_PART_CPU_ARM_CORTEX_A53 = "0xd03";
    private static final String CPU_PART_CPU_MRVL_TEGRA = "0xd04";
    private static final String CPU_PART_CPU_BCM_CORTEXA53 = "0xc0f";
    private static final String CPU_PART_CPU_ARM_CORTEX_A57 = "0xd07";
    private static final String CPU_PART_CPU_HISI_1 = "0xd01";
    private static final String CPU_PART_CPU_ARM_CORTEX_A72 = "0xd08";
    private static final String CPU_PART_CPU_ARM_CORTEX_A73 = "0xd09";
    private static final String CPU_PART_CPU_MRVL_BRAHMA_B15 = "0xd0c";
    private static final String CPU_PART_CPU_ARM_CORTEX_A75 = "0xd0a";
    private static final String CPU_PART_CPU_QCOM_KRYO_SILVER = "0x802";
    private static final String CPU_PART_CPU_QUALCOMM_KRYO485_IN_SM7150 = "0x804";
    private static final String CPU_PART_CPU_QUALCOMM_KRYO475_IN_SM7125 = "0xc07";
    private static final String CPU_PART_CPU_ARM_CORTEX_E01 = "0x920";
    private static final String CPU_PART_CPU_QUALCOMM_KRYO585_IN_SM8150 = "0xd0d";
    private static final String CPU_PART_CPU_APPLE_A13 = "0x04d";
    private static final String CPU_PART_HISI_KIRIN = "0xd05";
    private static final String CPU_PART_CPU_QCOM_FALKOR_V2 = "0x201";
    private static final String CPU_PART_CPU_QCOM_FALKOR_V3 = "0x205";
    private static final String CPU_PART_CPU_QCOM_FALKOR_V4 = "0x211";
    private static final String CPU_PART_CPU_MTK_1 = "0xc05";
    private static final String CPU_PART_CPU_MTK_2 = "0xc09";
    private static final String CPU_PART_CPU_MTK_3 = "0xc0e";
    private static final String CPU_PART_CPU_MTK_4 = "0xc08";
    private static final String CPU_PART_CPU_MTK_5 = "0xc0d";
    private static final String CPU_PART_CPU_MTK_6 = "0x06f";
    private static final String CPU_PART_CPU_ARM_CORTEX_A76_OR_A77 = "0xd0b";
    private static final String CPU_PART_CPU_QUALCOMM_1280_2P8GHZ_KYO = "0xd40";
    private static final String CPU_PART_CPU_HISI_KIRIN8XX_ARM_CORTEX_A77 = "0xd41";
    private static final String CPU_PART_CPU_QUALCOMM_680_2P4G = "0xd44";
    private static final String CPU_PART_CPU_QUALCOMM_SM8350_1P80GHZ = "0xd4a";
    private static final String CPU_PART_CPU_ARM_CORTEX_A78 = "0xd49";
    private static final String CPU_PART_CPU_ARM_CORTEX_X1 = "0xd4d";
    private static final String CPU_PART_CPU_ARM_CORTEX_A78C = "0xd4e";
    private static final String CPU_PART_CPU_ARM_A510 = "0xd46";
    private static final String CPU_PART_CPU_ARM_A710 = "0xd47";
    private static final String CPU_PART_CPU_ARM_C1 = "0xd48";

    // Returned for unknown parts, disabled scoring and failed computations. updateDeviceScore adds
    // memory and persists only when the CPU score is above zero.
    private static final double SCORE_NOT_FOUND = -1D;
    // Per-part scores that take precedence over the built-in table in scoreForPart. The map is
    // loaded from CIP storage when computeCpuScore finds it empty, and a negative entry marks a
    // part as unscored.
    public static Map<String, Double> cpuPartScores = new ConcurrentHashMap<>();
    // Cached copy of the "cpuInfo" preference or of the summary computeCpuScore just built, which
    // holds a cpuCores array and a memory value.
    public static volatile String cpuInfo = null; // JSON format
    // Maximum frequency per core index, read once and then reused. An unreadable core holds
    // another core's value or 0 (see readMaxFrequencies).
    public static volatile long maxFrequencies[];
    // Score per core index, set once by computeCpuScore. Cores stay at -2 when /proc/cpuinfo has
    // no CPU part line.
    public static volatile double[] cpuScores;
    // In-memory device score, where 0 means not yet loaded or computed. updateDeviceScore only
    // ever raises a positive value.
    public static float deviceScore = 0.0F;

    // Tries three sources in order: the static cache, the persisted "score" (used only when above
    // zero), and then a fresh computation.
    public static double getDeviceScore(Context context) {
        SharedPreferences shared = DeviceUtil.getSharedPreferences(context);
        SampledReporter.getInstance();
        if (shared != null && shared.getBoolean("enableScore", true)) {
            if (deviceScore != 0) {
                return deviceScore;
            }
            if (shared.contains("score")) {
                deviceScore = shared.getFloat("score", 0);
                if (deviceScore > 0) {
                    return deviceScore;
                }
            }
            return updateDeviceScore(context);
        } else {
            return SCORE_NOT_FOUND;
        }
    }

    // Looks the part string (such as "0xd03") up first in cpuPartScores and then in the fixed
    // table below. Unknown or empty parts give -1. For example, "0xd09" with no override gives
    // 9.6, while an override of -1.0 for it gives -1.
    public static double scoreForPart(String cpuPart) {
        if (TextUtils.isEmpty(cpuPart)) {
            return SCORE_NOT_FOUND;
        }
        double score = SCORE_NOT_FOUND;
        if (cpuPartScores.containsKey(cpuPart)) {
            Double savedScore = cpuPartScores.get(cpuPart);
            // A key mapped to null falls through to the table, and any negative override becomes
            // -1.
            if (savedScore != null) {
                if (savedScore < 0) {
                    return SCORE_NOT_FOUND;
                }
                return savedScore;
            }
        }
        switch (cpuPart) {
            case CPU_PART_CPU_ARM_6:
                score = 10.5D;
                break;
            case CPU_PART_CPU_ARM_7:
                score = 12.2D;
                break;
            case "0x003":
                score = 18.9D;
                break;
            case CPU_PART_CPU_ARM_9:
                score = 21.7D;
                break;
            case CPU_PART_CPU_QUALCOMM_1:
            case CPU_PART_CPU_MTK_1:
                score = 1D;
                break;
            case "0x02d":
            case CPU_PART_CPU_QUALCOMM_KRYO475_IN_SM7125:
            case CPU_PART_CPU_MTK_2:
                score = 1.5D;
                break;
            case CPU_PART_CPU_APPLE_A13:
            case CPU_PART_CPU_MTK_6:
            case CPU_PART_CPU_MTK_3:
                score = 2D;
                break;
            case CPU_PART_CPU_QCOM_FALKOR_V2:
            case CPU_PART_CPU_ARM_CORTEX_A57:
                score = 3.9D;
                break;
            case CPU_PART_CPU_QCOM_FALKOR_V3:
            case CPU_PART_CPU_ARM_CORTEX_A72:
                score = 7.4D;
                break;
            case CPU_PART_CPU_QCOM_FALKOR_V4:
            case "0x801":
            case CPU_PART_CPU_ARM_CORTEX_A53:
                score = 2.6D;
                break;
            case CPU_PART_CPU_ARM_11:
            case CPU_PART_CPU_ARM_CORTEX_A73:
                score = 9.6D;
                break;
            case CPU_PART_CPU_QCOM_KRYO_SILVER:
            case CPU_PART_CPU_ARM_CORTEX_A75:
                score = 11.7D;
                break;
            case CPU_PART_CPU_NVIDIA_1:
            case "0x805":
            case CPU_PART_HISI_KIRIN:
                score = 3.1D;
                break;
            case CPU_PART_CPU_QUALCOMM_KRYO485_IN_SM7150:
            case CPU_PART_CPU_ARM_CORTEX_A76_OR_A77:
            case CPU_PART_CPU_MRVL_BRAHMA_B15:
            case CPU_PART_CPU_QUALCOMM_1280_2P8GHZ_KYO:
            case CPU_PART_CPU_ARM_CORTEX_A78:
            case CPU_PART_CPU_QUALCOMM_SM8350_1P80GHZ:
                score = 15.8D;
                break;
            case "0x810":
            case CPU_PART_CPU_ARM_CORTEX_E01:
            case "0x922":
            case "0x926":
            case "0x940":
            case "0x946":
            case "0x966":
            case "0xa20":
            case "0xa22":
            case "0xa26":
            case "0xb02":
            case "0xb36":
            case "0xb56":
            case "0xb76":
                // These parts score 0, which computeCpuScore does not reject because it rejects
                // only negatives, but they add nothing to the sum.
                score = 0D;
                break;
            case CPU_PART_CPU_MTK_4:
                score = 1.2D;
                break;
            case CPU_PART_CPU_MTK_5:
                score = 1.6D;
                break;
            case CPU_PART_CPU_BCM_CORTEXA53:
            case CPU_PART_CPU_HISI_1:
            case "0xd02":
            case CPU_PART_CPU_MRVL_TEGRA:
                score = 2.1D;
                break;
            case CPU_PART_CPU_QUALCOMM_KRYO585_IN_SM8150:
                score = 19D;
                break;
            case CPU_PART_CPU_HISI_KIRIN8XX_ARM_CORTEX_A77:
                score = 20D;
                break;
            case CPU_PART_CPU_QUALCOMM_680_2P4G:
            case CPU_PART_CPU_ARM_CORTEX_X1:
                score = 25D;
                break;
            case CPU_PART_CPU_ARM_A510:
                score = 8.6D;
                break;
            case CPU_PART_CPU_ARM_A710:
                score = 22D;
                break;
            case CPU_PART_CPU_ARM_C1:
                score = 29D;
                break;
            case CPU_PART_CPU_ARM_CORTEX_A78C:
                score = 32D;
                break;
            // Parts not listed keep the -1 default.
            default:
                break;
        }
        return score;
    }

    // Runs cat on each core's cpuinfo_max_freq in a child process and takes the first output line.
    // Unreadable cores are filled from other cores. With four cores where cores 0 and 2 fail, core
    // 1 reads 1800000 and core 3 reads 2400000, so the result is [1800000, 1800000, 1800000,
    // 2400000]. If no core can be read, every entry stays 0.
    public static long[] readMaxFrequencies() {
        long[] result = new long[DeviceUtil.getCpuCoreCount()];
        boolean firstNonNullFreq = true;
        long nonNullFreq = -1;
        for (int core = 0; core < DeviceUtil.getCpuCoreCount(); core++) {
            String cpufreqPath = "/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq";
            String firstLine = null;
            if (new File(cpufreqPath).exists()) {
                String[] cmd = {"cat", cpufreqPath};
                Process process = null;
                BufferedReader reader = null;
                try {
                    process = Runtime.getRuntime().exec(cmd);
                    InputStream stdout = process.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(stdout));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!process.waitFor(1, TimeUnit.SECONDS)) {
                            process.destroy();
                        }
                    } else {
                        // A waitFor with a timeout exists only from API 26, so older releases wait
                        // without a limit.
                        process.waitFor();
                    }
                    firstLine = reader.readLine();
                } catch (IOException | InterruptedException e) {
                    firstLine = null;
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                    DeviceUtil.closeQuietly(reader);
                }
            }
            // A missing file or failed read leaves firstLine null and the frequency -1, and any
            // value not above zero is treated as unreadable.
            long cpuFrequency = firstLine != null ? com.alipay.sdk.m.b.b_2.t(firstLine, 0) : -1;
            if (cpuFrequency <= 0) {
                // unreadable core: reuse the last known frequency
                if (nonNullFreq > 0) {
                    result[core] = nonNullFreq;
                }
                continue;
            }
            // The first readable core back-fills every slot, so cores before it are not left at 0.
            // Later readable cores set only their own slot.
            if (firstNonNullFreq) {
                nonNullFreq = cpuFrequency;
                for (int j = 0; j < DeviceUtil.getCpuCoreCount(); j++) {
                    result[j] = nonNullFreq;
                }
                firstNonNullFreq = false;
            } else {
                nonNullFreq = cpuFrequency;
                result[core] = cpuFrequency;
            }
        }
        return result;
    }

    // Loads the summary from preferences on first use, and an empty string means none was stored.
    // Without preferences it returns "" without caching, so the next call tries again.
    public static String getCpuInfo(Context context) {
        if (cpuInfo == null) {
            SharedPreferences sharedPrefs = DeviceUtil.getSharedPreferences(context);
            if (sharedPrefs == null) {
                return "";
            }
            cpuInfo = sharedPrefs.getString("cpuInfo", "");
        }
        return cpuInfo;
    }

    // Builds one entry of the cpuCores array from the part, the core's maximum frequency and the
    // part's score.
    public static JSONObject buildCpuJson(long cpuFrequency, String cpuPart) throws JSONException {
        JSONObject cpuObj = new JSONObject();
        cpuObj.put("cpuPart", cpuPart);
        cpuObj.put("cpuFrequency", cpuFrequency);
        cpuObj.put("cpuScore", scoreForPart(cpuPart));
        return cpuObj;
    }

    // Computes per-core scores once and keeps them in static fields, so later calls only redo the
    // sum. Each core adds score × frequency / 1000000, so a core scored 2.6 at 2000000 adds 5.2
    // and eight such cores give 41.6.
    public static double computeCpuScore(Context context) {
        if (maxFrequencies == null) {
            maxFrequencies = readMaxFrequencies();
        }
        if (cpuScores == null) {
            if (cpuPartScores.isEmpty()) {
                // Overrides are loaded before any part is scored, so they apply to this
                // computation.
                cpuPartScores = CIPStorageCenter.instance(context, "cpu_part_scores").getObject("cpuPartScores", DeviceUtil.doubleMapType, new ConcurrentHashMap<String, Double>());
            }
            // This local array reaches the static field only after parsing finishes.
            double[] cpuScores = new double[DeviceUtil.getCpuCoreCount()];
            JSONObject result = new JSONObject();
            JSONArray cpuCores = new JSONArray();
            HashSet<Integer> cpuProcessors = new HashSet<>(DeviceUtil.getCpuCoreCount());

            readMaxFrequencies();

            // -2 marks cores that no part line has covered, so a file without part lines makes the
            // sum return -1.
            Arrays.fill(cpuScores, -2D);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                final int coreCount = DeviceUtil.getCpuCoreCount();
                boolean firstNonNullScore = true;
                double scoreForPart;
                JSONObject[] cpuCoresJson = new JSONObject[coreCount];
                String line = reader.readLine();
                while (line != null) {
                    // The prefixes include the tab and colon ("processor\t: " is 12 characters and
                    // "CPU part\t: " is 11), so each substring starts at the value. A non-integer
                    // processor number throws NumberFormatException, which is not caught here, so
                    // the caches stay unset for a later retry.
                    if (line.startsWith("processor\t: ")) {
                        cpuProcessors.add(Integer.parseInt(line.substring(12)));
                    } else if (line.startsWith("CPU part\t: ")) {
                        String cpuPart = line.substring(11);
                        scoreForPart = scoreForPart(cpuPart);
                        // The first part line is applied to every core, and each later part line
                        // overrides only the processors collected since the previous one. For
                        // example, processors 0–3 followed by part 0xd03, then processors 4–7
                        // followed by part 0xd09, give 2.6 for cores 0–3 and 9.6 for cores 4–7.
                        if (firstNonNullScore) {
                            Arrays.fill(cpuScores, scoreForPart);
                            for (int i = 0; i < coreCount; i++) {
                                cpuCoresJson[i] = buildCpuJson(maxFrequencies[i], cpuPart);
                            }
                            firstNonNullScore = false;
                        } else {
                            for (Integer processor : cpuProcessors) {
                                // Processor numbers at or beyond the core count are skipped so
                                // indexing stays inside the arrays.
                                if (processor != null && processor < DeviceUtil.getCpuCoreCount()) {
                                    cpuScores[processor] = scoreForPart;
                                    cpuCoresJson[processor] = buildCpuJson(maxFrequencies[processor], cpuPart);
                                }
                            }
                        }
                        cpuProcessors.clear();
                    }
                    line = reader.readLine();
                }
                for (int i = 0; i < coreCount; i++) {
                    cpuCores.put(cpuCoresJson[i]);
                }
                result.put("cpuCores", cpuCores);
                // Total memory is shifted right by 20 and divided by 1024, so 8589934592 becomes
                // 8192 and then 8.0.
                result.put("memory", (DeviceUtil.getTotalMemory(context) >> 20) / 1024D);
            } catch (IOException | JSONException e) {
                // ignored
            } finally {
                DeviceUtil.closeQuietly(reader);
            }
            // The summary is saved and the scores are published even if an IOException or
            // JSONException stopped reading early.
            CpuScore.cpuInfo = result.toString();
            SharedPreferences sharedPrefs = DeviceUtil.getSharedPreferences(context);
            if (sharedPrefs != null) {
                sharedPrefs.edit().putString("cpuInfo", cpuInfo).apply();
            }
            CpuScore.cpuScores = cpuScores;
        }
        double score = 0D;
        for (int i = 0; i < DeviceUtil.getCpuCoreCount(); i++) {
            // One unscored core makes the result -1 instead of a partial sum.
            if (CpuScore.cpuScores[i] < 0) {
                return SCORE_NOT_FOUND;
            }
            score += CpuScore.cpuScores[i] * maxFrequencies[i] / 1000000D;
        }
        return score;
    }

    // The CPU score plus memory, computed as in cpuInfo, replaces deviceScore only if it is
    // larger. With deviceScore 0, a CPU score of 41.6 and memory 8.0 give 49.6. A non-positive
    // result (-2 after an exception) is kept only while no positive score exists.
    public static double updateDeviceScore(Context context) {
        SharedPreferences shared = DeviceUtil.getSharedPreferences(context);
        if (shared != null && shared.getBoolean("enableScore", true)) {
            double cpuScore = -2D;
            try {
                cpuScore = computeCpuScore(context);
            } catch (Exception e) {
                // ignored
            }
            if (cpuScore > 0) {
                float newScore = (float) (cpuScore + (DeviceUtil.getTotalMemory(context) >> 20) / 1024F);
                if (newScore > deviceScore) {
                    deviceScore = newScore;
                }
            } else if (deviceScore <= 0) {
                deviceScore = (float) cpuScore;
            }
            // Only positive scores are persisted.
            if (deviceScore > 0) {
                shared.edit().putFloat("score", deviceScore).apply();
            }
            Logger2.debugFormat("NewDeviceLevel", "updateDeviceScore:", deviceScore);
            return deviceScore;
        } else {
            return SCORE_NOT_FOUND;
        }
    }
}

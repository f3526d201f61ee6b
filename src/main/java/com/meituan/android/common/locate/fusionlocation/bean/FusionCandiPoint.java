/*
 * Wraps a location as a candidate point for fusion. The constructor rewrites the passed MtLocation
 * in place: it normalises the provider ("gps" to "mars", "nlp" to "network", names containing
 * "ugrn" or "rough" to "gears"), fills the origin and source, and hands type-0 coordinates to
 * RegionUtil. It also fixes the point type. The five-argument constructor then builds one-hot kind
 * and type features plus ranked age and accuracy bins. Static maps and getAccScore/getAgeScore
 * rate points by provider string. Score and its breakdown are stored through setters and read back
 * for display.
 */
package com.meituan.android.common.locate.fusionlocation.bean;

import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.util.RegionUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 自适应机制候选点
 */
public final class FusionCandiPoint {

    // 漫游
    public static final String UGRN = "ugrn";
    // 模糊定位
    public static final String ROUGH = "rough";

    /**
     * Shared with the caller, who sees the provider, origin, source and coordinate changes made by
     * the constructor.
     */
    public final MtLocation location;

    /**
     * Normalised provider, or "rough" for CONS_ROUGH points; it is the string given to
     * formProvider.
     */
    private final String ptype;
    private final PointKind pkind;

    /**
     * Ranked bin indices from getBin, where a larger value means a fresher point or a smaller
     * accuracy radius.
     */
    public int ageFeat;
    public int accFeat;
    public double spoofFeat = 0.0f;
    /**
     * One-hot vectors indexed by enum value minus one; they stay null if the four-argument
     * constructor is used alone.
     */
    public int[] kindFeat;
    public int[] typeFeat;
    public double dScore = 0.0f;
    public double[] featArray;

    /**
     * calFeat resets these distances, spoofFeat and dScore to zero, and nothing in this class sets
     * them otherwise.
     */
    public double logDist2Cell = 0.0f;
    public double logDist2Wifi = 0.0f;
    public double logDist2Gps = 0.0f;
    public double logDist2Nlp = 0.0f;

    private int score;
    /**
     * Read back by getScoreDetail as four entries in the order kind, type, acc, age.
     */
    private int[] scoreDetail;

    /**
     * Accuracy bin splits up to 5000. If a value lies in (bin[i], bin[i+1]], it falls in the i-th
     * bin. All values over 5000 fall in the last bin.
     */
    private static final double[] ACC_BIN_SPLITS = {Double.NEGATIVE_INFINITY, 10.0, 30.0, 50.0, 100.0,
            300.0, 500.0, 1000.0, 5000.0, Double.POSITIVE_INFINITY};

    /**
     * Splits in seconds, since calFeat divides the millisecond age by 1000.
     */
    private static final double[] AGE_BIN_SPLITS = {
            Double.NEGATIVE_INFINITY, 10.0, 30.0, 60.0, 180.0, 300.0, 900.0,
            1800.0, Double.POSITIVE_INFINITY};

    public FusionCandiPoint(final MtLocation location,
                            final PointKind pkind,
                            final String from,
                            final String cip) {
        // Exact "gps" and "nlp" are checked before the substring test, so only other names
        // containing "ugrn" or "rough" become "gears".
        final String provider = location.getProvider();
        if ("gps".equals(provider)) {
            location.setProvider("mars");
        } else if ("nlp".equals(provider)) {
            location.setProvider("network");
        } else if (!TextUtils.isEmpty(provider)
                && (provider.contains(UGRN) || provider.contains(ROUGH))) {
            // 模糊定位和漫游统一处理
            location.setProvider("gears");
        }
        // 点来源
        if (TextUtils.isEmpty(location.getFrom())) {
            // An origin already set on the location is kept; from only fills an empty one.
            location.setFrom(from);
        }
        if (!TextUtils.isEmpty(cip)) {
            location.setSource(cip);
        }
        this.location = location;
        // Rough points get one fixed type whatever their provider, so formProvider maps them all
        // to ROUGH.
        if (pkind == PointKind.CONS_ROUGH) {
            // 模糊点只用一个类型，方便特征化
            ptype = ROUGH;
        } else {
            ptype = location.getProvider();
        }
        this.pkind = pkind;

        // 这里只能做WGS到GCJ的单向转换
        if (location.getCoordinateType() == 0) {
            // getCoordType later reads from this same location, so it reports whatever RegionUtil
            // left there.
            RegionUtil.checkAndChangeCoordinateType(location, location.getLatitude(), location.getLongitude());
        }
    }

    public FusionCandiPoint(final MtLocation location,
                            final PointKind pkind,
                            final String from,
                            final String cip,
                            final int ageOffset) {
        // Runs the full normalisation first, so calFeat sees the rewritten provider through ptype.
        this(location, pkind, from, cip);
        // 特征计算
        calFeat(ageOffset);
    }

    private void calFeat(final int ageOffset) {
        kindFeat = new int[PointKind.values().length];
        // PointKind values run 1 to 5, so the array of length 5 takes indices 0 to 4.
        kindFeat[pkind.getValue() - 1] = 1;
        typeFeat = new int[PointType.values().length];

        // Providers not listed in formProvider fall back to GPS.
        PointType type = formProvider(ptype);
        typeFeat[type.getValue() - 1] = 1;

        // Wall-clock difference in whole seconds; a location time in the future gives a negative
        // age, which lands in the first bin and gets the top rank.
        long age0 = (System.currentTimeMillis() - location.getTime()) / 1000;
        long age = age0;
        // 基站和wifi的时间需要加一个offset
        if (type == PointType.NLP || type == PointType.GEARS) {
            // Example: an NLP point 20 s old with ageOffset 40 is binned at 60 s, in (30,60],
            // giving ageFeat 5 instead of 6.
            age += ageOffset;
        }
        float acc = location.getAccuracy();
        ageFeat = getBin(age, AGE_BIN_SPLITS);
        // Example: acc 40 falls in (30,50], bin 2, so accFeat = 10-2-2 = 6; acc 3 gives 8 and acc
        // 6000 gives 0.
        accFeat = getBin(acc, ACC_BIN_SPLITS);

        logDist2Cell = 0.0f;
        logDist2Wifi = 0.0f;
        logDist2Gps = 0.0f;
        logDist2Nlp = 0.0f;

        spoofFeat = 0.0f;
        dScore = 0.0f;
    }

    public static PointType formProvider(final String ptype) {
        // A null ptype throws NullPointerException from the string switch.
        switch (ptype) {
            case "gps":
            case "mars":
                return PointType.GPS;
            case "nlp":
            case "network":
            case "fused":
                // 所有的网络位置共用NLP类型
                return PointType.NLP;
            case "gears":
                return PointType.GEARS;
            case ROUGH:
                return PointType.ROUGH;
            default:
                return PointType.GPS;
        }
    }

    /**
     * Finds the first half-open interval (split[i], split[i+1]] holding the value and returns
     * length-2-i, so the lowest interval ranks highest. A NaN matches no interval, keeps bin 0 and
     * so also gets the top rank.
     */
    private static int getBin(final double value, final double[] binSplits) {
        int bin = 0;
        for (int i = 0; i < (binSplits.length - 1); i++) {
            if (value > binSplits[i] && value <= binSplits[i + 1]) {
                bin = i;
                break;
            }
        }
        // 数字越大排序越优
        return binSplits.length - 2 - bin;
    }

    /**
     * Values start at 1 because calFeat uses value-1 as the kindFeat index.
     */
    public enum PointKind {
        CONS_ROUGH(1),
        SYS_CACHE(2),
        SDK_CACHE(3),
        LAST_POINTS(4),
        NEW_POINT(5);

        private final int value;

        PointKind(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PointType {
        GPS(1),
        ROUGH(2),
        GEARS(3),
        NLP(4);

        private final int value;

        PointType(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * CONS_ROUGH has no entry, so a lookup for it returns null.
     */
    public static final Map<PointKind, Integer> pkindScoreMap = new HashMap<PointKind, Integer>() {
        {
            put(PointKind.NEW_POINT, 4);
            put(PointKind.SYS_CACHE, 3);
            put(PointKind.SDK_CACHE, 2);
            put(PointKind.LAST_POINTS, 1);
        }
    };

    /**
     * Keyed by provider string; "rough" has no entry, so a lookup for it returns null.
     */
    public static final Map<String, Integer> ptypeScoreMap = new HashMap<String, Integer>() {
        {
            put("gps", 5);
            put("mars", 5);
            put(UGRN, 3);
            put("gears", 3);
            put("fused", 2);
            put("network", 1);
            put("nlp", 1);
        }
    };

    /**
     * 精度打分规则
     */
    public static int getAccScore(final String ptype, final float acc) {
        // Example: a "mars" point with acc 25 scores 4, and acc 600 scores -10.
        switch (ptype) {
            case "gps":
            case "mars":
                // gps打分
                if (acc <= 10) {
                    return 5;
                } else if (acc > 10 && acc <= 30) {
                    return 4;
                } else if (acc > 30 && acc <= 50) {
                    return 3;
                } else if (acc > 50 && acc <= 100) {
                    return 0;
                } else if (acc > 100 && acc < 500) {
                    return -5;
                } else if (acc >= 500 && acc < 1000) {
                    return -10;
                } else if (acc >= 1000) {
                    return -15;
                }
                break;
            case UGRN:
            case "gears":
                // 模糊定位和漫游打分
                if (acc <= 30) {
                    return 5;
                } else if (acc > 30 && acc <= 60) {
                    return 4;
                } else if (acc > 60 && acc <= 100) {
                    return 3;
                } else if (acc > 100 && acc <= 150) {
                    return 1;
                } else if (acc > 150 && acc <= 300 || acc == 400) {
                    return 0;
                } else if (acc > 300 && acc != 400) {
                    return -3;
                }
                break;

            // NLP打分
            case "network":
            case "nlp":
                if (acc <= 50) {
                    return 5;
                } else if (acc > 50 && acc <= 100) {
                    return 3;
                } else if (acc > 100 && acc <= 300) {
                    return 0;
                } else if (acc > 300 && acc < 500) {
                    return -5;
                } else if (acc >= 500 && acc <= 1000) {
                    return -7;
                } else if (acc > 1000 && acc < 5000) {
                    return -10;
                } else if (acc >= 5000) {
                    return -15;
                }
                break;

            // FUSED
            case "fused":
                if (acc <= 20) {
                    return 5;
                } else if (acc > 20 && acc <= 50) {
                    return 4;
                } else if (acc > 50 && acc <= 100) {
                    return 3;
                } else if (acc > 100 && acc <= 300) {
                    return 0;
                } else if (acc > 300 && acc < 500) {
                    return -5;
                } else if (acc >= 500 && acc <= 1000) {
                    return -7;
                } else if (acc > 1000 && acc < 5000) {
                    return -10;
                } else if (acc >= 5000) {
                    return -15;
                }
                break;
            default:
                // Types without rules, such as "rough", get -404. A NaN accuracy fails every
                // comparison and also ends at -404 through the final return.
                return -404;
        }
        return -404;
    }

    /**
     * 时间打分规则
     *
     * @param ptype 点类型
     * @param age   点时间与当前时间差
     * @return 时间打分
     */
    public static int getAgeScore(String ptype, final float age) {
        // Example: a "network" point 90 s old scores 3, and a "mars" point of the same age scores
        // -3.
        switch (ptype) {
            case "gps":
            case "mars":
                // gps时间打分
                if (age <= 10) {
                    return 5;
                } else if (age > 10 && age <= 30) {
                    return 3;
                } else if (age > 30 && age <= 60) {
                    return 0;
                } else if (age > 60 && age <= 180) {
                    return -3;
                } else if (age > 180 && age <= 300) {
                    return -5;
                } else if (age > 300 && age <= 600) {
                    return -10;
                } else if (age > 600) {
                    return -15;
                }
                break;

            case UGRN:
            case "fused":
            case "gears":
            case "network":
            case "nlp":
                // 模糊定位,漫游,NLP 时间打分
                if (age <= 30) {
                    return 5;
                } else if (age > 30 && age <= 60) {
                    return 4;
                } else if (age > 60 && age <= 120) {
                    return 3;
                } else if (age > 120 && age <= 300) {
                    return 1;
                } else if (age > 300 && age <= 600) {
                    return 0;
                } else if (age > 600 && age <= 1800) {
                    return -5;
                } else if (age > 1800) {
                    return -10;
                }
                break;
            default:
        }
        // Reached for unlisted types such as "rough" and for a NaN age.
        return -404;
    }

    public static double round2(double value) {
        // Example: 3.14159 becomes 314.159, rounds to 314, then 3.14; halves round up, so 2.345
        // may come out as 2.34 or 2.35 depending on its binary form.
        return Math.round(value * 100.0) / 100.0;
    }

    public PointKind getKind() {
        return pkind;
    }

    public int getScore() {
        return score;
    }

    public String getType() {
        return ptype;
    }

    public int getCoordType() {
        if (location != null) {
            return location.getCoordinateType();
        }
        return -1;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScoreDetail(int[] scoreDetail) {
        this.scoreDetail = scoreDetail;
    }


    public String getScoreDetail() {
        // Non-empty arrays must hold at least four entries, or the indexing below throws
        // ArrayIndexOutOfBoundsException.
        if (scoreDetail == null || scoreDetail.length == 0) {
            return "";
        }
        return MessageFormat.format(
                "kind#{0},type#{1},acc#{2},age#{3}",
                scoreDetail[0],
                scoreDetail[1],
                scoreDetail[2],
                scoreDetail[3]);
    }
}

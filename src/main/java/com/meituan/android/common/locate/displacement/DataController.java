/*
 * Defines integer codes for the fields of displacement and similarity logs, and a static table
 * that maps each code to its label. The labels start with a group prefix: "1-" for the first
 * displacement check, "2-" for the second algorithm and its sub-measures, and "3-" for similarity
 * results. The table is filled once in a static initializer when the class loads.
 */
package com.meituan.android.common.locate.displacement;

import java.util.HashMap;

/**
 * Holds constants and the label table only; it has no instance state.
 */
public class DataController {

    //日志分类标识
    public static final int TYPE1 = 1;
    public static final int TYPE2 = 2;
    public static final int TYPE3 = 3;
    public static final int TYPE4 = 4;
    public static final int TYPE5 = 5;
    public static final int TYPE6 = 6;
    public static final int TYPE7 = 7;
    public static final int TYPE8 = 8;
    public static final int TYPE9 = 9;
    public static final int TYPE10 = 10;
    public static final int TYPE11 = 11;
    public static final int TYPE12 = 12;
    public static final int TYPE13 = 13;
    public static final int TYPE14 = 14;
    /**
     * Codes 15 to 19 are not defined, so the second group starts at 20.
     */
    public static final int TYPE20 = 20;
    public static final int TYPE21 = 21;
    public static final int TYPE22 = 22;
    public static final int TYPE23 = 23;
    public static final int TYPE24 = 24;
    public static final int TYPE25 = 25;
    public static final int TYPE26 = 26;
    public static final int TYPE27 = 27;
    public static final int TYPE28 = 28;
    public static final int TYPE29 = 29;
    public static final int TYPE30 = 30;
    public static final int TYPE31 = 31;
    public static final int TYPE32 = 32;
    public static final int TYPE33 = 33;
    public static final int TYPE34 = 34;
    public static final int TYPE35 = 35;
    public static final int TYPE36 = 36;
    public static final int TYPE37 = 37;
    public static final int TYPE38 = 38;
    public static final int TYPE39 = 39;
    public static final int TYPE40 = 40;
    public static final int TYPE41 = 41;
    public static final int TYPE42 = 42;
    public static final int TYPE43 = 43;
    public static final int TYPE44 = 44;
    public static final int TYPE45 = 45;
    public static final int TYPE46 = 46;
    public static final int TYPE47 = 47;
    public static final int TYPE48 = 48;
    public static final int TYPE49 = 49;
    public static final int TYPE50 = 50;
    public static final int TYPE51 = 51;//原相似度结果
    public static final int TYPE52 = 52; //原相似结果(过滤特殊wifi)
    public static final int TYPE53 = 53; //新相似结果

    public static final int TYPE54 = 54;//原始点poi信息

    /**
     * A public, mutable HashMap; looking up a code with no entry, such as 15, returns null.
     */
    public static final HashMap<Integer, String> LogReasonMap = new HashMap<Integer, String>();

    static {
        // Codes 1 to 14 all carry the "1-" prefix.
        LogReasonMap.put(TYPE1, "1-位移判断粒度");
        LogReasonMap.put(TYPE2, "1-位移判断距离阈值");
        LogReasonMap.put(TYPE3, "1-快速定位点感知信息");
        LogReasonMap.put(TYPE4, "1-完整定位点感知信息");
        LogReasonMap.put(TYPE5, "1-快速点和完整点的距离");
        LogReasonMap.put(TYPE6, "1-方法结束时耗时");
        LogReasonMap.put(TYPE7, "1-距离判断策略");
        LogReasonMap.put(TYPE8, "1-结果");
        LogReasonMap.put(TYPE9, "1-原因");
        LogReasonMap.put(TYPE10, "1-快速定位点信息");
        LogReasonMap.put(TYPE11, "1-完整定位点信息");
        LogReasonMap.put(TYPE12, "1-bizName");
        LogReasonMap.put(TYPE13, "1-是否比较poi信息");
        LogReasonMap.put(TYPE14, "1-是否比较aoi信息");

        //算法2
        LogReasonMap.put(TYPE20, "2-输入旧点信息");
        LogReasonMap.put(TYPE21, "2-输入新的信息");
        LogReasonMap.put(TYPE22, "2-输入两点距离");
        LogReasonMap.put(TYPE23, "2-输入两点时间差");
        LogReasonMap.put(TYPE24, "2-是否位移");
        LogReasonMap.put(TYPE25, "2-原因");
        LogReasonMap.put(TYPE26, "2-过滤前列表一长度");
        LogReasonMap.put(TYPE27, "2-过滤前列表二长度");
        LogReasonMap.put(TYPE28, "2-查找Db耗时");
        // TYPE30 is put before TYPE29, but a HashMap keeps no insertion order, so this does not
        // affect lookups.
        LogReasonMap.put(TYPE30, "2-计算相似度前耗时");//时间
        LogReasonMap.put(TYPE29, "2-方法结束时耗时");
        LogReasonMap.put(TYPE31, "2-过滤后列表一长度");
        LogReasonMap.put(TYPE32, "2-过滤后列表二长度");
        LogReasonMap.put(TYPE33, "2-isSimilar结果");
        LogReasonMap.put(TYPE34, "2-isSimilar原因");

        //子算法
        LogReasonMap.put(TYPE35, "2-wifiListLengthDiffAbs");
        // These labels keep the English names of the Wi-Fi comparison features, still under the
        // "2-" prefix.
        LogReasonMap.put(TYPE36, "2-sameWifiCnt");
        LogReasonMap.put(TYPE37, "2-wifiRssiMeanDiffAbs");
        LogReasonMap.put(TYPE38, "2-sameWifiRatioOfList1");
        LogReasonMap.put(TYPE39, "2-sameWifiRatioOfList2");
        LogReasonMap.put(TYPE40, "2-sameWifiRssiDiffMean");
        LogReasonMap.put(TYPE41, "2-sameWifiIndexDiffMean");
        LogReasonMap.put(TYPE42, "2-sameWifiIndexRatioOfList1");
        LogReasonMap.put(TYPE43, "2-sameWifiIndexRatioOfList2");
        LogReasonMap.put(TYPE44, "2-xgb模型打分");

        // Codes 45 to 50 continue the "2-" group after the sub-algorithm entries.
        LogReasonMap.put(TYPE45, "2-bizName");
        LogReasonMap.put(TYPE46, "2-输入旧点感知信息");
        LogReasonMap.put(TYPE47, "2-输入新点感知信息");
        LogReasonMap.put(TYPE48, "2-一级兜底距离和时间阈值");
        LogReasonMap.put(TYPE49, "2-列表一wifitype");
        LogReasonMap.put(TYPE50, "2-列表二wifitype");

        //相似度结果
        LogReasonMap.put(TYPE51, "3-原相似度结果");
        LogReasonMap.put(TYPE52, "3-原相似结果(过滤特殊wifi)");
        LogReasonMap.put(TYPE53, "3-新相似结果");

        //POI数据
        LogReasonMap.put(TYPE54, "2-原始点poi信息");
    }

}

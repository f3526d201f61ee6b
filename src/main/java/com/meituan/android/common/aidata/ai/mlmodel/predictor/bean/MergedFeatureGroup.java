package com.meituan.android.common.aidata.ai.mlmodel.predictor.bean;

import com.meituan.android.common.aidata.ai.mlmodel.preprocess.FeatureConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// NOW：合并后的特征组
public final class MergedFeatureGroup {
    // NOW：组内的特征配置
    public ArrayList<FeatureConfig> features = new ArrayList<>();
    // NOW：组内的算子名称
    public ArrayList<String> featureNames = new ArrayList<>();
    // NOW：key，特征名称；value，算子名称及参数集合
    public HashMap<String, Map<String, Object>> featureValueMaps = new HashMap<>();
    // NOW：key，特征名称；value，特征第一个算子的参数
    public HashMap<String, Object> valueMap = new HashMap<>();
}

package com.sankuai.waimai.alita.core.jsexecutor.modules;

import com.google.gson.reflect.TypeToken;
import com.sankuai.waimai.alita.core.feature.FeatureConfig;

import java.util.List;

/**
 * Feature List 相关的 TypeToken
 * */
class FeatureListTypeToken extends TypeToken<List<FeatureConfig>> {
}

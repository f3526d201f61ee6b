package com.sankuai.waimai.alita.core.jsexecutor.modules;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Intention getIntentions 接口用到的 TypeToken
 * */
class IntentionConfigMapToken extends TypeToken<Map<String, AlitaIntentionNativeModules.AlitaGetIntentionsNativeMethod.AlitaGetIntentConfig>> {

}

package com.meituan.android.common.aidata.cep;

import org.apache.flink.cep.mlink.bean.StreamData;

import java.util.List;

/** Told each time a subscribed CEP rule matches: the events it matched and how often. */
public interface CepListener {
    void onCepMatched(String featureName, String cepModelName, List<StreamData> streamDataList, int matchNum, CepEvent event);
}

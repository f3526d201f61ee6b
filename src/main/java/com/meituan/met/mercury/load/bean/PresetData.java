/*
 * Holds the list of preset module entries; toString prints the list through each entry's own
 * toString.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * FileName: PresetData
 * Description: 预置数据模型类
 */
@Keep
public class PresetData {

    /**
     * 预置模块信息
     */
    public List<PresetInfo> presetList;

    @Override
    public String toString() {
        return "PresetData{" +
                "presetList=" + presetList +
                '}';
    }
}

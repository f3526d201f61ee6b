/*
 * Holds the result of a bundle check: bundles to use and bundle versions to delete. isFallback is
 * transient, so Java and Gson serialization skip it.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * FileName: CheckListData
 * Description: 检查列表数据模型类
 */
@Keep
public class CheckListData {

    /**
     * 资源集合
     */
    public List<BundleData> bundles;

    /**
     * 需要删除的资源集合
     */
    public List<ResourceIdVersion> bundlesToDel;

    /**
     * 是否为兜底数据，不参与序列化
     */
    public transient boolean isFallback;

    /**
     * Leaves out isFallback, so a fallback instance prints the same as fetched data.
     */
    @Override
    public String toString() {
        return "CheckListData{" +
                "bundles=" + bundles +
                ", bundlesToDel=" + bundlesToDel +
                '}';
    }
}

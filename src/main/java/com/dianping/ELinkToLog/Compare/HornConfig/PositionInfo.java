/*
 * Describes one position to compute, with key, position, type and transform settings carried in
 * Gson fields marked @Expose.
 */
package com.dianping.ELinkToLog.Compare.HornConfig;

import android.support.annotation.Keep;

import com.dianping.ELinkToLog.Compare.ComputeNode;
import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class PositionInfo {
    @Expose
    public String key;
    @Expose
    public String position;
    @Expose
    public String type;
    @Expose
    public String transformType;
    @Expose
    public String transformRule;

    /**
     * Only serialize is false, so Gson skips this field when writing JSON but still fills it when
     * reading.
     */
    @Expose(serialize = false) // 此字段不参与json序列化
    public List<ComputeNode> nodeList;

    public PositionInfo() {
    }
}

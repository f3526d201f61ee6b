/*
 * Holds one computation target: the position entries it is built from and a unit, created empty,
 * describing what to compute.
 */
package com.dianping.ELinkToLog.Compare;

import android.support.annotation.Keep;

import com.dianping.ELinkToLog.Compare.HornConfig.PositionInfo;
import com.dianping.ELinkToLog.Compare.HornConfig.ToComputeUnit;

import java.util.List;

@Keep
public class ComputeNode {

    public List<PositionInfo> mRelatedPositionInfoList; // 当前 node 需要被计算的所有构成单元
    public ToComputeUnit      mToComputeUnit = new ToComputeUnit();

}

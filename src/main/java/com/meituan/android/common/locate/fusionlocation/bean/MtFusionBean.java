/*
 * Pairs an original location with its fused result and a timestamp. init records the raw point and
 * the elapsed-realtime moment, and clear resets all three fields.
 */
package com.meituan.android.common.locate.fusionlocation.bean;

import android.os.SystemClock;

import com.meituan.android.common.locate.MtLocation;

/**
 * 后台融合模块需要的字段.  1.点的原始数据 2.融合结果
 */
public class MtFusionBean {

    public MtLocation originalLocation;

    public MtLocation fusionLocation;

    public long timeStamp;

    public void clear(){
        originalLocation = null;
        fusionLocation = null;
        timeStamp = 0;
    }

    public void init(MtLocation location) {
        timeStamp = SystemClock.elapsedRealtime();
        originalLocation = location;
    }
}

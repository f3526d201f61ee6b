/*
 * Holds the live basic info signals as static instances. Fetch success and failure share 301 with
 * opposite signs, and the audience count change, code 5, is the only one of the three with isPike
 * set to true.
 */
package com.dianping.live.export.message;

import android.support.annotation.Keep;

/**
 * 功能描述： 直播基础信息的状态信号
 */
@Keep
public class MsgConstants$LIVE_BASIC extends LiveMsgBase {

    /**
     * 基础信息
     */
    public static final MsgConstants$LIVE_BASIC BASIC_INFO_FETCH_SUCCESS = new MsgConstants$LIVE_BASIC(301, "获取直播基础信息成功", false);
    public static final MsgConstants$LIVE_BASIC BASIC_INFO_FETCH_FAIL = new MsgConstants$LIVE_BASIC(-301, "获取直播基础信息失败", false);

    /**
     * 观众变化
     */
    public static final MsgConstants$LIVE_BASIC AUDIENCE_CHANGE = new MsgConstants$LIVE_BASIC(5, "观众人数变化", true);

    public MsgConstants$LIVE_BASIC(int msgType, String describe, boolean isPike) {
        super(msgType,describe,isPike);
    }
}

/*
 * Defines the goods info signals as shared static instances, each carrying a type code, a
 * description and the isPike flag. The two fetch outcomes use 201 and -201 with the flag false,
 * while the change signal, 20021, has it true.
 */
package com.dianping.live.export.message;

import android.support.annotation.Keep;

/**
 * 功能描述： 商品信息接口状态信号
 */
@Keep
public class MsgConstants$GOODS_INFO_STATUS extends LiveMsgBase {

    public static final MsgConstants$GOODS_INFO_STATUS GOODS_FETCH_SUCCESS = new MsgConstants$GOODS_INFO_STATUS(201, "商品信息获取成功", false);
    public static final MsgConstants$GOODS_INFO_STATUS GOODS_FETCH_FAIL = new MsgConstants$GOODS_INFO_STATUS(-201, "商品信息获取失败", false);
    public static final MsgConstants$GOODS_INFO_STATUS GOODS_CHANGE = new MsgConstants$GOODS_INFO_STATUS(20021, "商品信息变更", true);

    public MsgConstants$GOODS_INFO_STATUS(int msgType, String describe, boolean isPike) {
        super(msgType, describe, isPike);
        this.msgType = msgType;
        this.describe = describe;
        this.isPike = isPike;
    }
}

/*
 * Lists playback and room signals as static instances of LiveMsgBase. Play, join, stream break,
 * player error, end and background/foreground events carry isPike false. Failures pair a negative
 * code with the matching success code, as in 100/-100 and 101/-101. The start, end and warning
 * events for the live itself (codes 14, -1 and 30005) carry isPike true.
 */
package com.dianping.live.export.message;

import android.support.annotation.Keep;

/**
 * 功能描述： 直播播放加入房间等信号
 */
@Keep
public class MsgConstants$ROOM_STATUS extends LiveMsgBase {

    /**
     * 播放成功
     */
    public static final MsgConstants$ROOM_STATUS PLAY_SUCCESS = new MsgConstants$ROOM_STATUS(100, "播放成功", false);
    /**
     * 起播失败
     */
    public static final MsgConstants$ROOM_STATUS PLAY_FAIL = new MsgConstants$ROOM_STATUS(-100, "起播失败", false);
    /**
     * 加入房间成功
     */
    public static final MsgConstants$ROOM_STATUS JOIN_SUCCESS = new MsgConstants$ROOM_STATUS(101, "加入房间成功", false);
    public static final MsgConstants$ROOM_STATUS JOIN_FAIL = new MsgConstants$ROOM_STATUS(-101, "加入房间失败", false);

    /**
     * DISCONNECT and PLAYER_EXCEPTION take -102 and -103 and have no positive partner, unlike
     * PLAY_FAIL and JOIN_FAIL.
     */
    public static final MsgConstants$ROOM_STATUS DISCONNECT = new MsgConstants$ROOM_STATUS(-102, "断流", false);
    public static final MsgConstants$ROOM_STATUS PLAYER_EXCEPTION = new MsgConstants$ROOM_STATUS(-103, "播放器提示异常", false);

    /**
     * PLAY_END uses a positive code even though playback stops, so a code's sign alone does not
     * mark a stopped state.
     */
    public static final MsgConstants$ROOM_STATUS PLAY_END = new MsgConstants$ROOM_STATUS(104, "播放结束", false);

    public static final MsgConstants$ROOM_STATUS PAUSE_IN_BACKGROUND = new MsgConstants$ROOM_STATUS(105, "后台播放暂停", false);
    public static final MsgConstants$ROOM_STATUS RESUME_IN_FOREGROUND = new MsgConstants$ROOM_STATUS(106, "前台恢复播放", false);

    /**
     * 直播状态变更
     */
    public static final MsgConstants$ROOM_STATUS LIVE_STATUS_CHANGE = new MsgConstants$ROOM_STATUS(110, "直播状态变更", false);


    /**
     * 直播开播
     */
    public static final MsgConstants$ROOM_STATUS LIVE_START = new MsgConstants$ROOM_STATUS(14, "开播消息", true);
    /**
     * 直播结束
     */
    public static final MsgConstants$ROOM_STATUS LIVE_END = new MsgConstants$ROOM_STATUS(-1, "直播结束", true);
    /**
     * 直播警告
     */
    public static final MsgConstants$ROOM_STATUS LIVE_FORBIDDEN = new MsgConstants$ROOM_STATUS(30005, "直播警告/违规/拉停/恢复", true);

    public MsgConstants$ROOM_STATUS(int msgType, String describe, boolean isPike) {
        super(msgType, describe, isPike);
        this.msgType = msgType;
        this.describe = describe;
        this.isPike = isPike;
    }
}

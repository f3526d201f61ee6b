/*
 * Serializable row model for the recent-conversation list, holding the chat's identity, fields
 * copied from its latest message, and list state such as unread count, pinning and notification.
 * Fields given no initializer start at Java defaults: zero, false or null.
 */
package com.sankuai.xm.ui.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.sankuai.xm.im.message.bean.ChatMessage;

import java.io.Serializable;

/**
 * UI 最近会话列表显示信息
 */
public class UIChatlistInfo implements Serializable{

    /**
     * Static hook read by the Robust patch library.
     */
    public static ChangeQuickRedirect patchRedirect;
    //会话类型
    public int chatFormat = 0;
    public long chatId = 0;
    /**
     * Starts true, so a new row has notification on until a caller clears it.
     */
    public boolean notify = true;  // notify 置true
    /**
     * Starts null, so readers must not assume a full message is attached.
     */
    public ChatMessage body = null;
    // event time
    public long stamp = 0;

    /**
     * The string fields start as empty strings rather than null, so an unset row can be read
     * without a null check.
     */
    public String msgUuid="";
    public long sender=0;
    //消息类型
    public int msgType=0;
    //消息状态
    public int msgStatus = 0;
    // 群组名，群聊有用
    public String groupName = "";
    // 消息发送者昵称
    public String fromNick = "";
    public String extension = "";
    // 未读数
    public int unread;
    // 消息内容
    public String contentSummary;
    // 置顶
    public boolean topDialog;
    // 客服uid
    public long pub_kf_uid;
    //业务layer
    public short peerAppid = 0;
    //客户端类型
    public short channel;

}

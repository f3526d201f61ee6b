package com.sankuai.xm.chatkit.msg.entity;

/**
 * A message as the chat kit's views show it: the content object (a FileContent, VideoMsgContent,
 * or the app's own message for adapter-drawn views) and the kind of chat it is in. The views read
 * the content under several names; all of them hold the same object.
 */
public class ChatKitMessage {
    public enum ChatType {
        Chat, GroupChat, PubChat
    }

    public final Object content;
    public final Object rawMessage;
    public final Object data;
    public final Object type;
    public final Object body;
    public final ChatType chatType;

    public ChatKitMessage(Object content, ChatType chatType) {
        this.content = content;
        this.rawMessage = content;
        this.data = content;
        this.type = content;
        this.body = content;
        this.chatType = chatType;
    }
}

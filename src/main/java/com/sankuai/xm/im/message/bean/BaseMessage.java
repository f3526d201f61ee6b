package com.sankuai.xm.im.message.bean;

/**
 * A message of the IM core with its chat: the category (1 personal, 2 group, 3 public...), the
 * chat's id, the states of sending (msgStatus) and of its file (fileStatus), and its flag
 * (msgFlag), which a stored message keeps when a received one takes its place.
 */
public class BaseMessage extends MessageEntity {
    private int category;
    private long chatId;
    private int msgStatus;
    private int fileStatus;
    private long msgFlag;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public long getMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(long msgFlag) {
        this.msgFlag = msgFlag;
    }

    /** The fields that name the message in a log line. */
    public String keyParamToString() {
        return "uuid=" + getMsgUuid() + ", msgId=" + getMsgId() + ", type=" + getMsgType()
                + ", category=" + category + ", chatId=" + chatId;
    }
}

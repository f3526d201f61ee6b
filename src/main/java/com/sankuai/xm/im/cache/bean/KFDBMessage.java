/*
 * Holds one row of columns as private fields, each behind a getter and setter that store and
 * return the value unchanged, with no checks, defaults or derived values; a field read before its
 * setter runs gives Java's default, null for strings, 0 for numbers and false for receipt. It
 * extends no class and carries no @Table annotation, so it shares no code with BaseMessage or the
 * table beans, even where fields such as category, chatId, msgStatus and msgOppositeStatus carry
 * the same names.
 */
package com.sankuai.xm.im.cache.bean;

/** A customer-service chat message as its table row holds it. */
public class KFDBMessage {
    /**
     * The message body as a string; the setter accepts null and empty values alike.
     */
    private String content;
    /**
     * Three reserve content strings and, below, three reserve strings; this class gives them no
     * meaning and returns each exactly as set.
     */
    private String reserveContentOne;
    private String reserveContentTwo;
    private String reserveContentThree;
    private String reserveStringOne;
    private String reserveStringTwo;
    private String reserveStringThree;
    /**
     * Five reserve longs, then six reserve ints from reserve32One; the numbers in their names
     * match the widths of long and int.
     */
    private long reserve64One;
    private long reserve64Two;
    private long reserve64Three;
    private long reserve64Four;
    private long reserve64Five;
    private int reserve32One;
    private int reserve32Two;
    private int reserve32Three;
    private int reserve32Four;
    private int reserve32Five;
    private int reserve32Six;
    /**
     * Any int is accepted: unlike GroupDBMessage, which sets category 2 in its constructor, this
     * class has no constructor and leaves category at 0 until set.
     */
    private int category;
    private int pubCategory;
    private int msgType;
    /**
     * The server number of the message; MsgAddition.valid counts only values above 0, while this
     * field takes any long.
     */
    private long msgId;
    /**
     * PersonalDBMessage, GroupDBMessage and PubDBMessage name msgUuid as their table key; here it
     * is a plain string that may stay null.
     */
    private String msgUuid;
    /**
     * App ids are shorts, from -32768 to 32767; an int cast down keeps its low 16 bits, so 40000
     * arrives as -25536.
     */
    private short fromAppId;
    private short toAppId;
    private short peerAppId;
    private long chatId;
    /**
     * Sender, receiver and peer user ids as longs; the class does not tie peerUid to either of the
     * others.
     */
    private long fromUid;
    private String fromName;
    private long toUid;
    private long peerUid;
    /**
     * Both stamps are longs that read 0 until set; the class never fills them.
     */
    private long sts;
    private long cts;
    /**
     * Send and file states are plain ints with no range check here.
     */
    private int msgStatus;
    private int fileStatus;
    private String extension;
    /**
     * A boolean, so its getter follows the JavaBean is-prefix, isReceipt, instead of get.
     */
    private boolean receipt;
    /**
     * Direction and opposite status are plain ints; BaseDBMessage declares an int
     * msgOppositeStatus too, but the two classes are unrelated by type.
     */
    private int direction;
    private int msgOppositeStatus;
    private String groupName;
    /**
     * Channel is a short like the app ids, matching the short channel in MessageEntity.
     */
    private short channel;
    /**
     * A long version read and written as given; nothing here compares or increments it.
     */
    private long msgVersion;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReserveContentOne() {
        return reserveContentOne;
    }

    public void setReserveContentOne(String reserveContentOne) {
        this.reserveContentOne = reserveContentOne;
    }

    public String getReserveContentTwo() {
        return reserveContentTwo;
    }

    public void setReserveContentTwo(String reserveContentTwo) {
        this.reserveContentTwo = reserveContentTwo;
    }

    public String getReserveContentThree() {
        return reserveContentThree;
    }

    public void setReserveContentThree(String reserveContentThree) {
        this.reserveContentThree = reserveContentThree;
    }

    public String getReserveStringOne() {
        return reserveStringOne;
    }

    public void setReserveStringOne(String reserveStringOne) {
        this.reserveStringOne = reserveStringOne;
    }

    public String getReserveStringTwo() {
        return reserveStringTwo;
    }

    public void setReserveStringTwo(String reserveStringTwo) {
        this.reserveStringTwo = reserveStringTwo;
    }

    public String getReserveStringThree() {
        return reserveStringThree;
    }

    public void setReserveStringThree(String reserveStringThree) {
        this.reserveStringThree = reserveStringThree;
    }

    public long getReserve64One() {
        return reserve64One;
    }

    public void setReserve64One(long reserve64One) {
        this.reserve64One = reserve64One;
    }

    public long getReserve64Two() {
        return reserve64Two;
    }

    public void setReserve64Two(long reserve64Two) {
        this.reserve64Two = reserve64Two;
    }

    public long getReserve64Three() {
        return reserve64Three;
    }

    public void setReserve64Three(long reserve64Three) {
        this.reserve64Three = reserve64Three;
    }

    public long getReserve64Four() {
        return reserve64Four;
    }

    public void setReserve64Four(long reserve64Four) {
        this.reserve64Four = reserve64Four;
    }

    public long getReserve64Five() {
        return reserve64Five;
    }

    public void setReserve64Five(long reserve64Five) {
        this.reserve64Five = reserve64Five;
    }

    public int getReserve32One() {
        return reserve32One;
    }

    public void setReserve32One(int reserve32One) {
        this.reserve32One = reserve32One;
    }

    public int getReserve32Two() {
        return reserve32Two;
    }

    public void setReserve32Two(int reserve32Two) {
        this.reserve32Two = reserve32Two;
    }

    public int getReserve32Three() {
        return reserve32Three;
    }

    public void setReserve32Three(int reserve32Three) {
        this.reserve32Three = reserve32Three;
    }

    public int getReserve32Four() {
        return reserve32Four;
    }

    public void setReserve32Four(int reserve32Four) {
        this.reserve32Four = reserve32Four;
    }

    public int getReserve32Five() {
        return reserve32Five;
    }

    public void setReserve32Five(int reserve32Five) {
        this.reserve32Five = reserve32Five;
    }

    public int getReserve32Six() {
        return reserve32Six;
    }

    public void setReserve32Six(int reserve32Six) {
        this.reserve32Six = reserve32Six;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getPubCategory() {
        return pubCategory;
    }

    public void setPubCategory(int pubCategory) {
        this.pubCategory = pubCategory;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public short getFromAppId() {
        return fromAppId;
    }

    /**
     * Takes a short, so a caller holding an int must cast it, as worked at the field.
     */
    public void setFromAppId(short fromAppId) {
        this.fromAppId = fromAppId;
    }

    public short getToAppId() {
        return toAppId;
    }

    public void setToAppId(short toAppId) {
        this.toAppId = toAppId;
    }

    public short getPeerAppId() {
        return peerAppId;
    }

    public void setPeerAppId(short peerAppId) {
        this.peerAppId = peerAppId;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public long getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public long getSts() {
        return sts;
    }

    public void setSts(long sts) {
        this.sts = sts;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isReceipt() {
        return receipt;
    }

    public void setReceipt(boolean receipt) {
        this.receipt = receipt;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getMsgOppositeStatus() {
        return msgOppositeStatus;
    }

    public void setMsgOppositeStatus(int msgOppositeStatus) {
        this.msgOppositeStatus = msgOppositeStatus;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public short getChannel() {
        return channel;
    }

    public void setChannel(short channel) {
        this.channel = channel;
    }

    public long getMsgVersion() {
        return msgVersion;
    }

    /**
     * Last of the setters; like the others it returns nothing, so calls cannot be chained.
     */
    public void setMsgVersion(long msgVersion) {
        this.msgVersion = msgVersion;
    }
}

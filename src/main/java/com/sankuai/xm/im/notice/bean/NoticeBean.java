package com.sankuai.xm.im.notice.bean;

/**
 * A notice the IM server sends beside the chat messages.
 */
public class NoticeBean {
}

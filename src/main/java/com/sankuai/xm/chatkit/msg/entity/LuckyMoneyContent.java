package com.sankuai.xm.chatkit.msg.entity;

/** A red-packet message's content: the sender's greeting. */
public class LuckyMoneyContent {
    public String greetings;
}

package com.sankuai.xm.login.beans;

/** A message the IM link received: its command uri and body. */
public class Message {
    public int uri;
    public byte[] body;
}

package com.sankuai.xm.chatkit.msg.entity;

/** A file message's content: its name and size in bytes. */
public class FileContent {
    public String name;
    public long size;
}

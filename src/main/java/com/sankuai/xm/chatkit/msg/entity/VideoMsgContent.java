package com.sankuai.xm.chatkit.msg.entity;

/** A video message's content: the video and screenshot files, the screenshot URL, size and duration (ms). */
public class VideoMsgContent {
    public String videoPath;
    public String screenshotPath;
    public String screenshotUrl;
    public long size;
    public int duration;
}

package com.dianping.live.live.notify;

/** What the live notification shows of the playing channel, and the page it opens. */
public class LiveChannelInfoConfigBean {
    public String liveTitle;
    public String anchorPic;
    public String anchorName;
    public String appName;
    public String appIcon;
    public String jumpUrl;
}

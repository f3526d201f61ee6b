package com.meituan.android.edfu.cardscanner.netservice.entity;

import com.meituan.elsa.netservice.entity.ImageBody;

/**
 * The body of one recognition request (sent as JSON): the picture, which project and channel ask,
 * the group, a trace id and the extra JSON (business id and target). Built by
 * KiteUtils.buildImageVerifyRequest.
 */
public class ImageVerifyRequest {
    private String channel;
    private String projectId;
    private String groupId;
    private String traceId;
    private ImageBody image;
    private String extra;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setImage(ImageBody image) {
        this.image = image;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

/*
 * Request bean made of string identifiers plus an ImageData wrapper around the image string.
 * Callers fill it through the setters and read it back through the getters. @Keep stops the
 * members from being stripped or renamed when the code is shrunk.
 */
package com.meituan.android.edfu.mbar.netservice.bean;

import android.support.annotation.Keep;

@Keep
public class ImageScanRequest {

    /**
     * Every field stays null until its setter is called; no defaults are applied.
     */
    private String clientId;
    private String extra;
    private String projectId;
    private String taskId;
    private String groupId;
    private ImageData image;
    private String traceId;
    private String channel;

    public String getChannel() {
        return channel;
    }

    public String getClientId() {
        return clientId;
    }

    public String getExtra() {
        return extra;
    }

    public String getGroupId() {
        return groupId;
    }

    public ImageData getImage() {
        return image;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTraceId() {
        return traceId;
    }


    public void setChannel(String channel) {
        this.channel = channel;
    }
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setImage(ImageData image) {
        this.image = image;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }


    /**
     * Holds the image as a single string. setData is its only method, so there is no accessor to
     * read the value back.
     */
    public static class ImageData {
        private String data;

        public void setData(String imageData) {
            data = imageData;
        }
    }
    /**
     * Wraps one label string that can only be set. No field or method of ImageScanRequest uses
     * this type.
     */
    public static class Label {
        private String label;

        public void setLabel(String label) {
            this.label = label;
        }
    }
}

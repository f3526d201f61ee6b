package com.meituan.msc.modules.manager;

/** Where an app's update stands: whether its newest package was downloaded. */
public class UpdateManager {

    public enum Status {
        STATUS_APP_DOWNLOAD_SUCCESS,
        STATUS_APP_DOWNLOAD_FAIL
    }

    private volatile Status status;

    public void setStatus(Status status) {
        this.status = status;
    }

    /** null until a download ended. */
    public Status getStatus() {
        return status;
    }
}

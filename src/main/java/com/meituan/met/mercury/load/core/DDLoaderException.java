package com.meituan.met.mercury.load.core;

/** A load step that failed, with its result code and, where known, the resource it was for. */
public class DDLoaderException extends Exception {
    public final short code;
    public final String resourceName;
    public final String resourceVersion;

    public DDLoaderException(short code, String message) {
        this(code, message, null, null);
    }

    public DDLoaderException(short code, String message, String resourceName, String resourceVersion) {
        super(message);
        this.code = code;
        this.resourceName = resourceName;
        this.resourceVersion = resourceVersion;
    }

    /** The load's phase timings, when the loader's monitor adds them. */
    public volatile com.meituan.met.mercury.load.bean.DDLoadPhaseData loadPhaseData;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceVersion() {
        return resourceVersion;
    }

    public void setLoadPhaseData(com.meituan.met.mercury.load.bean.DDLoadPhaseData loadPhaseData) {
        this.loadPhaseData = loadPhaseData;
    }
}

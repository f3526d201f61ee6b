/*
 * Holds one route report and carries it across an Intent as a Parcel. The Parcel constructor reads
 * the fields back, and CREATOR uses that constructor to rebuild instances from the stream.
 */
package com.sankuai.meituan.router.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One route's report: where it came from, where it went, and whether it worked (state 1) or not
 * (state 0, with an error code and message). It travels in an Intent to the loading page.
 */
public final class LogEvent implements Parcelable {
    public String appId;
    public String appVersion;
    public String srcActivity;
    public String srcUri;
    public String targetActivity;
    public String targetUri;
    public String extra;
    /**
     * -1 means no outcome has been set yet. setResult doesn't change it, so state is always
     * assigned directly.
     */
    public int state = -1;
    public int errorCode;
    public String errorMsg;

    public LogEvent() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * one place without the other shifts every later value.
     */
    protected LogEvent(Parcel in) {
        appId = in.readString();
        appVersion = in.readString();
        srcActivity = in.readString();
        srcUri = in.readString();
        targetActivity = in.readString();
        targetUri = in.readString();
        extra = in.readString();
        state = in.readInt();
        errorCode = in.readInt();
        errorMsg = in.readString();
    }

    /**
     * Records only the error code and message; state keeps whatever value it had.
     */
    public void setResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appVersion);
        dest.writeString(srcActivity);
        dest.writeString(srcUri);
        dest.writeString(targetActivity);
        dest.writeString(targetUri);
        dest.writeString(extra);
        dest.writeInt(state);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogEvent> CREATOR = new Creator<LogEvent>() {
        @Override
        public LogEvent createFromParcel(Parcel in) {
            return new LogEvent(in);
        }

        @Override
        public LogEvent[] newArray(int size) {
            return new LogEvent[size];
        }
    };

    @Override
    public String toString() {
        // appId and appVersion are left out of this text.
        return "LogEvent{srcActivity=" + srcActivity + ", srcUri=" + srcUri + ", targetActivity=" + targetActivity
                + ", targetUri=" + targetUri + ", extra=" + extra + ", state=" + state + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + "}";
    }
}

/*
 * Collects timings for a map's first rendered frame and reports them. Durations are
 * System.currentTimeMillis minus a start timestamp, with -1 meaning not measured, while per-frame
 * render costs, EGL swap costs and EGL swap error codes build up in lists. The record travels in a
 * Message's Bundle as a Parcelable, and logRecord turns it into one text line for MapReporter once
 * a positive total exists.
 */
package com.sankuai.meituan.mapsdk.mt.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.meituan.mapsdk.mapcore.report.MapReporter;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.ArrayList;

public final class FirstFrameTimeRecord implements Parcelable {

    /**
     * 地图首帧的总耗时，单位为毫秒ms
     */
    public int totalConsumeTime;

    /**
     * 是否曾经暂停过
     */
    public boolean everPaused;

    /**
     * eglCreateSurface的耗时
     */
    public int eglCreateSurfaceTime;
    /**
     * Millisecond timestamp; stays -1 until setOnResumeStartTime receives a positive value.
     */
    public long onResumeStartTime;
    public long childThreadStartTime;
    public int createEglContextTime;
    /**
     * Raw lists; the recording methods add only Integer values.
     */
    public ArrayList mapRenderCosts;
    public ArrayList eglSwapCosts;
    public int toMainThreadTime;
    public int invalidFrameCount;
    public ArrayList eglSwapErrorCodes;

    /**
     * Every timing starts at -1 so a stage that never ran can be told from a real zero.
     */
    public FirstFrameTimeRecord(boolean everPaused) {

        this.totalConsumeTime = -1;
        this.onResumeStartTime = -1;
        this.eglCreateSurfaceTime = -1;
        this.childThreadStartTime = -1;
        this.createEglContextTime = -1;
        this.mapRenderCosts = new ArrayList();
        this.eglSwapCosts = new ArrayList();
        this.toMainThreadTime = -1;
        this.invalidFrameCount = 0;
        this.everPaused = everPaused;
        this.eglSwapErrorCodes = new ArrayList();
    }

    public final void attachTo(Message message) {
        if (null == message)
            return;
        Bundle bundle = new Bundle();
        // The send time travels with the record so the receiving side can measure the
        // thread-switch delay.
        bundle.putLong("switch_threads_start_time", System.currentTimeMillis());
        bundle.putParcelable("first_frame_time_record", this);
        message.setData(bundle);
    }

    public final void computeTotalConsumeTime() {
        // Computed only when a start was recorded, otherwise it stays -1: start 1000 and now 1450
        // give 450.
        if (0L < this.onResumeStartTime) {
            this.totalConsumeTime = (int) (System.currentTimeMillis() - this.onResumeStartTime);
        }
    }

    public final void logRecord(Context context, int renderType, boolean isReuseEngineMode, boolean hasLoadedBefore, Platform platform, String key, int refCount) {
        String record = null;

        // Nothing is reported unless the total is positive.
        if (0 < this.totalConsumeTime) {
            record = "platform=" + platform + ", renderType=" + renderType + ", totalConsumeTime=" + this.totalConsumeTime + ", onResumeStartTime=" + this.onResumeStartTime;
            // toChildThread is added only when both timestamps are positive.
            if (0 < this.childThreadStartTime && 0 < this.onResumeStartTime) {
                record = record + ", toChildThread=" + (this.childThreadStartTime - this.onResumeStartTime);
            }

            record = record + ", createEglContext=" + this.createEglContextTime + ", eglCreateSurface=" + this.eglCreateSurfaceTime + ", mapRenderCost=" + this.mapRenderCosts + ", eglSwapCost=" + this.eglSwapCosts + ", invalidFrameCount=" + this.invalidFrameCount + ", eglSwapErrorCodes=" + this.eglSwapErrorCodes + ", isReuseEngineMode=" + isReuseEngineMode + ", refCount=" + refCount + ", everPaused=" + this.everPaused;
            if (isReuseEngineMode) {
                record = record + ", toMainThread=" + this.toMainThreadTime;
            }
        }

        if (record != null) {
            // The first flag marks loads over 125 ms (126 gives true, 125 false); the second is
            // true only in reuse mode with no earlier load and no pause.
            MapReporter.report(context, platform, key, record, (float) this.totalConsumeTime > 125.0F, isReuseEngineMode && !hasLoadedBefore && !this.everPaused, this.totalConsumeTime);
        }
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the reads in the Parcel constructor field by field, or every
        // later value is read into the wrong field.
        parcel.writeByte((byte) (this.everPaused ? 1 : 0));
        parcel.writeInt(this.eglCreateSurfaceTime);
        parcel.writeInt(this.createEglContextTime);
        parcel.writeList(this.mapRenderCosts);
        parcel.writeInt(this.totalConsumeTime);
        parcel.writeInt(this.toMainThreadTime);
        parcel.writeLong(this.childThreadStartTime);
        parcel.writeList(this.eglSwapCosts);
        parcel.writeInt(this.invalidFrameCount);
        parcel.writeList(this.eglSwapErrorCodes);
        parcel.writeLong(this.onResumeStartTime);
    }

    @SuppressWarnings("unchecked")
    public FirstFrameTimeRecord(Parcel parcel) {
        this.everPaused = parcel.readByte() != 0;
        this.eglCreateSurfaceTime = parcel.readInt();
        this.createEglContextTime = parcel.readInt();
        this.mapRenderCosts = new ArrayList();
        // List elements are read with the Integer class loader.
        parcel.readList(this.mapRenderCosts, Integer.class.getClassLoader());
        this.totalConsumeTime = parcel.readInt();
        this.toMainThreadTime = parcel.readInt();
        this.childThreadStartTime = parcel.readLong();
        this.eglSwapCosts = new ArrayList();
        parcel.readList(this.eglSwapCosts, Integer.class.getClassLoader());
        this.invalidFrameCount = parcel.readInt();
        this.eglSwapErrorCodes = new ArrayList();
        parcel.readList(this.eglSwapErrorCodes, Integer.class.getClassLoader());
        this.onResumeStartTime = parcel.readLong();
    }

    public static final Creator<FirstFrameTimeRecord> CREATOR = new Creator<FirstFrameTimeRecord>() {
        public FirstFrameTimeRecord createFromParcel(Parcel parcel) {
            return new FirstFrameTimeRecord(parcel);
        }

        public FirstFrameTimeRecord[] newArray(int size) {
            return new FirstFrameTimeRecord[size];
        }
    };

    public final void setToMainThreadTime(int toMainThreadTime) {
        this.toMainThreadTime = toMainThreadTime;
    }

    public final void setChildThreadStartTime(long childThreadStartTime) {
        this.childThreadStartTime = childThreadStartTime;
    }

    public final void setOnResumeStartTime(long onResumeStartTime) {
        // Zero or negative values are ignored, keeping the previous start.
        if (0 >= onResumeStartTime) {
            return;
        }
        this.onResumeStartTime = onResumeStartTime;
    }

    public final void recordMapRenderCost(long cost) {
        // The long cost is truncated to int before being stored.
        this.mapRenderCosts.add((int) cost);
    }

    public final void recordEglSwapCost(long startTime) {
        // A non-positive start is skipped, so no cost is added for it.
        if (0 < startTime) {
            this.eglSwapCosts.add((int) (System.currentTimeMillis() - startTime));
        }
    }

    public final void addEglSwapErrorCode(int errorCode) {
        this.eglSwapErrorCodes.add(errorCode);
    }

    public final void incrementInvalidFrameCount() {
        ++this.invalidFrameCount;
    }

    public final void recordEglCreateSurface(long startTime) {
        if (0 < startTime) {
            this.eglCreateSurfaceTime = (int) (System.currentTimeMillis() - startTime);
        }
    }

    public final void recordCreateEglContext(long startTime) {
        if (0 < startTime) {
            this.createEglContextTime = (int) (System.currentTimeMillis() - startTime);
        }
    }

}

/*
 * Collects timings for rendering a map's first frame: the onResume start, EGL surface and context
 * creation, per-frame render and swap durations, thread switches, invalid-frame counts and swap
 * error codes. Most record methods take a start timestamp in milliseconds, store the time elapsed
 * until now, and skip starts that are not positive. attachToMessage parcels the record into a
 * Message bundle so it can move between threads, which is why writeToParcel and the Parcel
 * constructor must keep the same field order. report sends a text line only when totalConsumeTime
 * is positive, so computeTotalConsumeTime has to run before it.
 */
package com.sankuai.meituan.mapsdk.core.render.egl;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.meituan.mapsdk.core.MapViewImpl;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportSender;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次渲染首帧上传耗时数据集
 */
public final class FirstFrameTimeRecord implements Parcelable {

    //是否在后台渲染首帧的标识
    public boolean switchBackground;

    //mapview onResume 开始时间
    public long onResumeStartTime = -1L;

    //创建 egl surface 耗时
    public int eglCreateSurfaceTime = -1;

    // 切到子线程的时间
    public long toChildThreadStartTime = -1L;

    //创建 egl 上下文 GL Context耗时
    public int createEglContextTime = -1;

    //底图渲染耗时
    public List<Integer> mapRenderTimes = new ArrayList<>();

    //地图从 onResume开始总耗时
    public int totalConsumeTime = -1;

    //每次 egl swap 的耗时
    public List<Integer> eglSwapTimes = new ArrayList<>();

    //切主线程耗时
    public int toMainThreadTime = -1;

    // 帧数据无效次数
    public int frameInvalidCount = 0;

    // eglSwap错误码
    public List<Integer> eglSwapErrorCodes = new ArrayList<>();

    /**
     * Every timing starts at -1, meaning not recorded, and the counter starts at 0; only the
     * background flag comes from the caller.
     */
    public FirstFrameTimeRecord(boolean switchBackground) {
        this.switchBackground = switchBackground;
        this.eglSwapErrorCodes = new ArrayList<>();
    }

    /**
     * 构建上报内容
     *
     * @param platform 地图内核平台
     * @return 上报内容
     */
    private String buildLogContent(MapViewImpl mapViewImpl, Platform platform, boolean reuseEngineMode, int reuseCount) {
        //只记录有效数据
        if (mapViewImpl == null || totalConsumeTime <= 0) {
            // No view, or a total still at -1 or 0, yields null, which report treats as nothing to
            // send.
            return null;
        }
        String logContent = "platform=" + platform + ", renderType=" + mapViewImpl.getRenderType() +
                ", onResumeStartTime=" + onResumeStartTime + ", totalConsumeTime=" + totalConsumeTime;

        // The thread-switch delay is derived only when both timestamps are set. For example,
        // onResume at 1000 and the child thread at 1040 gives toChildThread=40.
        if (toChildThreadStartTime > 0 && onResumeStartTime > 0) {
            logContent += ", toChildThread=" + (toChildThreadStartTime - onResumeStartTime); // 切线程耗时
        }

        // Lists print through their toString, for example "[12, 8]", and single timings that were
        // never recorded print as -1.
        logContent +=
                ", eglCreateSurface=" + eglCreateSurfaceTime + ", createEglContext=" + createEglContextTime +
                        ", mapRender=" + mapRenderTimes + ", eglSwap=" + eglSwapTimes;

        if (reuseEngineMode) {
            //仅复用引擎模式下记录切主线程耗时
            logContent += ", toMainThread=" + toMainThreadTime;
        }

        return logContent +
                ", frameInvalidCount=" + frameInvalidCount +
                ", eglSwapErrorCodes=" + eglSwapErrorCodes +
                ", isReuseEngineMode=" + reuseEngineMode +
                ", reuseCount=" + reuseCount +
                ", isSwitchBackground=" + switchBackground;
    }

    public void attachToMessage(Message msg) {
        if (msg == null) {
            return;
        }
        Bundle data = new Bundle();
        // The send time goes into the same bundle as the record, under its own key, next to the
        // parcelled record.
        data.putLong("switch_threads_start_time_tag", System.currentTimeMillis());
        data.putParcelable("record_first_frame_time_tag", this);
        msg.setData(data);
    }

    /**
     * 计算从 onResume 开始到当前的总耗时
     */
    public void computeTotalConsumeTime() {
        if (onResumeStartTime > 0) {
            // Nothing changes while onResumeStartTime is still -1, so buildLogContent will return
            // null. For example, a start of 1000 and a current time of 1180 give 180.
            totalConsumeTime = (int) (System.currentTimeMillis()
                    - onResumeStartTime);
        }
    }

    public void report(MapViewImpl mapViewImpl, boolean isReuseEngineMode, boolean isRaptorEngine,
                       Platform platform, String logTag, int reuseCount) {
        if (mapViewImpl == null) {
            return;
        }
        String logContent = buildLogContent(mapViewImpl, platform, isReuseEngineMode, reuseCount);
        if (logContent == null) {
            return;
        }
        // The view is notified only after valid content exists, just before sending.
        mapViewImpl.onReportFirstFrame();
        // Totals above 125 ms are flagged, so 126 is flagged and 125 is not.
        boolean isCodeLog = totalConsumeTime > 125;
        Context context = mapViewImpl.getContext();
        // The raptor flag needs reuse mode, a raptor engine and a first frame that was not
        // rendered in the background.
        boolean isRaptor = isReuseEngineMode && isRaptorEngine && !switchBackground;

        LogUtil.d("RecordFirstFrame -> isRaptor:" + isRaptor + " , isCodeLog:" + isCodeLog + ", content:" + logContent);
        ReportSender.reportFirstFrameTime(context, platform, logTag, logContent, isCodeLog, isRaptor, totalConsumeTime);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as a byte, 1 for true. The write order here is the contract the
        // Parcel constructor reads back.
        dest.writeByte(switchBackground ? (byte) 1 : (byte) 0);
        dest.writeInt(eglCreateSurfaceTime);
        dest.writeInt(createEglContextTime);
        dest.writeList(mapRenderTimes);
        dest.writeInt(totalConsumeTime);
        dest.writeInt(toMainThreadTime);
        dest.writeLong(toChildThreadStartTime);
        dest.writeList(eglSwapTimes);
        dest.writeInt(frameInvalidCount);
        dest.writeList(eglSwapErrorCodes);
        dest.writeLong(onResumeStartTime);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side would
     * shift every later value.
     */
    public FirstFrameTimeRecord(Parcel in) {
        this.switchBackground = in.readByte() != 0;
        this.eglCreateSurfaceTime = in.readInt();
        this.createEglContextTime = in.readInt();
        // A fresh list replaces the field-initialized one, and readList then fills it with Integer
        // values using the Integer class loader.
        this.mapRenderTimes = new ArrayList();
        in.readList(mapRenderTimes, Integer.class.getClassLoader());
        this.totalConsumeTime = in.readInt();
        this.toMainThreadTime = in.readInt();
        this.toChildThreadStartTime = in.readLong();

        this.eglSwapTimes = new ArrayList<>();
        in.readList(eglSwapTimes, Integer.class.getClassLoader());
        this.frameInvalidCount = in.readInt();

        this.eglSwapErrorCodes = new ArrayList<>();
        in.readList(eglSwapErrorCodes, Integer.class.getClassLoader());
        this.onResumeStartTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void addEglSwapErrorCode(int errorCode) {
        eglSwapErrorCodes.add(errorCode);
    }

    public void incrementFrameInvalidCount() {
        frameInvalidCount += 1;
    }

    public void setOnResumeStartTime(long onResumeStartTime) {
        // A non-positive value is ignored, so an earlier valid start is kept.
        if (onResumeStartTime <= 0) {
            return;
        }
        this.onResumeStartTime = onResumeStartTime;
    }

    public void recordEglCreateSurfaceTime(long startTime) {
        if (startTime > 0) {
            // The elapsed time is cast to int. For example, a start of 5000 and a current time of
            // 5030 give 30.
            eglCreateSurfaceTime = (int) (System.currentTimeMillis()
                    - startTime);
        }
    }

    public void setToChildThreadStartTime(long time) {
        // Stored as given, with no guard. buildLogContent uses it only when it and the onResume
        // start are both positive.
        this.toChildThreadStartTime = time;
    }


    public void setToMainThreadTime(int time) {
        this.toMainThreadTime = time;
    }

    public void recordCreateEglContextTime(long startTime) {
        if (startTime > 0) {
            createEglContextTime = (int) (System.currentTimeMillis() - startTime);
        }
    }

    public void recordEglSwapTime(long singleSwapTimeStart) {
        if (singleSwapTimeStart > 0) {
            // Each call appends one entry, so the list holds one duration per swap, in call order.
            eglSwapTimes.add((int) (System.currentTimeMillis() - singleSwapTimeStart));
        }
    }


    public void recordMapRenderTime(long time) {
        if (time > 0) {
            // The argument is a start timestamp, and the time elapsed since it is appended, one
            // entry per render.
            mapRenderTimes.add((int) (System.currentTimeMillis() - time));
        }
    }

    /**
     * Android uses this to rebuild the record from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<FirstFrameTimeRecord> CREATOR = new Creator<FirstFrameTimeRecord>() {
        @Override
        public FirstFrameTimeRecord createFromParcel(Parcel source) {
            return new FirstFrameTimeRecord(source);
        }

        @Override
        public FirstFrameTimeRecord[] newArray(int size) {
            return new FirstFrameTimeRecord[size];
        }
    };
}

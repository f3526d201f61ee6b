/*
 * Describes one pull-stream option for a live stream: quality label, quality, default flag, stream
 * id and URLs. The fields are filled either by Gson through the @SerializedName keys or by
 * buildFromDPObject, which reads the same keys from a DPObject. generateLiveDataSource turns the
 * multi-CDN URL array into a LiveDataSource, tagging each URL with its stream type and host. It
 * caches that result on the instance.
 */
package com.dianping.live.live.mrn.list.model;

import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dianping.archive.DPObject;
import com.dianping.live.live.mrn.adpter.LiveDataSource;
import com.dianping.live.live.utils.StreamTypeUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

@Keep
public class LivePullStreamUrlInfo implements Serializable {

    @SerializedName("type")
    String mQualityText;
    @SerializedName("quality")
    String mQuality;
    @SerializedName("url")
    @Deprecated
    String mPullStreamUrl;
    @SerializedName("defaultType")
    boolean mIsDefaultSelected = false;
    @SerializedName("streamId")
    String mLiveStreamId;
    /**
     * This array is the only input generateLiveDataSource reads; the single deprecated url field
     * is not used there.
     */
    @SerializedName("pullUrlsWithMultiCdn")
    @Nullable
    String[] mPullStreamUrlsWithMultiCdn;

    /**
     * Cached result of generateLiveDataSource; it stays null until a call finds at least one URL.
     */
    private LiveDataSource mLiveDataSource;

    private LivePullStreamUrlInfo() {
    }

    @NonNull
    public static LivePullStreamUrlInfo buildFromDPObject(@NonNull DPObject dpObject) {
        // The private constructor is called only here, so the DPObject keys must match the
        // serialized names above to give the same object Gson would.
        LivePullStreamUrlInfo streamUrlInfo = new LivePullStreamUrlInfo();
        streamUrlInfo.mPullStreamUrl = dpObject.getString("url");
        streamUrlInfo.mQualityText = dpObject.getString("type");
        streamUrlInfo.mIsDefaultSelected = dpObject.getBoolean("defaultType");
        streamUrlInfo.mQuality = dpObject.getString("quality");
        streamUrlInfo.mLiveStreamId = dpObject.getString("streamId");
        streamUrlInfo.mPullStreamUrlsWithMultiCdn = dpObject.getStringArray("pullUrlsWithMultiCdn");
        return streamUrlInfo;
    }

    @Nullable
    public LiveDataSource generateLiveDataSource() {
        // Once a source has been built, later changes to the URL array are not reflected.
        if (mLiveDataSource != null) {
            return mLiveDataSource;
        }
        ArrayList<LiveDataSource.StreamUrl> streamList = new ArrayList<>();
        // A null or empty array leaves streamList empty, which leads to the null result below.
        if (mPullStreamUrlsWithMultiCdn != null && mPullStreamUrlsWithMultiCdn.length > 0) {
            for (String pullStreamUrl : mPullStreamUrlsWithMultiCdn) {
                LiveDataSource.StreamUrl stream = new LiveDataSource.StreamUrl();
                stream.url = pullStreamUrl;
                stream.type = StreamTypeUtils.getStreamType(pullStreamUrl);
                Uri streamUri = Uri.parse(pullStreamUrl);
                // Uri.getHost gives null when the URL has no authority part, so host may be null.
                stream.host = streamUri.getHost();
                streamList.add(stream);
            }
        }
        // With no URLs the cache stays null, so each later call checks the array again.
        if (streamList.size() > 0) {
            mLiveDataSource = new LiveDataSource(streamList);
        }
        return mLiveDataSource;
    }

    @Override
    public String toString() {
        return "LivePullStreamUrlInfo{" +
                "mQualityText='" + mQualityText + '\'' +
                ", mQuality='" + mQuality + '\'' +
                ", mPullStreamUrl='" + mPullStreamUrl + '\'' +
                ", mIsDefaultSelected=" + mIsDefaultSelected +
                ", mLiveStreamId='" + mLiveStreamId + '\'' +
                ", mPullStreamUrlsWithMultiCdn=" + Arrays.toString(mPullStreamUrlsWithMultiCdn) +
                '}';
    }
}

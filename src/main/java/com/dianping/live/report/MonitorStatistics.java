/*
 * Collects the attributes of one playback attempt for monitoring reports: stream, page, SDK,
 * failure and channel details. Callers fill it through setters and parsers. setUrl and
 * parseStreamId derive host, stream type and stream id from the play URL, and putStageTime records
 * the first timestamp of each stage. normalizeStageTimes later turns those timestamps into offsets
 * from attachTime. clone gives an independent snapshot with its own stage map, and the nested
 * annotation types list the allowed values for the annotated fields.
 */
package com.dianping.live.report;

import android.net.Uri;
import android.support.annotation.IntDef;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.dianping.live.live.utils.LiveLog;
import com.dianping.live.live.utils.StreamTypeUtils;

import java.util.HashMap;
import java.util.Map;

public class MonitorStatistics {

    /**
     * 进入直播间方式，首次进入直播间或者滑动进入直播间
     */
    @EnterLiveRoomType
    public int enterLiveRoomType = EnterLiveRoomType.FIRST_ENTER_LIVE_ROOM;

    /**
     * 直播ID
     */
    public String liveId;

    /**
     * 流标识
     */
    public String streamId;

    /**
     * 流类型
     */
    @StreamType
    public int streamType = StreamType.HTTP_FLV;

    /**
     * 直播类型
     */
    @LiveType
    public String liveType = LiveType.PLAY;

    /**
     * 页面类型
     */
    @PageType
    public String pageType = PageType.NATIVE;

    /**
     * 拉流状态
     */
    @PlayStatus
    public int playStatus = PlayStatus.LIVE;

    /**
     * 播放SDK类型
     */
    @SdkType
    public String metricSource = SdkType.MLVB;

    public String biz = "";

    /**
     * 分辨率
     */
    public String resolution = "0x0";

    /**
     * 拉流地址的host
     */
    public String host;

    /**
     * Set only by setUrl, which also derives host; parseStreamId takes its URL as an argument
     * instead.
     */
    public String url;

    /**
     * 播放错误码
     */
    public String failCode = "0";

    /**
     * 播放错误码的详细信息
     */
    public String failMsg;

    public boolean isAutoRetry;

    /**
     * 拉流尝试打开的地址是否是预取的流地址
     */
    public boolean isPrefetched;

    /**
     * player attach的时间戳
     */
    public long attachTime;

    /**
     * normalizeStageTimes copies this into the stage map under MLIVE_FFT_NEW_INIT without
     * subtracting attachTime.
     */
    public long stageInitTime;


    /**
     * 各播放阶段的时间戳
     */
    public Map<String, Long> stageTimes;

    @ChannelType
    public String channelType = ChannelType.MULTIPLE;

    public int channelIndex=-1;

    /**
     * 直播来源
     */
    public String pageSource="";

    /**
     * 场景key
     */
    public String sceneKey = "";

    //是否启用新播放器
    public boolean isNew;
    /**
     * FFT优化策略实验分组
     */
    public String fftOptimizeStrategy = "-999";

    /**
     * Clears per-attempt results for reuse. The stage map is emptied in place, failCode goes back
     * to "0" and failMsg to an empty string. Every other field keeps its value.
     */
    public void reset() {
        if (stageTimes != null) {
            stageTimes.clear();
        }
        failCode = "0";
        failMsg = "";
    }

    /**
     * Copies every field. stageTimes gets a new HashMap, so a later putStageTime or reset on
     * either object leaves the other's map alone. A null map stays null in the copy.
     */
    @Override
    public MonitorStatistics clone() {
        MonitorStatistics obj = new MonitorStatistics();
        obj.enterLiveRoomType = enterLiveRoomType;
        obj.liveId = liveId;
        obj.streamId = streamId;
        obj.streamType = streamType;
        obj.liveType = liveType;
        obj.pageType = pageType;
        obj.playStatus = playStatus;
        obj.metricSource = metricSource;
        obj.biz = biz;
        obj.resolution = resolution;
        obj.host = host;
        obj.url = url;
        obj.failCode = failCode;
        obj.failMsg = failMsg;
        obj.isAutoRetry = isAutoRetry;
        obj.isPrefetched = isPrefetched;
        obj.attachTime = attachTime;
        obj.stageInitTime = stageInitTime;
        if (stageTimes != null) {
            obj.stageTimes = new HashMap<>(stageTimes);
        }
        obj.channelType = channelType;
        obj.channelIndex = channelIndex;
        obj.pageSource = pageSource;
        obj.sceneKey = sceneKey;
        obj.isNew = isNew;
        obj.fftOptimizeStrategy = fftOptimizeStrategy;
        return obj;
    }

    /**
     * 将各阶段的时间戳换算为相对 attachTime 的耗时
     */
    public void normalizeStageTimes() {
        // With no recorded stages nothing is normalized, and MLIVE_FFT_NEW_INIT is not added.
        if (stageTimes == null) {
            return;
        }
        Map<String, Long> copy = new HashMap<>();
        //计算每个阶段和 attachTime 的差异时间
        for (Map.Entry<String, Long> entry : stageTimes.entrySet()) {
            // Example: attachTime 1000 and a stage at 1500 give 500; a stage recorded before
            // attach gives a negative value.
            copy.put(entry.getKey(), entry.getValue() - this.attachTime);
        }
        stageTimes = copy;
        // copy is already the field's map, so this writes into stageTimes. It runs after the
        // offsets, so it keeps the raw stageInitTime and replaces any recorded MLIVE_FFT_NEW_INIT
        // offset.
        copy.put(PlayStageName.MLIVE_FFT_NEW_INIT, stageInitTime);
    }

    /**
     * Sets liveId to the part of the streamId field before its first underscore, e.g. "123_abc"
     * gives "123". The argument appears only in the error log. With no underscore, indexOf returns
     * -1, so substring throws and liveId keeps its old value.
     */
    public void parseLiveId(String sreamId) {
        try {
            if (!TextUtils.isEmpty(this.streamId)) {
                this.liveId = this.streamId.substring(0, this.streamId.indexOf("_"));
            }
        } catch (Exception e) {
            LiveLog.error(LiveLog.TAG, e, "[V2]MonitorStatistics#parseLiveId", sreamId);
        }
    }

    public void setFailure(String errorType, String errorInfo) {
        this.failCode = errorType;
        this.failMsg = errorInfo;
    }

    /**
     * Maps SDK code 0 to MLVB, 1 to RIVER_RUN and 2 to StreamLake; any other code leaves
     * metricSource unchanged.
     */
    public void setMetricSource(int sdkType) {
        if (sdkType == 0) {
            metricSource = SdkType.MLVB;
        } else if (sdkType == 1) {
            metricSource = SdkType.RIVER_RUN;
        } else if (sdkType == 2) {
            metricSource = SdkType.STREAM_LAKE;
        }
    }

    /**
     * Null or empty URLs are ignored, so the earlier url and host stay. host is whatever Uri.parse
     * finds and may be null.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            this.host = Uri.parse(url).getHost();
        }
    }

    public void parseStreamId(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                streamType = getStreamType(url);
                if (streamType == StreamType.RTMP) {
                    streamId = url.substring(url.lastIndexOf("/") + 1);
                } else {
                    streamId = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                }
            }
        } catch (Exception e) {
            try {
                //如果解析streamId失败，就取URL最后一段
                if (!TextUtils.isEmpty(url)) {
                    LiveLog.error(LiveLog.TAG, e, "[V3]MonitorStatistics#parseStreamId", "解析异常的拉流地址:" + url);
                    int pos = url.lastIndexOf("/");
                    // The fallback keeps the leading slash, so the example above gives "/abc".
                    streamId = url.substring(pos);
                }
            } catch (Exception innerException){
                LiveLog.error(LiveLog.TAG, e, "[V3]MonitorStatistics#parseStreamId#Exception", "解析异常的拉流地址:" + url);
            }
        }
    }

    /**
     * Creates the map on first use. The first timestamp for a key wins, so repeated calls for the
     * same stage are ignored until reset clears the map.
     */
    public void putStageTime(String key, long timeStamp) {
        if (stageTimes == null) {
            stageTimes = new HashMap<>();
        }
        if (!stageTimes.containsKey(key)) {
            stageTimes.put(key, timeStamp);
        }
    }

    @StreamType
    private int getStreamType(String playUrl) {
        return StreamTypeUtils.getStreamType(playUrl);
    }

    /**
     * Height comes first: (1920, 1080) gives "1920x1080".
     */
    public void setResolution(int height, int width) {
        this.resolution = height + "x" + width;
    }

    @Override
    public String toString() {
        // Leaves out url, isAutoRetry, isPrefetched and stageTimes.
        return "[V2]MonitorStatistics{" +
                "enterLiveRoomType=" + enterLiveRoomType +
                ", liveId='" + liveId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", streamType=" + streamType +
                ", liveType='" + liveType + '\'' +
                ", pageType='" + pageType + '\'' +
                ", playStatus=" + playStatus +
                ", metricSource='" + metricSource + '\'' +
                ", biz='" + biz + '\'' +
                ", resolution='" + resolution + '\'' +
                ", host='" + host + '\'' +
                ", failCode='" + failCode + '\'' +
                ", failMsg='" + failMsg + '\'' +
                ", attachTime=" + attachTime +
                ", stageInitTime=" + stageInitTime +
                ", channelType='" + channelType + '\'' +
                ", channelIndex=" + channelIndex +
                ", pageSource=" + pageSource +
                ", sceneKey=" + sceneKey +
                ", isNew=" + isNew +
                ", fftOptimizeStrategy='" + fftOptimizeStrategy + '\'' +
                '}';
    }

    @IntDef(value = {EnterLiveRoomType.FIRST_ENTER_LIVE_ROOM, EnterLiveRoomType.SCROLL_ENTER_LIVE_ROOM})
    public @interface EnterLiveRoomType {
        //进入直播房间类型，首次进入直播间或者滚动进入直播间
        int FIRST_ENTER_LIVE_ROOM = 0;
        int SCROLL_ENTER_LIVE_ROOM = 1;
    }

    /**
     * parseStreamId treats only RTMP specially; every other value takes the path that strips the
     * extension.
     */
    @IntDef(value = {StreamType.UNKNOWN, StreamType.RTMP, StreamType.HTTP_FLV, StreamType.HTTPS_FLV, StreamType.HLS})
    public @interface StreamType {
        //流类型
        int UNKNOWN = -1;
        int RTMP = 0;
        int HTTP_FLV = 1;
        int HTTPS_FLV = 2;
        int HLS = 3;
    }

    @StringDef(value = {LiveType.PLAY})
    public @interface LiveType {
        String PLAY = "Play";
    }

    @StringDef(value = {PageType.NATIVE, PageType.MRN, PageType.CARD})
    public @interface PageType {
        String NATIVE = "native";
        String MRN = "mrn";
        String CARD = "card";
    }

    @StringDef(value = {SdkType.MLVB, SdkType.RIVER_RUN, SdkType.STREAM_LAKE})
    public @interface SdkType {
        String MLVB = "MLVB";
        String RIVER_RUN = "RIVER_RUN";
        String STREAM_LAKE = "StreamLake";
    }

    @IntDef(value = {PlayStatus.PREVIEW, PlayStatus.LIVE, PlayStatus.REPLAY})
    public @interface PlayStatus {
        int PREVIEW = 1;
        int LIVE = 2;
        int REPLAY = 3;
    }

    /**
     * Failure codes kept as strings in failCode, where reset restores "0".
     */
    @StringDef(value = {PlayFailCode.PLAYER_START_FAIL_CODE, PlayFailCode.PLAYER_START_URL_NULL_CODE, PlayFailCode.PLAYER_START_URL_ILLEGAL_CODE, PlayFailCode.PLAYER_START_TYPE_ILLEGAL_CODE, PlayFailCode.PLAYER_START_TYPE_NOT_MATCH_CODE,
            PlayFailCode.BUSINESS_FAIL_CODE, PlayFailCode.BUSINESS_NO_STREAM_CODE, PlayFailCode.BUSINESS_STATUS_ILLEGAL_CODE, PlayFailCode.BUSINESS_PLAY_END_CODE,
            PlayFailCode.PLAYER_EXIT_FAIL_CODE, PlayFailCode.PLAYER_STOP_FAIL_CODE, PlayFailCode.PLAYER_PAUSE_FAIL_CODE})
    public @interface PlayFailCode {
        //player 具体接口调用错误
        String PLAYER_START_FAIL_CODE = "-200";
        String PLAYER_START_URL_NULL_CODE = "-201";
        String PLAYER_START_URL_ILLEGAL_CODE = "-202";
        String PLAYER_START_TYPE_ILLEGAL_CODE = "-203";
        String PLAYER_START_TYPE_NOT_MATCH_CODE = "-204";

        //业务侧错误码
        String BUSINESS_FAIL_CODE = "-101";
        String BUSINESS_NO_STREAM_CODE = "-102";
        String BUSINESS_PLAY_END_CODE = "-103";
        String BUSINESS_STATUS_ILLEGAL_CODE = "-105";

        // player 接口调用异常，exitPlay,stopPlay,pause
        String PLAYER_EXIT_FAIL_CODE = "-13";
        String PLAYER_STOP_FAIL_CODE = "-12";
        String PLAYER_PAUSE_FAIL_CODE = "-11";
    }

    /**
     * Values for channelType; MULTIPLE is the default.
     */
    @StringDef(value = {ChannelType.SINGLE, ChannelType.MULTIPLE})
    public @interface ChannelType {
        String SINGLE = "single";
        String MULTIPLE = "multiple";
    }

    /**
     * Keys for stageTimes. normalizeStageTimes also writes MLIVE_FFT_NEW_INIT itself.
     */
    @StringDef(value = {PlayStageName.MLIVE_BUSINESS_START_REQUEST, PlayStageName.MLIVE_BUSINESS_START_WITH_URL,
            PlayStageName.MLIVE_FFT_NEW_INIT, PlayStageName.MLIVE_PLAYER_LOGIC_WAITE_START, PlayStageName.MLIVE_PLAYER_CREATE,
            PlayStageName.MLIVE_PLAYER_PLAY_BEGIN, PlayStageName.MLIVE_PLAYER_CONNECT_SUCC,PlayStageName.MLIVE_PLAYER_PLAY})
    public @interface PlayStageName {
        String MLIVE_BUSINESS_START_REQUEST = "MLIVE_BUSINESS_START_REQUEST";
        String MLIVE_BUSINESS_START_WITH_URL = "MLIVE_BUSINESS_START_WITH_URL";
        // fft前置接口耗时
        String MLIVE_FFT_NEW_INIT = "MLIVE_FFT_NEW_INIT";
        String MLIVE_PLAYER_LOGIC_WAITE_START = "MLIVE_PLAYER_LOGIC_WAITE_START";
        //播放时间轴
        String MLIVE_PLAYER_CREATE = "MLIVE_PLAYER_CREATE";
        String MLIVE_PLAYER_PLAY_BEGIN = "MLIVE_PLAYER_PLAY_BEGIN";
        String MLIVE_PLAYER_CONNECT_SUCC = "MLIVE_PLAYER_CONNECT_SUCC";
        String MLIVE_PLAYER_PLAY = "MLIVE_PLAYER_PLAY";
    }
}

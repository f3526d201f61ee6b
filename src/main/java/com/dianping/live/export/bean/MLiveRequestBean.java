/*
 * Groups the request-side beans for a live detail query. One bean is a user context copied from
 * the exported user params, another is a set of per-section flags naming which parts of the detail
 * to fetch, and a top-level parameter object ties a live id to both. The classes are @Keep holders
 * with public fields. Their only logic is the field copy in toLiveDetailQueryUserContext and the
 * null-tolerant lookup in needChatRoomInfo.
 */
package com.dianping.live.export.bean;

import android.support.annotation.Keep;

import com.dianping.live.export.LiveExportContext;

/**
 * <pre>
 *     desc   : 请求相关的实体类
 * </pre>
 */
@Keep
public class MLiveRequestBean {
    /**
     * 需要额外搜集的用户数据
     */
    @Keep
    public static class LiveDetailQueryUserContext {
        public long userId;
        public String appId;
        public String appVersion;
        public String deviceId;
        public int cityId;
        public double lat;
        public double lng;
        public int clientType;
        public String ip;

        /**
         * Copies all nine fields one to one into a new object. There is no null check, so a null
         * liveUserParams throws NullPointerException on the first read.
         */
        public static LiveDetailQueryUserContext toLiveDetailQueryUserContext(LiveExportContext.LiveUserParams liveUserParams) {
            LiveDetailQueryUserContext liveDetailQueryUserContext = new LiveDetailQueryUserContext();
            liveDetailQueryUserContext.userId = liveUserParams.userId;
            liveDetailQueryUserContext.appId = liveUserParams.appId;
            liveDetailQueryUserContext.appVersion = liveUserParams.appVersion;
            liveDetailQueryUserContext.deviceId = liveUserParams.deviceId;
            liveDetailQueryUserContext.cityId = liveUserParams.cityId;
            liveDetailQueryUserContext.lat = liveUserParams.lat;
            liveDetailQueryUserContext.lng = liveUserParams.lng;
            liveDetailQueryUserContext.clientType = liveUserParams.clientType;
            liveDetailQueryUserContext.ip = liveUserParams.ip;
            return liveDetailQueryUserContext;
        }

    }

    /**
     * 用户需要查询的信息
     * 查询时用
     */
    @Keep
    public static class LiveDetailNeedFieldDTO {

        /**
         * Each section is its own nested object and may be left null. needChatRoomInfo below reads
         * a null section as not needed, and buildNeedFieldInfo in MLiveGoodsData fills only
         * needGoodsInfo.
         */
        public NeedPullStreamInfo needPullStreamInfo;
        public NeedEffectInfo needEffectInfo;
        public NeedRemindInfo needRemindInfo;
        public NeedGoodsInfo needGoodsInfo;
        public NeedChatRoomInfo needChatRoomInfo;
        public NeedJumpUrlInfo needJumpUrlInfo;
        public NeedAnchorInfo needAnchorInfo;

        @Keep
        public static class NeedPullStreamInfo {
            public boolean needPullStreamInfo;
            public String streamProtocol;
        }

        @Keep
        public static class NeedEffectInfo {
            public boolean needEffectInfo;
        }

        @Keep
        public static class NeedRemindInfo {
            public boolean needRemindInfo = false;
        }

        @Keep
        public static class NeedGoodsInfo {
            /**
             * MLiveGoodsData.buildNeedFieldInfo copies this from GoodsModuleInitConfig and sets
             * both booleans below to true.
             */
            public String goodsQueryStrategy;
            public boolean needUserGoodsPrice;
            public boolean needGoodsBaseInfo;
        }

        @Keep
        public static class NeedChatRoomInfo {
            public boolean needChatRoomId;
        }

        @Keep
        public static class NeedJumpUrlInfo {
            public boolean needJumpUrlInfo;
            public String channelLivePageSource;
            public String singleLivePageSource;
            public String sceneKey;
        }

        @Keep
        public static class NeedAnchorInfo {
            public boolean needAnchorBaseInfo;
            public boolean needAnchorAuthType;
        }
    }

    @Keep
    public static class ParamsQueryLivePartDetailByLiveIds {

        public long liveId;
        public LiveDetailQueryUserContext liveDetailQueryUserContext;
        public LiveDetailNeedFieldDTO liveDetailNeedFieldDTO;
        /**
         * 查询来源
         */
        public String querySource;

        /**
         * Walks the params, their need-field DTO and its chat room section, and returns false as
         * soon as any of them is null; otherwise it returns needChatRoomId. For example, params
         * with liveDetailNeedFieldDTO set but needChatRoomInfo null give false.
         */
        public static boolean needChatRoomInfo(ParamsQueryLivePartDetailByLiveIds remoteParams) {
            boolean needChatRoomInfo = false;
            if (remoteParams != null
                && remoteParams.liveDetailNeedFieldDTO != null
                && remoteParams.liveDetailNeedFieldDTO.needChatRoomInfo != null) {
                needChatRoomInfo = remoteParams.liveDetailNeedFieldDTO.needChatRoomInfo.needChatRoomId;

            }
            return needChatRoomInfo;

        }
    }
}

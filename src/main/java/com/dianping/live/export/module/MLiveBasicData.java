/*
 * Holds the basic live module's data (anchor, reminder and basic info DTOs) under a cache key with
 * module type BASIC. It also defines the DTOs that turn DPObject responses into plain public
 * fields. Each converter returns a new object and leaves fields at Java defaults when a source is
 * null. Each DTO's toString writes it as JSON through a fresh Gson. LiveRemindInfoDTO extends the
 * basic info with heat and reminder state merged from three separate objects.
 */
package com.dianping.live.export.module;

import android.support.annotation.Keep;

import com.dianping.archive.DPObject;
import com.dianping.live.export.bean.LiveDataBase;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

@Keep
public class MLiveBasicData extends LiveDataBase {

    private LiveAnchorDetailDTO anchorInfo;
    private LiveRemindInfoDTO remindInfo;
    private LiveBasicInfoDTO basicInfo;

    /**
     * Resets only anchor and reminder info. basicInfo survives a clear, so getBasicInfo still
     * returns the last value set.
     */
    @Override
    public void clearData() {
        anchorInfo = null;
        remindInfo = null;
    }

    public MLiveBasicData(String cacheKey) {
        super(cacheKey, LiveModuleType.BASIC);
    }

    public LiveAnchorDetailDTO getAnchorInfo() {
        return anchorInfo;
    }

    public LiveBasicInfoDTO getBasicInfo() {
        return basicInfo;
    }


    public LiveRemindInfoDTO getRemindInfo() {
        return remindInfo;
    }

    public void setAnchorInfo(LiveAnchorDetailDTO anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public void setBasicInfo(LiveBasicInfoDTO basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setRemindInfo(LiveRemindInfoDTO remindInfo) {
        this.remindInfo = remindInfo;
    }

    @Keep
    public static class LivePullStreamDetailDTO {
        /**
         * 转换接口
         * 返回一个默认值的DTO
         */
        public static LivePullStreamDetailDTO toDTO(DPObject dpObject) {
            LivePullStreamDetailDTO pullStreamDetailDto = new LivePullStreamDetailDTO();
            // A null source yields a DTO whose fields are all null, not a null DTO, so callers can
            // read fields without a check.
            if (dpObject == null) {
                return pullStreamDetailDto;
            }
            pullStreamDetailDto.streamId = dpObject.getString("streamId");
            pullStreamDetailDto.kbps = dpObject.getString("kbps");
            pullStreamDetailDto.quality = dpObject.getString("quality");
            pullStreamDetailDto.pullStreamUrl = dpObject.getString("pullStreamUrl");
            // pullUrlsWithMultiCdn stays null when the array is absent. When present,
            // Arrays.asList wraps it in a fixed-size list, so add or remove on that list throws
            // UnsupportedOperationException.
            String[] pullUrls = dpObject.getStringArray("pullUrlsWithMultiCdn");
            if (pullUrls != null) {
                pullStreamDetailDto.pullUrlsWithMultiCdn = Arrays.asList(pullUrls);
            }
            return pullStreamDetailDto;
        }

        /**
         * 拉流标识
         */
        public String streamId;
        /**
         * 流码率
         */
        public String kbps;
        /**
         * 画质标识
         */
        public String quality;
        public String pullStreamUrl;// 拉流链接
        /**
         * 多CDN拉流地址
         */
        public List<String> pullUrlsWithMultiCdn;

        @Override
        public String toString() {
            // Serializes the public fields with a new Gson on each call. An empty DTO prints as {}
            // because Gson leaves out null fields by default.
            return new Gson().toJson(this);
        }
    }


    @Keep
    public static class LiveChatRoomInfoDetailDTO {
        /**
         * 转换接口
         * 返回一个默认值的DTO
         */
        public static LiveChatRoomInfoDetailDTO toDTO(DPObject dpObject) {
            LiveChatRoomInfoDetailDTO liveChatRoomInfoDetailDTO = new LiveChatRoomInfoDetailDTO();
            // A null source gives chatRoomId 0 and alias null.
            if (dpObject == null) {
                return liveChatRoomInfoDetailDTO;
            }
            liveChatRoomInfoDetailDTO.chatRoomId = dpObject.getLong("chatRoomId");
            liveChatRoomInfoDetailDTO.alias = dpObject.getString("alias");
            return liveChatRoomInfoDetailDTO;
        }

        public long chatRoomId;
        public String alias;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    @Keep
    public static class LiveAnchorDetailDTO {
        /**
         * 转换接口
         * 返回一个默认值的DTO
         */
        public static LiveAnchorDetailDTO toDTO(DPObject dpObject) {
            LiveAnchorDetailDTO liveAnchorDetailDTO = new LiveAnchorDetailDTO();
            if (dpObject == null) {
                // A null source leaves anchorId and anchorAuthType at 0 and both strings null.
                return liveAnchorDetailDTO;
            }
            liveAnchorDetailDTO.anchorId = dpObject.getLong("anchorId");
            liveAnchorDetailDTO.anchorName = dpObject.getString("anchorName");
            liveAnchorDetailDTO.anchorAuthType = dpObject.getInt("anchorAuthType");
            liveAnchorDetailDTO.anchorPicUrl = dpObject.getString("anchorPicUrl");
            return liveAnchorDetailDTO;
        }

        public long anchorId;
        public String anchorName;
        public int anchorAuthType;
        public String anchorPicUrl;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    @Keep
    public static class LiveBasicInfoDTO {
        /**
         * 转换接口
         * 返回一个默认值的DTO
         */
        public static LiveBasicInfoDTO toBasicDTO(DPObject dpObject) {
            LiveBasicInfoDTO liveBasicInfoDTO = new LiveBasicInfoDTO();
            // Reads the same nine keys that LiveRemindInfoDTO.toDTO reads from its first source. A
            // null source leaves the numbers at 0 and the strings null.
            if (dpObject == null) {
                return liveBasicInfoDTO;
            }
            liveBasicInfoDTO.playStatus = dpObject.getInt("playStatus");
            liveBasicInfoDTO.title = dpObject.getString("title");
            liveBasicInfoDTO.beginTime = dpObject.getLong("beginTime");
            liveBasicInfoDTO.endTime = dpObject.getLong("endTime");
            liveBasicInfoDTO.cover11 = dpObject.getString("cover11");
            liveBasicInfoDTO.cover34 = dpObject.getString("cover34");
            liveBasicInfoDTO.liveType = dpObject.getInt("liveType");
            liveBasicInfoDTO.cat0 = dpObject.getInt("cat0");
            liveBasicInfoDTO.cat1 = dpObject.getInt("cat1");
            return liveBasicInfoDTO;
        }


        public int playStatus;
        public String title;
        public long beginTime;
        public long endTime;
        public String cover11;
        public String cover34;
        public int liveType;
        public int cat0;
        public int cat1;
        @Override
        public String toString() {
            // Gson serializes the runtime class, so LiveRemindInfoDTO, which inherits this method,
            // also shows liveHeat and remind in its JSON.
            return new Gson().toJson(this);
        }
    }

    @Keep
    public static class LiveRemindInfoDTO extends LiveBasicInfoDTO{

        /**
         * 转换接口
         * 返回一个默认值的DTO
         */
        public static LiveRemindInfoDTO toDTO(DPObject dpObject,DPObject dpObject2,DPObject dpObject3) {
            // Each of the three sources is optional and read on its own. The first fills the
            // inherited basic fields, the second only liveHeat, and the third only remind. For
            // example, passing null, a heat object, null gives a DTO with only liveHeat set and
            // remind false.
            LiveRemindInfoDTO dto = new LiveRemindInfoDTO();
            if (dpObject != null) {
                dto.playStatus = dpObject.getInt("playStatus");
                dto.title = dpObject.getString("title");
                dto.beginTime = dpObject.getLong("beginTime");
                dto.endTime = dpObject.getLong("endTime");
                dto.cover11 = dpObject.getString("cover11");
                dto.cover34 = dpObject.getString("cover34");
                dto.liveType = dpObject.getInt("liveType");
                dto.cat0 = dpObject.getInt("cat0");
                dto.cat1 = dpObject.getInt("cat1");
            }
            if (dpObject2 != null) {
                dto.liveHeat = dpObject2.getLong("liveHeat");
            }
            if (dpObject3 != null) {
                dto.remind = dpObject3.getBoolean("remind");
            }
            return dto;
        }


        /**
         * Starts as false, which is also what toDTO leaves when its third source is null.
         */
        public boolean remind = false;
        public long liveHeat;
    }
}

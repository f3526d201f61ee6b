/*
 * Holds the data for one share request (texts, links, images, mini-program data, per-channel
 * parameter maps, password and poster settings, and panel flags) and moves it between Android
 * components as a Parcelable. The constructors store the basic texts and links and then pass an
 * optional JSON string to parseExtra, which fills many other fields in one pass. Callers set the
 * remaining fields through setters and the one-way mark methods. Most string getters turn null or
 * empty into "". writeToParcel and the Parcel constructor carry a fixed subset of fields and must
 * keep the same order. isChannelEnabled combines a remote switch with the bit mask built by
 * setChannelMask.
 */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.util.CustomConfigResolver;
import com.sankuai.android.share.util.ShareJsonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBaseBean implements Parcelable {

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * which reads the fields in the order writeToParcel wrote them.
     */
    public static final Creator<ShareBaseBean> CREATOR = new Creator<ShareBaseBean>() {
        @Override
        public ShareBaseBean createFromParcel(Parcel in) {
            return new ShareBaseBean(in);
        }

        @Override
        public ShareBaseBean[] newArray(int size) {
            return new ShareBaseBean[size];
        }
    };

    /**
     * Both annotation types are empty and use SOURCE retention, so they leave nothing in the class
     * file and check nothing at runtime; they only tag declarations.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MiniProgramType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Read through getPasswordChannel, which returns "" while this is null or empty; this field is
     * not written to the Parcel.
     */
    public String passwordChannel;
    public String channelName;
    public String channelTitle;

    public String title;
    public String content;
    public String url;
    public String imgUrl;
    /**
     * Starts as "" rather than null, so getMiniImageUrl returns "" until parseExtra or
     * setMiniImageUrl changes it; it is parcelled, so the value survives a round trip.
     */
    public String miniImageUrl = "";
    public boolean isLocalImage;
    public String shortUrl;
    public String wxTimeLineTitle;//朋友圈分享标题

    // 小程序信息
    public String miniProgramPath;
    public String miniProgramId;
    /**
     * Stays 0 unless setMiniProgramType or the Parcel constructor assigns it; parseExtra never
     * touches it.
     */
    public int miniProgramType;
    public MiniProgramBaseBean miniProgramBean;

    public String bg;
    public String bu;
    public String contentType;
    public String cid;
    /**
     * -1 means no template was chosen; only setTemplateType and the Parcel constructor change it,
     * and getTemplateType returns it unchanged.
     */
    public int templateType = -1; //模版类型
    // 扩展字段
    public String extra;
    /**
     * Nothing in this class assigns it except the Parcel constructor; writeParcelable accepts
     * null, so an unset value travels as null.
     */
    public ShareMgeParams shareMgeParams;
    // 扩展字段中的图片
    public String extraImage;
    // 扩展字段中的跳转链接
    public String extraJumpUrl;
    public String appShare;
    public String mmpShare;

    public String passwordUrl;
    public String password;  //密码
    /** The channel a password share goes on to (its jump scheme). */
    public String jumpChannel;
    public String toast;  //toast 文案
    public String pwTemplateKey;
    public int pwTemplateIndex;
    public String pwConfigBtn;

    /**
     * parseExtra fills this from the "bubble" object, keeping only entries whose values are
     * strings; setBubbleMap replaces the whole map.
     */
    public HashMap<String, String> bubbleMap = new HashMap<>();

    /**
     * The six medium maps are raw HashMaps, and their getters return them as Map<String, String>
     * through an unchecked conversion. parseExtra only puts strings into them, but after
     * unparcelling they hold whatever values were written.
     */
    public HashMap wxMediumMap = new HashMap<>(); // 微信
    public HashMap pyqMediumMap = new HashMap<>(); // 微信朋友圈
    public HashMap qqMediumMap = new HashMap<>(); //QQ
    public HashMap qqZoneMediumMap = new HashMap<>();  //QQ空间
    public HashMap copyMediumMap = new HashMap<>();  //复制
    public HashMap passwordMediumMap = new HashMap<>(); //密码分享
    // 各渠道分享等待超时时间
    public HashMap shareWaitTimeoutMap = new HashMap<>();

    public boolean isSingleChannelFlag;
    public String shareRemark;
    public boolean isPosterMode;
    public boolean isScreenshotShare;
    public String shareMode;
    public String shareExtra;
    public String activityEnv;
    public String platformType;
    public boolean isCopyOnlyShare;
    public boolean isPosterShare;
    public boolean isPasswordShare;
    public boolean isCopyEnabled;
    public boolean isCustomPoster;
    public String posterBg;

    public String platform;
    public String source;
    //声明分享是否从H5发起
    public boolean isFromH5;
    // 是否为图片分享对象
    public boolean isImageShare;
    public boolean isAllowNoCache;

    /**
     * Bit mask of the enabled channels. The default -1 has every bit set, so every channel passes
     * isChannelEnabled until setChannelMask narrows it.
     */
    public int channelMask = -1;

    public PosterConfig posterConfig;

    public CustomConfig customConfig;

    //自定义渠道的信息
    public CustomConfigResolver channelInfo;
    public List<String> channelList;
    public Map<String, CustomConfigResolver> channelInfoMap;

    public String contentIds;

    /**
     * transient only affects Java serialization; writeToParcel still writes this map, and the
     * Parcel constructor reads it back.
     */
    public transient HashMap<String, UpdateItemConfig> updateConfigMap = new HashMap<>();

    public boolean isPosterEnable;

    public boolean addQRCode;
    public boolean hideCopyEntry;
    public boolean hideMoreEntry;

    public boolean isSingleChannel;

    /**
     * 是否展示车端入口
     */
    public boolean showMICar;

    /**
     * 车端分享url
     */
    public String miCarUrl;

    /**
     * 是否开启微信小程序服务
     */
    public boolean separateMiniProgram;

    /**
     * 是否允许举报
     */
    public boolean showReport;

    /**
     * 是否允许反馈
     */
    public boolean showFeedback;

    /**
     * 分享扩展字段对象数据
     * eg: {"extra" : {"trace" : { "trace_key" : "trace_value"}}}
     */
    public JSONObject traceJson;

    public String posterTitle;
    public boolean hasDirectShare;
    public String posterSubtitle = "";
    public boolean isCustomShare;
    public String passwordJumpScheme = "";
    public String passwordDescription;
    public boolean hasPosterConfigFlag;
    public String windId = "";
    // 分享类型
    public IShareBase.ShareType shareType;
    public String mscPanelShareUrl = "";
    /**
     * Filled by parseExtra through getInt, so it always holds a whole number; it is parcelled as a
     * float.
     */
    public float mscPanelHeight;
    public boolean isSingleChannelOn;
    public String posterUrl;
    public boolean hasShareTimeoutFlag;
    public String posterBgImg;
    public String shareId;
    public boolean silent;
    public boolean useSnackbar;
    public boolean snackbarEnabled;

    /**
     * The shorter constructors pass null for the missing arguments, so every path ends in the
     * five-argument constructor and in parseExtra.
     */
    public ShareBaseBean(String title, String content) {
        this(title, content, null, null);
    }

    public ShareBaseBean(String title, String content, String url) {
        this(title, content, url, null);
    }

    public ShareBaseBean(String title, String content, String url, String imgUrl) {
        this(title, content, url, imgUrl, null);
    }

    /**
     * Field initializers such as the HashMaps run before this body, so parseExtra can put entries
     * into them; parseExtra runs last and may overwrite values set by the plain assignments, for
     * example bu and cid.
     */
    public ShareBaseBean(String title, String content, String url, String imgUrl, String extra) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imgUrl = imgUrl;
        parseExtra(extra);
    }

    /**
     * 有短链时返回短链,否则返回url
     */
    public final String getShortOrTitle() {
        if (!TextUtils.isEmpty(shortUrl)) {
            return shortUrl;
        }
        return getUrl();
    }

    public final boolean hasShortUrl() {
        return !TextUtils.isEmpty(shortUrl);
    }

    public final String getSource() {
        return TextUtils.isEmpty(source) ? "" : source;
    }

    public final String getPlatform() {
        return TextUtils.isEmpty(platform) ? "" : platform;
    }

    public final void markPosterMode() {
        isPosterMode = true;
    }

    public final boolean isPosterMode() {
        return isPosterMode;
    }

    public final void markCopyOnly() {
        isCopyOnlyShare = true;
    }

    public final boolean isCopyOnlyShare() {
        return isCopyOnlyShare;
    }

    /**
     * Starts from 0 and ORs in each argument. For example, setChannelMask(1, 4) gives 0|1 = 1 and
     * then 1|4 = 5. Calling it with no arguments leaves 0, so every channel check fails while the
     * switch is on.
     */
    public final void setChannelMask(int... channelMasks) {
        channelMask = 0;
        for (int channelOf : channelMasks) {
            channelMask = channelOf | channelMask;
        }
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public final String getImgUrl() {
        return TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
    }

    public final void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public final String getAppShare() {
        return TextUtils.isEmpty(appShare) ? "" : appShare;
    }

    public final String getMmpShare() {
        return TextUtils.isEmpty(mmpShare) ? "" : mmpShare;
    }

    public final boolean isFromH5() {
        return isFromH5;
    }

    /**
     * 是否是图片分享
     *
     * @return
     */
    public final boolean isImageShare() {
        return isImageShare;
    }

    /**
     * 是否本地图片
     *
     * @return
     */
    public final boolean isLocalImage() {
        return isLocalImage;
    }

    public final boolean isAllowNoCache() {
        return isAllowNoCache;
    }

    public final boolean isCopyEnabled() {
        return isCopyEnabled;
    }

    public final void setCopyEnabled(boolean copyEnabled) {
        isCopyEnabled = copyEnabled;
    }

    public final void markAllowNoCache() {
        isAllowNoCache = true;
    }

    public final boolean hasDirectShare() {
        return hasDirectShare;
    }

    public final void markDirectShare() {
        hasDirectShare = true;
    }

    /**
     * 开关关闭时所有渠道可用,否则按渠道掩码判断
     *
     * @param channelOf
     * @return
     */
    public final boolean isChannelEnabled(int channelOf) {
        // When the remote switch "share_custom_channel_enable" is off, every channel counts as
        // enabled and the mask is ignored. Otherwise a channel is enabled only if its bits overlap
        // the mask. With mask 5, channel 4 gives 4 & 5 = 4 and passes, while channel 2 gives 2 & 5
        // = 0 and fails.
        if (!ShareCommonUtils.isSwitchEnabled("share_custom_channel_enable")) {
            return true;
        }
        if ((channelOf & channelMask) == 0) {
            return false;
        }
        return true;
    }

    public final String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    /**
     * 朋友圈title单独处理
     *
     * @return
     */
    public final String getPasswordDescriptionOf(IShareBase.ShareType shareType) {

        // shareType must not be null, since equals is called on it. The WeChat timeline type with
        // a non-empty wxTimeLineTitle returns that title; every other case, including an empty
        // timeline title, falls back to getTitle.
        if (shareType.equals(IShareBase.ShareType.WEIXIN_CIRCLE) && !TextUtils.isEmpty(wxTimeLineTitle)) {
            return TextUtils.isEmpty(wxTimeLineTitle) ? "" : wxTimeLineTitle;
        } else {
            return getTitle();
        }
    }

    public final String getContent() {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public final int getTemplateType() {
        return templateType;
    }

    public final String getBg() {
        return bg;
    }

    public final String getBu() {
        return bu;
    }

    /**
     * Any exception while following channelInfo.matchedConfig, such as a null channelInfo or a
     * null matchedConfig, yields "". A null title reached without an exception is returned as
     * null.
     */
    public final String getChannelTitle() {
        String channelTitle = "";
        try {
            channelTitle = channelInfo.matchedConfig.title;
        } catch (Exception e) {
            return "";
        }
        return channelTitle;
    }

    /**
     * A null channelInfoMap or a missing key makes the chain throw, and the method returns "". The
     * ...ByKey variants below follow the same rule for channel and iconUrl.
     */
    public final String getChannelTitleByKey(String key) {
        String channelTitle = "";
        try {
            channelTitle = channelInfoMap.get(key).matchedConfig.title;
        } catch (Exception e) {
            return "";
        }
        return channelTitle;
    }

    /**
     * Returns the channelName field set by setChannelName; getChannelNameOld below reads the
     * channel from the resolver in channelInfo instead.
     */
    public final String getChannelName() {
        return TextUtils.isEmpty(channelName) ? "" : channelName;
    }

    public final String getChannelNameOld() {
        String channel = "";
        try {
            channel = channelInfo.matchedConfig.channel;
        } catch (Exception e) {
            return "";
        }
        return channel;
    }

    public final String getChannelNameByKey(String key) {
        String channel = "";
        try {
            channel = channelInfoMap.get(key).matchedConfig.channel;
        } catch (Exception e) {
            return "";
        }
        return channel;
    }

    public final String getChannelIconUrl() {
        String iconUrl = "";
        try {
            iconUrl = channelInfo.matchedConfig.iconUrl;
        } catch (Exception e) {
            return "";
        }
        return iconUrl;
    }

    public final String getChannelIconUrlByKey(String key) {
        String iconUrl = "";
        try {
            iconUrl = channelInfoMap.get(key).matchedConfig.iconUrl;
        } catch (Exception e) {
            return "";
        }
        return iconUrl;
    }

    /**
     * Returns the resolver's found flag for the key; a null map or a missing key returns false.
     */
    public final boolean isChannelPoster(String key) {
        boolean found = false;
        try {
            found = channelInfoMap.get(key).found;
        } catch (Exception e) {
            return false;
        }
        return found;
    }

    public final String getCid() {
        return TextUtils.isEmpty(cid) ? "" : cid;
    }

    public final List<String> getChannelList() {
        return channelList;
    }

    public final CustomConfigResolver getChannelInfo() {
        return channelInfo;
    }

    public final Map<String, CustomConfigResolver> getChannelInfoMap() {
        return channelInfoMap;
    }

    public final boolean isSingleChannelFlag() {
        return isSingleChannelFlag;
    }

    public final String getShareRemark() {
        return shareRemark;
    }

    public final void setShareType(IShareBase.ShareType shareType) {
        this.shareType = shareType;
    }

    public final HashMap<String, UpdateItemConfig> getUpdateConfigMap() {
        return updateConfigMap;
    }

    public final IShareBase.ShareType getShareType() {
        return shareType;
    }

    public final String getMiniProgramId() {
        return miniProgramId;
    }

    public final String getMiniProgramPath() {
        return miniProgramPath;
    }

    public final int getMiniProgramType() {
        return miniProgramType;
    }

    public final MiniProgramBaseBean getMiniProgramBean() {
        return miniProgramBean;
    }

    public final String getContentType() {
        return contentType;
    }

    public final JSONObject getTraceJson() {
        return traceJson;
    }

    public final boolean isSeparateMiniProgram() {
        return separateMiniProgram;
    }

    public final String getWindId() {
        return windId;
    }

    public final boolean isShowReport() {
        return showReport;
    }

    public final boolean isShowMICar() {
        return showMICar;
    }

    public final String getMiCarUrl() {
        return miCarUrl;
    }

    /**
     * Returns the raw timeout map under a typed view. The entries parseExtra writes are Integers
     * keyed by channel name.
     */
    public final Map<String, Integer> getPosterCustomMap() {
        return shareWaitTimeoutMap;
    }

    /**
     * 是否添加防刷二维码
     *
     * @return
     */
    public final boolean isAddQRCode() {
        return addQRCode;
    }

    public final PosterConfig getPosterConfig() {
        return posterConfig;
    }

    public final CustomConfig getCustomConfig() {
        return customConfig;
    }

    public final boolean isPosterShare() {
        return isPosterShare;
    }

    public final void markPosterShare() {
        isPosterShare = true;
    }

    public final boolean isCustomShare() {
        return isCustomShare;
    }

    public final void markCustomShare() {
        isCustomShare = true;
    }

    public final boolean isCustomPoster() {
        return isCustomPoster;
    }

    /**
     * 是否是密码分享
     *
     * @return
     */
    public final boolean isPasswordShare() {
        return isPasswordShare;
    }

    public final String getPosterTitle() {
        return posterTitle;
    }

    public final String getPosterSubtitle() {
        return posterSubtitle;
    }

    public final String getPosterUrl() {
        return posterUrl;
    }

    public final String getPosterBg() {
        return posterBg;
    }

    public final boolean hasShareTimeout() {
        return hasShareTimeoutFlag;
    }

    public final void markShareTimeout() {
        hasShareTimeoutFlag = true;
    }

    public final boolean isPosterEnable() {
        return isPosterEnable;
    }

    public final String getExtraImage() {
        return extraImage;
    }

    public final String getExtraJumpUrl() {
        return extraJumpUrl;
    }

    public final HashMap<String, String> getBubbleMap() {
        return bubbleMap;
    }

    public final Map<String, String> getCopyMediumMap() {
        return copyMediumMap;
    }

    public final Map<String, String> getWxMediumMap() {
        return wxMediumMap;
    }

    public final Map<String, String> getPyqMediumMap() {
        return pyqMediumMap;
    }

    public final Map<String, String> getQqMediumMap() {
        return qqMediumMap;
    }

    public final Map<String, String> getQqZoneMediumMap() {
        return qqZoneMediumMap;
    }

    public final Map<String, String> getPasswordMediumMap() {
        return passwordMediumMap;
    }

    public final String getPasswordDescription() {
        return passwordDescription;
    }

    public final String getPasswordJumpScheme() {
        return passwordJumpScheme;
    }

    public final String getPasswordUrl() {
        return passwordUrl;
    }

    public final String getPassword() {
        return password;
    }

    public final String getToast() {
        return toast;
    }

    public final String getPwTemplateKey() {
        return pwTemplateKey;
    }

    public final int getPwTemplateIndex() {
        return pwTemplateIndex;
    }

    public final String getPwConfigBtn() {
        return pwConfigBtn;
    }

    public final String getPasswordChannel() {
        return TextUtils.isEmpty(passwordChannel) ? "" : passwordChannel;
    }

    public final String getMiniImageUrl() {
        return miniImageUrl;
    }

    public final String getContentIds() {
        return contentIds;
    }

    public final boolean hasPosterConfig() {
        return hasPosterConfigFlag;
    }

    public final boolean isSingleChannel() {
        return isSingleChannel;
    }

    public final boolean isSingleChannelOn() {
        return isSingleChannelOn;
    }

    public final boolean isCopyEntryHidden() {
        return hideCopyEntry;
    }

    /** A scan-code poster link hides the copy entry. */
    public final void setCopyEntryFlag(boolean hideCopyEntry) {
        this.hideCopyEntry = hideCopyEntry;
    }

    /** The id of this share, made when it starts (ShareBeanUtil). */
    public final String getShareId() {
        return shareId;
    }

    public final void setShareId(String shareId) {
        this.shareId = shareId;
    }

    /** A silent share reports no failure to its listener. */
    public final boolean isSilent() {
        return silent;
    }

    /** The copy channel confirms with a snackbar instead of a toast when both flags are set. */
    public final boolean isUseSnackbar() {
        return useSnackbar;
    }

    public final boolean isSnackbarEnabled() {
        return snackbarEnabled;
    }

    public final boolean isMoreEntryHidden() {
        return hideMoreEntry;
    }

    public final void markPasswordShare() {
        isPasswordShare = true;
    }

    public final void setPosterConfig(PosterConfig posterConfig) {
        this.posterConfig = posterConfig;
    }

    public final void setCustomPoster(boolean customPoster) {
        isCustomPoster = customPoster;
    }

    public final void setPosterTitle(String posterTitle) {
        this.posterTitle = posterTitle;
    }

    public final void setPosterSubtitle(String posterSubtitle) {
        this.posterSubtitle = posterSubtitle;
    }

    public final void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public final void setPosterBg(String posterBg) {
        this.posterBg = posterBg;
    }

    public final String getPosterBgImg() {
        return posterBgImg;
    }

    public final void setPosterBgImg(String posterBgImg) {
        this.posterBgImg = posterBgImg;
    }

    public final void setBubbleMap(HashMap<String, String> bubbleMap) {
        this.bubbleMap = bubbleMap;
    }

    public final void setPasswordUrl(String passwordUrl) {
        this.passwordUrl = passwordUrl;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setJumpChannel(String jumpChannel) {
        this.jumpChannel = jumpChannel;
    }

    public final void setBu(String bu) {
        this.bu = bu;
    }

    public final void setCid(String cid) {
        this.cid = cid;
    }

    public final void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public final void setPwTemplateKey(String pwTemplateKey) {
        this.pwTemplateKey = pwTemplateKey;
    }

    public final void setPwTemplateIndex(int pwTemplateIndex) {
        this.pwTemplateIndex = pwTemplateIndex;
    }

    public final void setPwConfigBtn(String pwConfigBtn) {
        this.pwConfigBtn = pwConfigBtn;
    }

    public final void setPasswordDescription(String passwordDescription) {
        this.passwordDescription = passwordDescription;
    }

    public final void setPasswordJumpScheme(String passwordJumpScheme) {
        this.passwordJumpScheme = passwordJumpScheme;
    }

    public final void setMiniImageUrl(String miniImageUrl) {
        this.miniImageUrl = miniImageUrl;
    }

    /** The card image under its older name: the shared image (imgUrl). */
    public final void setMiniImageUrlOld(String miniImageUrlOld) {
        this.imgUrl = miniImageUrlOld;
    }

    public final void setPasswordChannel(String passwordChannel) {
        this.passwordChannel = passwordChannel;
    }

    public final void setPosterConfigFlag(boolean hasPoster) {
        hasPosterConfigFlag = hasPoster;
    }

    public final void setAddQRCode(boolean addQRCode) {
        this.addQRCode = addQRCode;
    }

    public final void enablePoster() {
        isPosterEnable = true;
    }

    public final void setImageShare(boolean imageShare) {
        isImageShare = imageShare;
    }

    public final void setLocalImage(boolean localImage) {
        isLocalImage = localImage;
    }

    public final void setFromH5(boolean isFromH5) {
        this.isFromH5 = isFromH5;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setWxTimeLineTitle(String wxTimeLineTitle) {
        this.wxTimeLineTitle = wxTimeLineTitle;
    }

    public final void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public final void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public final void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public final void setMiniProgramBean(MiniProgramBaseBean miniProgramBean) {
        this.miniProgramBean = miniProgramBean;
    }

    public final void setAppShare(String appShare) {
        this.appShare = appShare;
    }

    public final void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public final void setContentIds(String contentIds) {
        this.contentIds = contentIds;
    }

    public final void setShareRemark(String shareRemark) {
        this.shareRemark = shareRemark;
    }

    public final void setChannelList(List<String> channelList) {
        this.channelList = channelList;
    }

    public final void setChannelInfo(CustomConfigResolver channelInfo) {
        this.channelInfo = channelInfo;
    }

    public final void setChannelInfoMap(Map<String, CustomConfigResolver> channelInfoMap) {
        this.channelInfoMap = channelInfoMap;
    }

    public final void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public final void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public final void setSingleChannel(boolean singleChannel) {
        isSingleChannelFlag = singleChannel;
    }

    /**
     * Returns the channelTitle field set by setChannelTitle, or "", unlike getChannelTitle, which
     * reads the title from the channelInfo resolver.
     */
    public final String getShareTitleOverride() {
        return TextUtils.isEmpty(channelTitle) ? "" : channelTitle;
    }

    public final void setSingleChannelOn(boolean singleChannelOn) {
        isSingleChannelOn = singleChannelOn;
    }

    /**
     * No file descriptors are written, so 0 is the required value.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Lists only a subset of the fields; the maps, poster fields and channel resolvers are
        // left out.
        return "ShareBaseBean{title=" + title + ", content=" + content + ", url=" + url + ", imgUrl=" + imgUrl
                + ", isLocalImage=" + isLocalImage + ", shortUrl=" + shortUrl + ", wxTimeLineTitle=" + wxTimeLineTitle
                + ", miniProgramPath=" + miniProgramPath + ", miniProgramId=" + miniProgramId
                + ", miniProgramType=" + miniProgramType + ", bg=" + bg + ", bu=" + bu + ", contentType=" + contentType
                + ", cid=" + cid + ", templateType=" + templateType + ", extra=" + extra + ", extraImage=" + extraImage
                + ", extraJumpUrl=" + extraJumpUrl + ", appshare=" + appShare + ", mmpshare=" + mmpShare
                + ", passwordUrl=" + passwordUrl + ", password=" + password + ", toast=" + toast + ", pwTemplateKey="
                + pwTemplateKey + ", pwTemplateIndex=" + pwTemplateIndex + ", pwConfigBtn=" + pwConfigBtn
                + ", showMICar=" + showMICar + ", miCarUrl=" + miCarUrl + ", showReport=" + showReport
                + ", showFeedback=" + showFeedback + "separateMiniProgram=" + separateMiniProgram + ", platform="
                + platform + ", source=" + source + "}";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor. Adding, removing or
        // moving a write without the matching read shifts every later field. Fields not written,
        // among them shareType, channelInfo, channelInfoMap, channelList, posterTitle, shareId,
        // wxText and the mark flags such as isPosterMode, come back with their declared defaults.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeString(shortUrl);
        dest.writeString(wxTimeLineTitle);

        // Booleans go out as a single byte, 1 or 0, and are read back as "byte != 0".
        dest.writeByte((byte) (isLocalImage ? 1 : 0));

        dest.writeString(miniProgramId);
        dest.writeString(miniProgramPath);
        dest.writeInt(miniProgramType);
        dest.writeString(bg);
        dest.writeString(bu);
        dest.writeString(contentType);

        dest.writeString(cid);
        // writeParcelable writes a marker for null, so a null shareMgeParams, miniProgramBean,
        // posterConfig or customConfig reads back as null.
        dest.writeParcelable(shareMgeParams, flags);
        dest.writeParcelable(miniProgramBean, flags);
        dest.writeInt(templateType);
        dest.writeString(extra);
        dest.writeString(extraImage);
        dest.writeString(extraJumpUrl);
        dest.writeString(appShare);
        dest.writeString(mmpShare);
        // writeMap writes each value by its runtime type, so the reading side gets back the same
        // kinds of values that were put in.
        dest.writeMap(bubbleMap);
        dest.writeMap(wxMediumMap);
        dest.writeMap(pyqMediumMap);
        dest.writeMap(qqMediumMap);
        dest.writeMap(qqZoneMediumMap);
        dest.writeMap(copyMediumMap);
        dest.writeMap(passwordMediumMap);
        dest.writeString(passwordUrl);
        dest.writeString(password);
        dest.writeString(toast);
        dest.writeString(pwTemplateKey);
        dest.writeInt(pwTemplateIndex);
        dest.writeString(pwConfigBtn);
        dest.writeString(platform);
        dest.writeString(source);
        dest.writeByte((byte) (isFromH5 ? 1 : 0));
        dest.writeByte((byte) (isImageShare ? 1 : 0));
        dest.writeByte((byte) (isSingleChannelFlag ? 1 : 0));
        dest.writeString(shareRemark);
        dest.writeString(posterBg);

        dest.writeInt(channelMask);
        dest.writeParcelable(posterConfig, flags);
        dest.writeParcelable(customConfig, flags);
        // Written even though the field is transient; the reading side uses UpdateItemConfig's
        // class loader to rebuild the values.
        dest.writeMap(updateConfigMap);

        dest.writeByte((byte) (isPosterEnable ? 1 : 0));
        dest.writeByte((byte) (addQRCode ? 1 : 0));
        dest.writeByte((byte) (hideCopyEntry ? 1 : 0));
        dest.writeByte((byte) (hideMoreEntry ? 1 : 0));
        dest.writeByte((byte) (isSingleChannel ? 1 : 0));
        dest.writeByte((byte) (showMICar ? 1 : 0));
        dest.writeString(miCarUrl);
        dest.writeByte((byte) (showReport ? 1 : 0));
        dest.writeByte((byte) (showFeedback ? 1 : 0));
        dest.writeByte((byte) (separateMiniProgram ? 1 : 0));
        // A null traceJson is written as "". Reading it back fails to parse, so a null trace stays
        // null after the round trip, while "{}" comes back as an empty object.
        dest.writeString(traceJson != null ? traceJson.toString() : "");
        dest.writeString(passwordJumpScheme);
        dest.writeString(miniImageUrl);
        dest.writeString(windId);
        dest.writeString(mscPanelShareUrl);
        dest.writeFloat(mscPanelHeight);
        // Last field in the stream; anything added to the Parcel format goes after it on both
        // sides.
        dest.writeMap(shareWaitTimeoutMap);
    }

    /**
     * Runs after the field initializers, then overwrites fields in exactly the order writeToParcel
     * used; see the note there before changing either method.
     */
    public ShareBaseBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        shortUrl = in.readString();
        wxTimeLineTitle = in.readString();
        isLocalImage = in.readByte() != 0;

        miniProgramId = in.readString();
        miniProgramPath = in.readString();
        miniProgramType = in.readInt();
        bg = in.readString();
        bu = in.readString();
        contentType = in.readString();

        cid = in.readString();
        shareMgeParams = (ShareMgeParams) in.readParcelable(ShareMgeParams.class.getClassLoader());
        miniProgramBean = (MiniProgramBaseBean) in.readParcelable(MiniProgramBaseBean.class.getClassLoader());
        templateType = in.readInt();
        extra = in.readString();
        extraImage = in.readString();
        extraJumpUrl = in.readString();
        appShare = in.readString();
        mmpShare = in.readString();
        // readHashMap replaces the map created by the field initializer, so the unparcelled bean
        // holds a fresh map with the written entries.
        bubbleMap = in.readHashMap(HashMap.class.getClassLoader());
        wxMediumMap = in.readHashMap(HashMap.class.getClassLoader());
        pyqMediumMap = in.readHashMap(HashMap.class.getClassLoader());
        qqMediumMap = in.readHashMap(HashMap.class.getClassLoader());
        qqZoneMediumMap = in.readHashMap(HashMap.class.getClassLoader());
        copyMediumMap = in.readHashMap(HashMap.class.getClassLoader());
        passwordMediumMap = in.readHashMap(HashMap.class.getClassLoader());
        passwordUrl = in.readString();
        password = in.readString();
        toast = in.readString();
        pwTemplateKey = in.readString();
        pwTemplateIndex = in.readInt();
        pwConfigBtn = in.readString();
        platform = in.readString();
        source = in.readString();
        isFromH5 = in.readByte() != 0;
        isImageShare = in.readByte() != 0;
        isSingleChannelFlag = in.readByte() != 0;
        shareRemark = in.readString();
        posterBg = in.readString();
        channelMask = in.readInt();
        posterConfig = (PosterConfig) in.readParcelable(PosterConfig.class.getClassLoader());
        customConfig = (CustomConfig) in.readParcelable(CustomConfig.class.getClassLoader());
        // Uses UpdateItemConfig's class loader because the map values are of that type; the other
        // maps hold plain values and use HashMap's loader.
        updateConfigMap = in.readHashMap(UpdateItemConfig.class.getClassLoader());

        isPosterEnable = in.readByte() != 0;
        addQRCode = in.readByte() != 0;
        hideCopyEntry = in.readByte() != 0;
        hideMoreEntry = in.readByte() != 0;
        isSingleChannel = in.readByte() != 0;
        showMICar = in.readByte() != 0;
        miCarUrl = in.readString();
        showReport = in.readByte() != 0;
        showFeedback = in.readByte() != 0;
        separateMiniProgram = in.readByte() != 0;
        // readString runs before the JSONObject constructor can throw, so the Parcel position
        // moves past this entry either way and the later reads stay aligned. On failure, traceJson
        // keeps null.
        try {
            traceJson = new JSONObject(in.readString());
        } catch (Exception e) {
            //ignore
        }
        passwordJumpScheme = in.readString();
        miniImageUrl = in.readString();
        windId = in.readString();
        mscPanelShareUrl = in.readString();
        mscPanelHeight = in.readFloat();
        shareWaitTimeoutMap = in.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * Stores the raw string, then reads optional keys from its JSON in a fixed order, overwriting
     * only the fields whose keys are present. Maps are added to, not cleared, so calling it twice
     * merges entries. A JSONException at any step, such as a non-numeric "isImageShare", ends
     * parsing there: fields set before it keep their new values, and later keys are skipped.
     */
    public final void parseExtra(String extra) {
        this.extra = extra;
        // A null or empty extra changes nothing except the extra field itself.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                if (jsonObject.has("isImageShare")) {
                    // The 0/1 flags compare getInt with 1, so any other number, for example 2,
                    // gives false. A value getInt cannot turn into a number throws JSONException
                    // and ends parsing.
                    isImageShare = jsonObject.getInt("isImageShare") == 1;
                }
                if (jsonObject.has("buName")) {
                    bu = jsonObject.getString("buName");
                }
                if (jsonObject.has("bgName")) {
                    bg = jsonObject.getString("bgName");
                }
                if (jsonObject.has("image")) {
                    extraImage = jsonObject.getString("image");
                }
                if (jsonObject.has("cid")) {
                    cid = jsonObject.getString("cid");
                }
                if (jsonObject.has("jumpUrl")) {
                    extraJumpUrl = jsonObject.getString("jumpUrl");
                }

                // Each call reads one nested object and copies only its string-valued entries. A
                // missing key is skipped, and a bad value is logged inside parseMapFromJson
                // without stopping parseExtra.
                parseMapFromJson(jsonObject, "bubble", bubbleMap);

                //微信
                parseMapFromJson(jsonObject, "customWXMediumMap", wxMediumMap);

                //朋友圈
                parseMapFromJson(jsonObject, "customPYQMediumMap", pyqMediumMap);

                //qq
                parseMapFromJson(jsonObject, "customQQMediumMap", qqMediumMap);

                //qq空间
                parseMapFromJson(jsonObject, "customQQZoneMediumMap", qqZoneMediumMap);

                //复制
                parseMapFromJson(jsonObject, "customCopyMediumMap", copyMediumMap);

                //密码
                parseMapFromJson(jsonObject, "customPasswordMediumMap", passwordMediumMap);

                if (jsonObject.has("passwordURL")) {
                    passwordUrl = jsonObject.getString("passwordURL");
                }
                if (jsonObject.has("password")) {
                    password = jsonObject.getString("password");
                }
                if (jsonObject.has("toast")) {
                    toast = jsonObject.getString("toast");
                }
                if (jsonObject.has("pwTemplateKey")) {
                    pwTemplateKey = jsonObject.getString("pwTemplateKey");
                }
                if (jsonObject.has("pwTemplateIndex")) {
                    pwTemplateIndex = jsonObject.getInt("pwTemplateIndex");
                }
                if (jsonObject.has("pwConfigBtn")) {
                    pwConfigBtn = jsonObject.getString("pwConfigBtn");
                }
                if (jsonObject.has("addQRCode")) {
                    addQRCode = jsonObject.getInt("addQRCode") == 1;
                }
                if (jsonObject.has("hideCopyEntry")) {
                    hideCopyEntry = jsonObject.getInt("hideCopyEntry") == 1;
                }
                if (jsonObject.has("hideMoreEntry")) {
                    hideMoreEntry = jsonObject.getInt("hideMoreEntry") == 1;
                }
                // The whole poster object is mapped with fromJson, and then the four 0/1 flags are
                // set explicitly as booleans. When one of these keys is absent, that flag keeps
                // whatever fromJson produced.
                if (jsonObject.has("posterConfig")) {
                    JSONObject tmpObject = jsonObject.getJSONObject("posterConfig");
                    posterConfig = ShareJsonUtils.fromJson(tmpObject.toString(), PosterConfig.class);
                    if (tmpObject.has("hidePosterMainTitle")) {
                        // optInt falls back to 0 here, so a present but unreadable value turns the
                        // flag off.
                        int hidePosterMainTitle = ShareJsonUtils.optInt(tmpObject, "hidePosterMainTitle", 0);
                        posterConfig.setHidePosterMainTitle(hidePosterMainTitle == 1);
                    }
                    if (tmpObject.has("customPoster")) {
                        int customPoster = ShareJsonUtils.optInt(tmpObject, "customPoster", 0);
                        posterConfig.setCustomPoster(customPoster == 1);
                    }
                    if (tmpObject.has("directPoster")) {
                        int directPoster = ShareJsonUtils.optInt(tmpObject, "directPoster", 0);
                        posterConfig.setDirectPoster(directPoster == 1);
                    }
                    if (tmpObject.has("directPosterHideLoading")) {
                        int directPosterHideLoading = ShareJsonUtils.optInt(tmpObject, "directPosterHideLoading", 0);
                        posterConfig.setDirectPosterHideLoading(directPosterHideLoading == 1);
                    }
                }
                // Replaces any earlier customConfig with the object mapped from this JSON; there
                // is no post-processing as with posterConfig.
                if (jsonObject.has("customConfig")) {
                    JSONObject tmpObject = jsonObject.getJSONObject("customConfig");
                    customConfig = ShareJsonUtils.fromJson(tmpObject.toString(), CustomConfig.class);
                }

                if (jsonObject.has("posterEnable")) {
                    isPosterEnable = jsonObject.getInt("posterEnable") == 1;
                }

                // getJSONObject requires an object here; a "trace" value of any other type throws
                // and stops the rest of the parsing.
                if (jsonObject.has("trace")) {
                    traceJson = jsonObject.getJSONObject("trace");
                }

                if (jsonObject.has("isSingleChannel")) {
                    // Only an Integer value is honoured. A boolean or string "isSingleChannel" is
                    // skipped without an exception, and parsing continues.
                    if (jsonObject.get("isSingleChannel") instanceof Integer) {
                        isSingleChannel = jsonObject.getInt("isSingleChannel") == 1;
                    }
                }
                if (jsonObject.has("showMICar")) {
                    showMICar = jsonObject.getInt("showMICar") == 1;
                }
                if (jsonObject.has("miCarUrl")) {
                    miCarUrl = jsonObject.getString("miCarUrl");
                }
                if (jsonObject.has("showReport")) {
                    showReport = jsonObject.getInt("showReport") == 1;
                }
                if (jsonObject.has("showFeedback")) {
                    showFeedback = jsonObject.getInt("showFeedback") == 1;
                }
                if (jsonObject.has("separateMiniProgram")) {
                    separateMiniProgram = jsonObject.getInt("separateMiniProgram") == 1;
                }
                if (jsonObject.has("passwordJumpScheme")) {
                    passwordJumpScheme = jsonObject.getString("passwordJumpScheme");
                }
                if (jsonObject.has("miniImageUrl")) {
                    miniImageUrl = jsonObject.getString("miniImageUrl");
                }
                if (jsonObject.has("wind_id")) {
                    windId = jsonObject.getString("wind_id");
                }
                if (jsonObject.has("mscPanelShareUrl")) {
                    mscPanelShareUrl = jsonObject.getString("mscPanelShareUrl");
                }
                if (jsonObject.has("mscPanelHeight")) {
                    // getInt drops the fraction of a decimal value; for example, 320.7 stores
                    // 320.0 in the float field.
                    mscPanelHeight = jsonObject.getInt("mscPanelHeight");
                }

                // 各渠道等待超时时间,数值统一转为int
                if (jsonObject.has("shareWaitTimeoutMap")) {
                    JSONObject tmpObject = jsonObject.getJSONObject("shareWaitTimeoutMap");

                    for (Iterator<String> iterator = tmpObject.keys(); iterator.hasNext(); ) {
                        String nextItem = iterator.next();
                        Object timeoutItem = tmpObject.get(nextItem);
                        int value = 0;
                        if (timeoutItem instanceof Integer) {
                            value = ((Integer) timeoutItem).intValue();
                        } else if (timeoutItem instanceof Double) {
                            value = ((Double) timeoutItem).intValue();
                        } else if (timeoutItem instanceof Float) {
                            value = ((Float) timeoutItem).intValue();
                        } else {
                            value = 0;
                        }
                        shareWaitTimeoutMap.put(nextItem, value);
                    }
                }

                // Each entry must itself be a JSON object; its value is mapped to an
                // UpdateItemConfig and stored under the same key, replacing an earlier config with
                // that key.
                if (jsonObject.has("updateConfig")) {
                    JSONObject configObject = jsonObject.getJSONObject("updateConfig");

                    for (Iterator<String> iterator = configObject.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        JSONObject temp = configObject.getJSONObject(key);
                        UpdateItemConfig itemConfig = ShareJsonUtils.fromJson(temp.toString(), UpdateItemConfig.class);
                        updateConfigMap.put(key,itemConfig);
                    }
                }

            } catch (JSONException e) {
                // Only logs the message; the bean keeps whatever fields were set before the
                // failing key, and the constructor finishes normally.
                DeskDataUtils.logShareTag("ShareBaseBean的extra数据解析失败，e" + e.getMessage());
            }
        }
    }

    // 只取值为字符串的项
    public final void parseMapFromJson(JSONObject jsonObject, String key, Map<String, String> map) {
        // Silently does nothing when the key is missing. If the value is not an object,
        // getJSONObject throws before any entry is added and the failure is only logged. Existing
        // entries in the map stay, and matching keys are overwritten.
        if (jsonObject.has(key)) {
            try {
                JSONObject mapJson = jsonObject.getJSONObject(key);
                Iterator<String> keys = mapJson.keys();
                while (keys.hasNext()) {
                    String mapKey = keys.next();
                    // Non-string values are dropped, so {"a":"x","b":1} adds only a→x;
                    // JSONObject.NULL is not a String and is dropped too.
                    if (mapJson.get(mapKey) instanceof String) {
                        map.put(mapKey, mapJson.get(mapKey).toString());
                    }
                }
            } catch (JSONException e) {
                DeskDataUtils.logShareTag("parseMapFromJson 解析" + key + "失败，e" + e.getMessage());
            }
        }
    }

    /** Marks the share as one of a screenshot. */
    public final void markScreenshot() {
        // One-way marker like the other mark methods: nothing in this class sets the flag back to
        // false, and it is not parcelled.
        isScreenshotShare = true;
    }

    public final boolean isScreenshotShare() {
        return isScreenshotShare;
    }

    /** 0: without a QR code, 1: with one, 2: with one that serves every platform. */
    public final void setShareMode(String shareMode) {
        this.shareMode = shareMode;
    }

    public final String getShareMode() {
        return shareMode;
    }

    public final void setShareExtra(String shareExtra) {
        this.shareExtra = shareExtra;
    }

    public final String getShareExtra() {
        return shareExtra;
    }

    /** The share route's activity environment (ShareAction's extra). */
    public final void setActivityEnv(String activityEnv) {
        this.activityEnv = activityEnv;
    }

    /** The share route's platform type (ShareAction's extra). */
    public final void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    /** Text the WeChat share sends as it is, in place of a link card (WeixinShareCallback). */
    public String wxText;

    /**
     * Not parcelled and not set anywhere in this class, so it is null unless a caller assigns the
     * public field.
     */
    public final String getWxText() {
        return wxText;
    }
}

package com.sankuai.android.share.util;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share channels' names and the share result records. A channel is named by its panel flag
 * (IShareBase.ShareType value, ShareItem.getFlags()): its key (the panel's tag, e.g. "wx") and its
 * title. Every share step (start, sent, success, failure) is written to the share log with the
 * channel, the page cid and the share id.
 */
public final class ShareChannelHelper {

    private ShareChannelHelper() {
    }

    /** The channel key of a flag, as the panel tags its items; "" for an unknown flag. */
    public static String getChannelKey(int flag, boolean custom) {
        switch (flag) {
            case 128: return "wx";
            case 131072: return "wxminiprogram";
            case 256: return "pyq";
            case 512: return "qq";
            case 2: return "qqzone";
            case 32768: return "xiaomicar";
            case 8192: return "poster";
            case 4096: return "password";
            case 2048: return "copy";
            case 16384: return "cem";
            case 65536: return "report";
            case 1024: return "more";
            case 262144: return "custom";
            case 524288: return "screenshot_download";
            case 16: return "screenshot";
            case 1: return "weibo";
            case 32: return "sms";
            case 64: return "email";
            default: return "";
        }
    }

    /** The channel's title as the panel shows it; "" for an unknown flag. */
    public static String getChannelTitle(int flag, boolean custom) {
        switch (flag) {
            case 128: return "微信好友";
            case 131072: return "微信小程序";
            case 256: return "朋友圈";
            case 512: return "QQ";
            case 2: return "QQ空间";
            case 32768: return "小米车机";
            case 8192: return "生成海报";
            case 4096: return "复制口令";
            case 2048: return "复制链接";
            case 16384: return "反馈";
            case 65536: return "举报";
            case 1024: return "更多";
            case 262144: return "自定义";
            case 524288: return "保存图片";
            case 16: return "截屏";
            case 1: return "微博";
            case 32: return "短信";
            case 64: return "邮件";
            default: return "";
        }
    }

    /** The channel's name in the share log. */
    public static String getChannelName(int flag, boolean custom) {
        return getChannelTitle(flag, custom);
    }

    /** The tag the panel statistics give the channel: its key. */
    public static String getChannelTag(int flag) {
        return getChannelKey(flag, false);
    }

    public static IShareBase.ShareType getShareType(int flag) {
        return IShareBase.ShareType.fromValue(flag);
    }

    public static IShareBase.ShareType getShareType(int flag, boolean custom) {
        return IShareBase.ShareType.fromValue(flag);
    }

    /**
     * The type of a panel item for this bean: a custom (sub-platform) item counts only when the
     * bean's custom config matched one, otherwise it is INVALID.
     */
    public static IShareBase.ShareType getChannelShareType(ShareBaseBean bean, int flag) {
        IShareBase.ShareType type = IShareBase.ShareType.fromValue(flag);
        if (type == IShareBase.ShareType.CUSTOM && bean != null) {
            boolean single = bean.getChannelInfo() != null && bean.getChannelInfo().found;
            boolean multi = bean.getChannelInfoMap() != null && !bean.getChannelInfoMap().isEmpty();
            if (!single && !multi) {
                return IShareBase.ShareType.INVALID;
            }
        }
        return type;
    }

    /** The id of the bean's channel: the custom config's channel for a custom item, else the icon index. */
    public static String getChannelId(ShareBaseBean bean, int flag) {
        if (flag == IShareBase.ShareType.CUSTOM.getValue()) {
            return bean == null ? "" : bean.getChannelNameOld();
        }
        return String.valueOf(IShareBase.ShareType.fromValue(flag).getChannelId());
    }

    /** The type's name in the monitor: the custom channel's own name for a custom share. */
    public static String getShareTypeName(IShareBase.ShareType type, ShareBaseBean bean) {
        if (type == null) {
            return "";
        }
        if (type == IShareBase.ShareType.CUSTOM && bean != null && !TextUtils.isEmpty(bean.getChannelNameOld())) {
            return bean.getChannelNameOld();
        }
        return getChannelKey(type.getValue(), false);
    }

    /** The bean's business group for the statistics; "-999" when it has none. */
    public static String getBgName(ShareBaseBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getBg()) ? "-999" : bean.getBg();
    }

    /** The panel's channel keys joined by commas, in panel order. */
    public static String formatItems(List<ShareItem> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (ShareItem item : items) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(getChannelKey(item.getFlags(), false));
            }
        }
        return sb.toString();
    }

    /**
     * Applies the channel's own medium settings (title, content, url, image) that the bean's extra
     * carried for this channel.
     */
    public static void applyChannelConfig(Context context, IShareBase.ShareType type, ShareBaseBean bean) {
        if (bean == null || type == null) {
            return;
        }
        Map<String, String> medium;
        switch (type) {
            case WEIXIN_FRIEDN:
            case WEIXIN_MINI_PROGRAM:
                medium = bean.getWxMediumMap();
                break;
            case WEIXIN_CIRCLE:
                medium = bean.getPyqMediumMap();
                break;
            case QQ:
                medium = bean.getQqMediumMap();
                break;
            case QZONE:
                medium = bean.getQqZoneMediumMap();
                break;
            case COPY:
                medium = bean.getCopyMediumMap();
                break;
            case PASSWORD:
                medium = bean.getPasswordMediumMap();
                break;
            default:
                medium = null;
        }
        if (medium == null || medium.isEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(medium.get("title"))) {
            bean.setTitle(medium.get("title"));
        }
        if (!TextUtils.isEmpty(medium.get("content"))) {
            bean.setContent(medium.get("content"));
        }
        if (!TextUtils.isEmpty(medium.get("url"))) {
            bean.setUrl(medium.get("url"));
        }
        if (!TextUtils.isEmpty(medium.get("image"))) {
            bean.setImgUrl(medium.get("image"));
        }
    }

    private static void record(Context context, IShareBase.ShareType type, ShareBaseBean bean, String step, Constant.ErrorCode code) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", type == null ? "" : getShareTypeName(type, bean));
        map.put("step", step);
        map.put("cid", ShareBeanUtil.getCid(bean));
        map.put("share_id", ShareBeanUtil.currentShareId);
        if (code != null) {
            map.put("error_code", code.code);
            map.put("error_msg", code.message);
        }
        try {
            ShareReporter.reportLog("share_result", map);
        } catch (RuntimeException ignored) {
            // 上报失败不影响分享流程
        }
    }

    public static void reportShareStart(Context context, IShareBase.ShareType type, ShareBaseBean bean) {
        record(context, type, bean, "start", null);
    }

    public static void reportShareSent(Context context, IShareBase.ShareType type, ShareBaseBean bean) {
        record(context, type, bean, "sent", null);
    }

    public static void reportSuccess(Context context, IShareBase.ShareType type, ShareBaseBean bean) {
        record(context, type, bean, "success", null);
    }

    public static void reportShareSuccess(Context context, IShareBase.ShareType type, ShareBaseBean bean) {
        reportSuccess(context, type, bean);
    }

    public static void notifyShareSuccess(Context context, IShareBase.ShareType type, ShareBaseBean bean) {
        reportSuccess(context, type, bean);
    }

    public static void reportFailure(Context context, IShareBase.ShareType type, ShareBaseBean bean, Constant.ErrorCode code) {
        record(context, type, bean, "fail", code);
    }

    public static void reportShareFailure(Context context, IShareBase.ShareType type, ShareBaseBean bean, Constant.ErrorCode code) {
        reportFailure(context, type, bean, code);
    }

    public static void reportShareFailed(Context context, IShareBase.ShareType type, ShareBaseBean bean, Constant.ErrorCode code) {
        reportFailure(context, type, bean, code);
    }

    public static void reportShareError(Context context, IShareBase.ShareType type, ShareBaseBean bean, Constant.ErrorCode code) {
        reportFailure(context, type, bean, code);
    }

    public static void notifyShareFailed(Context context, IShareBase.ShareType type, ShareBaseBean bean, Constant.ErrorCode code) {
        reportFailure(context, type, bean, code);
    }

    /** The end of a share started from source (the page or the web bridge that asked for it). */
    public static void onShareFinished(String source, IShareBase.ShareType type, ShareBaseBean bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", type == null ? "" : getShareTypeName(type, bean));
        map.put("step", "finish");
        map.put("source", source == null ? "" : source);
        map.put("share_id", ShareBeanUtil.currentShareId);
        try {
            ShareReporter.reportLog("share_result", map);
        } catch (RuntimeException ignored) {
            // 上报失败不影响分享流程
        }
    }
}

package com.meituan.msi.addapter.share;

import com.sankuai.android.share.interfaces.IShareBase;

/**
 * The channel name an MSI caller uses for a share library channel, the reverse of
 * IMTShare.parseShareType.
 */
public final class ChannelMapper {
    private ChannelMapper() {
    }

    /** Null for a channel that has no MSI name. */
    public static String toChannelName(IShareBase.ShareType shareType) {
        if (shareType == null) {
            return null;
        }
        switch (shareType) {
            case QQ:
                return "QQ";
            case QZONE:
                return "QQZone";
            case WEIXIN_CIRCLE:
                return "WXTimeline";
            case WEIXIN_FRIEDN:
                return "WXSceneSession";
            case MORE_SHARE:
                return "More";
            case COPY:
                return "Copy";
            default:
                return null;
        }
    }
}

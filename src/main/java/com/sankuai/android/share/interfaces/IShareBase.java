package com.sankuai.android.share.interfaces;

/**
 * The share module's channel types.
 */
public interface IShareBase {

    /**
     * A share channel: its panel flag (ShareItem.getFlags(), a power of two) and the index of its
     * channel in the panel's icon table (-1 when it has none). The declaration order is the
     * ordinal that the channel factory (CashierUtils.createShareChannel) and the web callbacks
     * read: WeChat types at 0, 1 and 18, QQ at 2 and 8, report at 20.
     */
    enum ShareType {
        WEIXIN_FRIEDN(128, 0),
        WEIXIN_CIRCLE(256, 1),
        QQ(512, 3),
        SINA_WEIBO(1, -1),
        SMS(32, -1),
        EMAIL(64, -1),
        MORE_SHARE(1024, 10),
        INVALID(0, -1),
        QZONE(2, 4),
        MICAR(32768, 9),
        SCREENSHOT_DOWNLOAD(524288, -1),
        NOCHANNELAVAILABLE(-1, -1),
        COPY(2048, 7),
        CUSTOM(262144, -1),
        PASSWORD(4096, 11),
        POSTER(8192, 5),
        FEEDBACK(16384, 8),
        SCREENSHOT(16, -1),
        WEIXIN_MINI_PROGRAM(131072, 2),
        LINK(4, -1),
        REPORT(65536, 12);

        private final int value;
        private final int channelId;

        ShareType(int value, int channelId) {
            this.value = value;
            this.channelId = channelId;
        }

        public int getValue() {
            return value;
        }

        public int getChannelId() {
            return channelId;
        }

        /** A channel that hands the share to another app (the panel's first row). */
        public boolean isThirdPartyChannel() {
            switch (this) {
                case WEIXIN_FRIEDN:
                case WEIXIN_CIRCLE:
                case WEIXIN_MINI_PROGRAM:
                case QQ:
                case QZONE:
                case SINA_WEIBO:
                case MICAR:
                case CUSTOM:
                    return true;
                default:
                    return false;
            }
        }

        /** The type with this flag; INVALID when none has it. */
        public static ShareType fromValue(int value) {
            for (ShareType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return INVALID;
        }
    }
}

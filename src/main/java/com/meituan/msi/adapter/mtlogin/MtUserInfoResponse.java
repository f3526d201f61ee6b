package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/** The logged-in user as the page sees it: the account type, union id, device uuid and the user. */
@MsiSupport
public class MtUserInfoResponse {
    public String type;
    public String unionId;
    public String uuid;
    public MTUserInfo userInfo;

    /** The user's public profile and token. */
    @MsiSupport
    public static class MTUserInfo {
        public String nickName;
        public String avatarUrl;
        public int gender;
        public String country;
        public String language;
        public String token;
        public long userId;
        public String userIdString;
        public int userChannel;
    }
}

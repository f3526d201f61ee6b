/*
 * Holds one recommended login account and moves it between forms. copyFromUser merges fresh User
 * data over a saved bean, getJSON and toString turn it into JSON text, and writeToParcel with the
 * Parcel constructor and CREATOR pass it through a Parcel. Equality and hashing use userId alone,
 * so two beans for the same user match in sets and maps even when their other fields differ.
 */
package com.meituan.passport.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meituan.passport.utils.Utils;
import com.alipay.sdk.m.u.b_2;

import org.json.JSONObject;

/**
 * 登录推荐的用户信息。
 */
public class RecommendBean implements Parcelable {

    public String phoneNum;
    public long userId;
    public String userName;
    public String avatarUrl;
    public String ticket;
    public String loginTime;
    public int isSystemUsername;
    public int createUserApiType;
    public int isLastLogin;

    public RecommendBean() {
    }

    /**
     * Leaves this bean untouched when either argument is null. Phone, name, avatar and ticket come
     * from user when its value is non-empty, and from fromBean otherwise. isSystemUsername always
     * comes from user, while userId, loginTime, createUserApiType and isLastLogin always come from
     * fromBean. Passing this bean itself as fromBean updates it in place.
     */
    public void copyFromUser(RecommendBean fromBean, User user) {
        if (fromBean == null || user == null) {
            return;
        }
        b_2.y("RecommendBean.copyFromUser start", "bean=" + fromBean.toString(), "");
        this.userId = fromBean.userId;
        this.phoneNum = !TextUtils.isEmpty(user.mobile) ? user.mobile : fromBean.phoneNum;
        this.userName = !TextUtils.isEmpty(user.username) ? user.username : fromBean.userName;
        this.avatarUrl = !TextUtils.isEmpty(user.avatarurl) ? user.avatarurl : fromBean.avatarUrl;
        this.ticket = !TextUtils.isEmpty(user.loginAuthTicket) ? user.loginAuthTicket : fromBean.ticket;
        this.loginTime = fromBean.loginTime;
        this.isSystemUsername = user.isSystemUsername;
        this.createUserApiType = fromBean.createUserApiType;
        this.isLastLogin = fromBean.isLastLogin;
        b_2.y("RecommendBean.copyFromUser end", "bean=" + toString(), "");
    }

    /**
     * Keys match the field names. String fields that are null are left out, since JSONObject.put
     * drops a key whose value is null. If a put throws, the object is returned with only the keys
     * added before it.
     */
    public JSONObject getJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("phoneNum", phoneNum);
            object.put("userId", userId);
            object.put("userName", userName);
            object.put("avatarUrl", avatarUrl);
            object.put("ticket", ticket);
            object.put("loginTime", loginTime);
            object.put("isSystemUsername", isSystemUsername);
            object.put("createUserApiType", createUserApiType);
            object.put("isLastLogin", isLastLogin);
        } catch (Exception w) {
            Utils.logException(RecommendBean.class, w);
        }
        return object;
    }

    @Override
    public String toString() {
        JSONObject json = getJSON();
        if (json != null) {
            return json.toString();
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly, so adding or
     * moving a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phoneNum);
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.ticket);
        dest.writeString(this.loginTime);
        dest.writeInt(this.isSystemUsername);
        dest.writeInt(this.createUserApiType);
        dest.writeInt(this.isLastLogin);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    public RecommendBean(Parcel in) {
        this.phoneNum = in.readString();
        this.userId = in.readLong();
        this.userName = in.readString();
        this.avatarUrl = in.readString();
        this.ticket = in.readString();
        this.loginTime = in.readString();
        this.isSystemUsername = in.readInt();
        this.createUserApiType = in.readInt();
        this.isLastLogin = in.readInt();
    }

    public static final Creator<RecommendBean> CREATOR = new Creator<RecommendBean>() {
        @Override
        public RecommendBean createFromParcel(Parcel source) {
            return new RecommendBean(source);
        }

        @Override
        public RecommendBean[] newArray(int size) {
            return new RecommendBean[size];
        }
    };



    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RecommendBean)) {
            return false;
        }
        RecommendBean fromBean = (RecommendBean)obj;
        return fromBean.userId == userId;
    }

    /**
     * Folds the 64-bit userId into 32 bits by XORing its high and low halves; for example, userId
     * 0x100000002 gives 1 ^ 2 = 3. Equal ids therefore get equal hashes, as equals requires.
     */
    @Override
    public int hashCode() {
        return (int) (userId ^ (userId >>> 32));
    }
}

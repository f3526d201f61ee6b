/*
 * Reads and writes sign-in data kept on the device in one storage channel. The recommended-account
 * list is stored as one JSON string, and avatar URLs are stored under a key made of a prefix plus
 * the phone number. Every storage method gets its storage through getCipStorage, which falls back
 * to the app context and returns null when there is none. In that case reads return empty or null
 * and writes do nothing. getPersistedUser reads the current user and token from UserCenter, not
 * from this storage.
 */
package com.meituan.passport.sso;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LimitUserList;
import com.meituan.passport.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * What the sign-in pages keep on this device between sessions: the list of recommended accounts
 * (as the JSON array RecommendUserManager writes), each account's avatar URL by phone number, and
 * access to the passport's storage.
 */
public final class SsoHelper {

    /**
     * All keys below live in this channel; renaming it would leave earlier saved data unfound.
     */
    private static final String CHANNEL = "passport_sso";
    private static final String KEY_RECOMMEND_LIST = "recommend_list";
    private static final String KEY_AVATAR_PREFIX = "avatar_url_";

    private SsoHelper() {
    }

    /** The passport's storage; null without a context. */
    public static CIPStorageCenter getCipStorage(Context context) {
        Context appContext = context != null ? context : Utils.getAppContext();
        return appContext == null ? null : CIPStorageCenter.instance(appContext, CHANNEL, 2);
    }

    /**
     * Stores the string as given and replaces any earlier list. The text is not checked here, so
     * loadRecommendList must cope with bad JSON.
     */
    public static void saveRecommendList(String json) {
        CIPStorageCenter storage = getCipStorage(null);
        if (storage != null) {
            storage.setString(KEY_RECOMMEND_LIST, json);
        }
    }

    /** The saved accounts, newest first as saved; empty when none or unreadable. */
    public static LimitUserList<RecommendBean> loadRecommendList() {
        LimitUserList<RecommendBean> list = new LimitUserList<>();
        CIPStorageCenter storage = getCipStorage(null);
        // No storage and an absent key both end in the empty list below.
        String json = storage != null ? storage.getString(KEY_RECOMMEND_LIST, null) : null;
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // Text that is not a JSON array throws here and gives an empty list. Beans added
            // before an exception inside the loop stay in the list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Entries that are not objects are skipped instead of ending the read.
                if (object == null) {
                    continue;
                }
                RecommendBean bean = new RecommendBean();
                // A null fallback keeps absent strings null. The numeric fields read as 0 when
                // absent; for example, a missing userId gives 0.
                bean.phoneNum = object.optString("phoneNum", null);
                bean.userId = object.optLong("userId");
                bean.userName = object.optString("userName", null);
                bean.avatarUrl = object.optString("avatarUrl", null);
                bean.ticket = object.optString("ticket", null);
                bean.loginTime = object.optString("loginTime", null);
                bean.isSystemUsername = object.optInt("isSystemUsername");
                bean.createUserApiType = object.optInt("createUserApiType");
                bean.isLastLogin = object.optInt("isLastLogin");
                list.add(bean);
            }
        } catch (Exception e) {
            com.alipay.sdk.m.u.b_2.y("SsoHelper.loadRecommendList", "unreadable list", String.valueOf(e));
        }
        return list;
    }

    public static void saveAvatarUrl(Context context, String mobile, String avatarUrl) {
        CIPStorageCenter storage = getCipStorage(context);
        // An empty number would give every such account the bare prefix as its key, so nothing is
        // saved for it.
        if (storage != null && !TextUtils.isEmpty(mobile)) {
            storage.setString(KEY_AVATAR_PREFIX + mobile, avatarUrl);
        }
    }

    /** The avatar URL saved for this phone number, or null. */
    public static String getPortraitUrl(Context context, String mobile) {
        CIPStorageCenter storage = getCipStorage(context);
        if (storage == null || TextUtils.isEmpty(mobile)) {
            return null;
        }
        // For mobile "123" this reads "avatar_url_123", the same key saveAvatarUrl writes.
        return storage.getString(KEY_AVATAR_PREFIX + mobile, null);
    }

    /**
     * Same lookup as getPortraitUrl.
     */
    public static String getIconUrl(Context context, String mobile) {
        return getPortraitUrl(context, mobile);
    }

    /** The signed-in user with its token, or null when nobody is signed in. */
    public static Pair<User, String> getPersistedUser(Context context) {
        if (context == null) {
            return null;
        }
        UserCenter userCenter = UserCenter.getInstance(context);
        User user = userCenter.getUser();
        // A null user returns null, never a pair that holds a null user.
        return user == null ? null : Pair.create(user, userCenter.getToken());
    }
}

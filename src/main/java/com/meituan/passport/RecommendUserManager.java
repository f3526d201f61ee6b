/*
 * Keeps one process-wide list of users that can be offered for quick login, newest first, each
 * with phone, ticket and the code of the API that created it. Adding a user moves it to the front
 * and flags it as the last login. Deletes, lookups and updates all work on the same list under the
 * instance lock. Every change ends in saveList, which serializes the list and writes it on a new
 * background thread through SaveTask. initList must load the stored list before lookups find
 * anything; updateRecommendUser loads it on demand.
 */
package com.meituan.passport;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.User;
import com.meituan.passport.sso.SsoHelper;
import com.meituan.passport.utils.LimitUserList;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.TimestampFormatter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * @description: recommend user manager class responsible for all recommend user operations,
 * for example: add user, update user, delete user, get specific user
 **/
public final class RecommendUserManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public volatile static RecommendUserManager instance;
    /**
     * Null until initList or the first addRecommendUser; index 0 is the most recent login.
     */
    public LimitUserList<RecommendBean> recommendList;
    public static final TimestampFormatter timeConverter = new TimestampFormatter();
    public LimitUserList<RecommendUserManager> userHistory;

    public RecommendUserManager(){
        if (userHistory == null) {
            userHistory = new LimitUserList<>();
        }
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static RecommendUserManager getInstance() {
        if (instance == null) {
            synchronized (RecommendUserManager.class) {
                if (instance == null) {
                    instance = new RecommendUserManager();
                }
            }
        }
        return instance;
    }

    public final synchronized void addRecommendUser(User newUser, @CreateUserApiType int createUserApiType) {
        com.alipay.sdk.m.u.b_2.y("addRecommendUser", "newUser is: ", newUser != null ? String.valueOf(newUser.id) : "");
        // Users with no mobile or login ticket are not recorded, nor are those whose type is -999,
        // the value apiTypeOf returns for an unknown name.
        if (newUser == null
            ||TextUtils.isEmpty(newUser.mobile)
            ||TextUtils.isEmpty(newUser.loginAuthTicket)
            ||createUserApiType == -999) {
            return;
        }
        com.alipay.sdk.m.u.b_2.y("RecommendableUserManager.addUser",
                "userid = " + newUser.id + ",loginAuthTicket = ***",
                "createUserApiType = " + createUserApiType);
        if (recommendList == null) {
            recommendList = new LimitUserList<>();
        }
        RecommendBean newRecommendUser = new RecommendBean();
        newRecommendUser.phoneNum = newUser.mobile;
        newRecommendUser.userId = newUser.id;
        newRecommendUser.userName = newUser.username;
        newRecommendUser.avatarUrl = newUser.avatarurl;
        newRecommendUser.ticket = newUser.loginAuthTicket;
        newRecommendUser.createUserApiType = createUserApiType;
        newRecommendUser.isSystemUsername = newUser.isSystemUsername;
        newRecommendUser.loginTime = timeConverter.formatDate(new Date());
        newRecommendUser.isLastLogin = 1;// set current user to last login user
        // Matching depends on RecommendBean's equals. A matching entry is removed and the fresh
        // bean is put at the front, so a repeat login refreshes the data and moves the user to the
        // top.
        if (!recommendList.contains(newRecommendUser)) {
            recommendList.add(0, newRecommendUser);
        } else {
            recommendList.remove(newRecommendUser);
            recommendList.add(0, newRecommendUser);
        }
        // Example: [A, B] plus C gives [C, A, B], where C has isLastLogin 1 and A and B are reset
        // to 0, so only index 0 is flagged.
        if (recommendList != null
                && recommendList.size() > 1) {
            for (int i = 1; i < recommendList.size(); i++) {
                recommendList.get(i).isLastLogin = 0;// reset rest of users to not last login
            }
        }
        saveList();
    }

    /**
     * Removes every entry with this id, duplicates included, and saves only when something was
     * removed; the return value says whether it was.
     */
    public final synchronized boolean deleteRecommendUser(long userId) {
        com.alipay.sdk.m.u.b_2.y("deleteRecommendUser", "deleteUser userId is: ", String.valueOf(userId));
        if (recommendList == null
                || recommendList.size() == 0) {
            return false;
        }
        boolean listChanged = false;
        Iterator<RecommendBean> iterator = recommendList.iterator();
        while (iterator.hasNext()) {
            RecommendBean user = iterator.next();
            if (user != null && user.userId == userId) {
                iterator.remove();
                listChanged = true;
            }
        }
        if (listChanged) {
            saveList();
        }
        return listChanged;
    }

    /**
     * Index 0 is the user most recently added or moved to the front; returns null when the list is
     * empty or not yet loaded.
     */
    public final synchronized RecommendBean getLatestUser() {
        if (recommendList == null
            || recommendList.size() == 0) {
            return null;
        }
        return recommendList.get(0);
    }

    /***
     * convert create user type from string to its number
     */
    public final int apiTypeOf(String type) {
        if (TextUtils.isEmpty(type)) {
            return -999;
        }
        switch (type) {
            case "account":
                return 100;
            case "dynamic":
                return 200;
            case "china_mobile":
                return 300;
            case "china_tele":
                return 400;
            case "weixin":
                return 600;
            case "china_unicom":
                return 500;
            case "tencent":
                return 700;
            case "wangzheng":
                return 1300;
            default:
                return -999;
        }
    }

    /**
     * Linear scan that returns the first entry with this id, or null.
     */
    public final synchronized RecommendBean findRecommendUser(long id) {
        if (recommendList == null
            || recommendList.size() == 0) {
            return null;
        }
        for (RecommendBean user : recommendList) {
            if (user != null && user.userId == id) {
                return user;
            }
        }
        return null;
    }

    public final synchronized void initList() {
        com.alipay.sdk.m.u.b_2.y("initRecommendUserList start", "", "");
        recommendList = SsoHelper.loadRecommendList();
        // This calls size() with no null check, so the load is expected to return a non-null list.
        if (recommendList.size() > 0) {
            CIPStorageCenter cip = CIPStorageCenter.instance(
                    PageRenderUtils.getAppContext(), "homepage_passport", 2);
            // One-time flag kept in "homepage_passport" storage: on the first load after it is
            // absent, the first entry is flagged as last login.
            boolean hasConvert = cip.getBoolean("has_convert_old_recommend_list", false);
            if (!hasConvert) {
                // the list is not null but not convert old recommend list, set the first user as most recent login
                // which is compatible with old version.
                cip.setBoolean("has_convert_old_recommend_list", true);
                RecommendBean latestUser = recommendList.get(0);
                if (latestUser != null) {
                    latestUser.isLastLogin = 1;
                }
            }
            // Runs for any non-empty loaded list, not only when the conversion happens.
            saveList();// old to new recommend list, covert and save all.
        }
        com.alipay.sdk.m.u.b_2.y("initRecommendUserList done", "user list is: ", recommendList != null ? recommendList.toString() : "");
    }

    public final synchronized boolean hasMultipleUsers() {
        return recommendList != null
                && recommendList.size() > 1;
    }

    /**
     * Null or empty lists are not written. The list is turned into a string here, under the lock,
     * so the background thread gets a fixed snapshot and not the live list.
     */
    public final synchronized void saveList() {
        if (recommendList == null ||recommendList.size() == 0) {
            return;
        }
        String data = recommendList.toString();
        com.alipay.sdk.m.u.b_2.y("saveRecommendUserList", "", "");
        Jarvis.newThread("passport_recommend_save",
                new SaveTask(data)).start();
    }

    public final void updateRecommendUser(User newUser) {
        com.alipay.sdk.m.u.b_2.y("updateRecommendUser", "user is: ", newUser != null ? String.valueOf(newUser.id) : "");
        if (newUser == null) {
            return;
        }
        // This lookup takes the lock on its own before the block below; copyFromUser receives the
        // stored entry, which may be null, along with the new user data.
        RecommendBean recommendUser = findRecommendUser(newUser.id);
        RecommendBean newRecommendUser = new RecommendBean();
        newRecommendUser.copyFromUser(recommendUser, newUser);
        synchronized(this) {
            com.alipay.sdk.m.u.b_2.y("updateRecommendUser", "user is: ", String.valueOf(newRecommendUser.userId));
            if (recommendList == null) {
                initList();
            }
            // Only users already in the list are updated; a user not found there is not added.
            if (recommendList != null
                && recommendList.contains(newRecommendUser)) {
                // The index is taken before removal so the entry goes back in the same place; for
                // example, B in [A, B, C] is replaced at index 1 and the order is kept.
                int index = recommendList.indexOf(newRecommendUser);
                recommendList.remove(newRecommendUser);
                recommendList.add(index, newRecommendUser);
                saveList();
            }
        }
    }

    /**
     * Reverse of apiTypeOf; an unknown code gives the string "-999".
     */
    public final String apiTypeName(int createUserApiType) {
        String name;
        switch (createUserApiType) {
            case 100:
                name = "account";
                break;
            case 300:
                name = "china_mobile";
                break;
            case 400:
                name = "china_tele";
                break;
            case 200:
                name = "dynamic";
                break;
            case 700:
                name = "tencent";
                break;
            case 1300:
                name = "wangzheng";
                break;
            case 500:
                name = "china_unicom";
                break;
            case 600:
                name = "weixin";
                break;
            default:
                name = "-999";
        }
        return name;
    }

    /**
     * Returns the live list, not a copy, so a caller that iterates it outside the lock can see
     * later changes.
     */
    public final synchronized List<RecommendBean> getRecommendList() {
        return recommendList;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateUserApiType {}
}

package com.meituan.passport;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.pojo.ExchangeableUser;
import com.meituan.passport.pojo.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts this device can switch back to, newest first, kept in SharedPreferences. The
 * account that is signed in now is never among them.
 */
public final class ExchangeableUserManager {

    private static final String PREFS = "passport_exchangeable_users";
    private static final String KEY_USERS = "users";
    /** At most this many accounts are kept; the oldest goes first. */
    public static final int MAX_USERS = 5;

    private static volatile ExchangeableUserManager instance;

    private final Gson gson = new Gson();

    private long loginUserId = -1;

    public static ExchangeableUserManager getInstance() {
        if (instance == null) {
            synchronized (ExchangeableUserManager.class) {
                if (instance == null) {
                    instance = new ExchangeableUserManager();
                }
            }
        }
        return instance;
    }

    /** The account signed in now: it leaves the list of accounts to switch to. */
    public synchronized void recordLoginUser(User user) {
        if (user == null) {
            return;
        }
        loginUserId = user.id;
        List<ExchangeableUser> users = getExchangeableUsers();
        if (remove(users, user.id)) {
            save(users);
        }
    }

    /** Keeps a previous account (replacing an older entry of it) unless it is the one signed in. */
    public synchronized void saveExchangeableUser(ExchangeableUser user) {
        if (user == null || user.userId == loginUserId) {
            return;
        }
        List<ExchangeableUser> users = getExchangeableUsers();
        remove(users, user.userId);
        users.add(0, user);
        while (users.size() > MAX_USERS) {
            users.remove(users.size() - 1);
        }
        save(users);
    }

    public synchronized List<ExchangeableUser> getExchangeableUsers() {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(KEY_USERS, null);
        List<ExchangeableUser> users = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                users = gson.fromJson(json, new TypeToken<List<ExchangeableUser>>() { }.getType());
            } catch (Exception e) {
                users = null;
            }
        }
        return users == null ? new ArrayList<ExchangeableUser>() : users;
    }

    private static boolean remove(List<ExchangeableUser> users, long userId) {
        boolean removed = false;
        for (Iterator<ExchangeableUser> it = users.iterator(); it.hasNext(); ) {
            ExchangeableUser u = it.next();
            if (u != null && u.userId == userId) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private void save(List<ExchangeableUser> users) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_USERS, gson.toJson(users)).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = Utils.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

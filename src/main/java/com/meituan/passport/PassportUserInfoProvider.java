/*
 * Returns the persisted user, taken as the first element of the pair SsoHelper returns, or null
 * when no pair is stored.
 */
package com.meituan.passport;

import android.content.Context;
import android.util.Pair;

import com.meituan.passport.pojo.User;
import com.meituan.passport.sso.SsoHelper;

public class PassportUserInfoProvider {

    public static User getUserFromPersistence(Context context) {
        Pair pair = SsoHelper.getPersistedUser(context);
        return (pair != null) ? (User) pair.first : null;
    }

}

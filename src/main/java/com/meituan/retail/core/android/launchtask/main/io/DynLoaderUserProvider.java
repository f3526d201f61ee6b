/*
 * Answers DynLoader's environment queries. K and q return null, F returns an empty string, and G
 * returns the logged-in user's id.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;
import android.content.Context;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

public final class DynLoaderUserProvider extends com.meituan.android.loader.impl.DynLoaderEnv {
    public final Application application;

    public DynLoaderUserProvider(Application application2) {
        this.application = application2;
    }

    @Override
    public String K(Context context) {
        return null;
    }

    @Override
    public String F() {
        return "";
    }

    @Override
    public String q() {
        return null;
    }

    @Override
    public long G() {
        User user = UserCenter.getInstance(this.application).getUser();
        // When there is no current user, G reports 0 as the id.
        if (user == null) {
            return 0;
        }
        return user.id;
    }
}

/*
 * Manages a per-user database file, named from a user id plus a fixed suffix, and the five group
 * managers built on it, all reached through one lazily created shared instance. openDatabase
 * stores the uid in the volatile currentUid and hands a versioned config and the file name to the
 * base class. e() and a(String) then derive the current file name, and a value from DBUtils, from
 * that uid, with 0 as the guest case. c(), reached through d(DBListener), builds the managers, and
 * f() adds a check that the current file belongs to the logged-in account. Most methods first ask
 * PatchProxy whether a replacement is registered on changeQuickRedirect and, if so, let
 * accessDispatch handle the call and return its result in place of the body.
 */
package com.sankuai.xm.imui.controller.db;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.db.BaseDBProxy;
import com.sankuai.xm.base.db.DBListener;
import com.sankuai.xm.base.db.DatabaseConfig;
import com.sankuai.xm.base.db.DBUtils;
import com.sankuai.xm.base.db.GoodsBinder;
import com.sankuai.xm.imui.controller.group.data.EntrancePresenter;
import com.sankuai.xm.imui.controller.group.data.GroupEventManager;
import com.sankuai.xm.imui.controller.group.data.GroupInfoManager;
import com.sankuai.xm.imui.controller.group.data.GroupMemberManager;
import com.sankuai.xm.imui.controller.group.data.GroupMessageManager;

public class PersonalDBProxy extends BaseDBProxy {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int DB_VERSION = 5;
    private static final String DB_NAME = "imkit_personal_db.db";
    /**
     * Written by openDatabase and by the binder from updateWithCallback, and read by e() and
     * a(String); volatile makes a write on one thread visible to reads on others. It starts at 0,
     * which getDBName maps to the guest file.
     */
    private volatile long currentUid;
    /**
     * Each manager field stays null until c() assigns it, so the getters below return null before
     * then.
     */
    private GroupInfoManager groupInfoManager;
    private GroupMemberManager groupMemberManager;
    private EntrancePresenter groupSessionManager;
    private GroupMessageManager groupMessageManager;
    private GroupEventManager groupEventManager;

    public void openDatabase(Context context, long uid) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(uid)}, this, changeQuickRedirect, false, "7082007b5e01f2b9e100e1c7a2aab834", 4611686018427387904L, new Class[]{Context.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(uid)}, this, changeQuickRedirect, false, "7082007b5e01f2b9e100e1c7a2aab834", new Class[]{Context.class, Long.TYPE}, Void.TYPE);
            return;
        }
        // Set before the config is built, so any later call to e() or a(String) resolves to this
        // user.
        currentUid = uid;
        // DB_VERSION and a new PersonalDBUpgrader go into the config, and this proxy is passed to
        // it through a(this).
        DatabaseConfig dConfig = new DatabaseConfig(DB_VERSION, new com.sankuai.xm.imui.controller.db.PersonalDBUpgrader());
        dConfig.a(this);
        dConfig.b(15);
        a(context, dConfig, uid + "_" + DB_NAME);
    }

    public GroupInfoManager getGroupInfoManager() {
        return groupInfoManager;
    }

    public GroupMemberManager getGroupMemberManager() {
        return groupMemberManager;
    }

    public EntrancePresenter getGroupSessionManager() {
        return groupSessionManager;
    }

    public GroupMessageManager getGroupMessageManager() {
        return groupMessageManager;
    }

    public GroupEventManager getGroupEventManager() {
        return groupEventManager;
    }

    /**
     * Maps any uid of 0 or less to the guest name from d(), so -5 and 0 both give
     * "0_imkit_personal_db.db", while 42 gives "42_imkit_personal_db.db".
     */
    public String getDBName(long uid) {
        if (PatchProxy.isSupport(new Object[]{new Long(uid)}, this, changeQuickRedirect, false, "6e25752fd94fbb24437bb93870a69873", 4611686018427387904L, new Class[]{Long.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Long(uid)}, this, changeQuickRedirect, false, "6e25752fd94fbb24437bb93870a69873", new Class[]{Long.TYPE}, String.class);
        }
        if (uid <= 0) {
            return d();
        }
        return uid + "_" + DB_NAME;
    }

    /**
     * Guest file name, the same string getDBName returns for a uid of 0 or below.
     */
    @Override
    public String d() {
        return "0_" + DB_NAME;
    }

    /**
     * Derived from currentUid on every call rather than cached, so it follows updates made by
     * openDatabase or by the binder.
     */
    @Override
    public String e() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3a81792ee50cfa2fd6ee75f8ce7c222e", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3a81792ee50cfa2fd6ee75f8ce7c222e", new Class[0], String.class);
        }
        return getDBName(currentUid);
    }

    /**
     * Only the guest file name selects "0"; any other name, including another user's, uses
     * currentUid. With currentUid 123, both "123_imkit_personal_db.db" and
     * "77_imkit_personal_db.db" pass "123" to DBUtils.a along with c.
     */
    @Override
    public String a(String dbName) {
        if (PatchProxy.isSupport(new Object[]{dbName}, this, changeQuickRedirect, false, "5e54c0d3e96f8ab7761e238e3cc85eb4", 4611686018427387904L, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{dbName}, this, changeQuickRedirect, false, "5e54c0d3e96f8ab7761e238e3cc85eb4", new Class[]{String.class}, String.class);
        }
        // When DBManager.a().h() is false, the result is an empty string and DBUtils is not
        // called.
        if (!com.sankuai.xm.base.db.DBManager.a().h()) {
            return "";
        }
        // 游客
        if (TextUtils.equals(getDBName(0), dbName)) {
            return DBUtils.a(c, String.valueOf(0));
        } else {
            return DBUtils.a(c, String.valueOf(currentUid));
        }
    }

    /**
     * Each call builds all five managers afresh, each given this proxy, and replaces any earlier
     * instances.
     */
    @Override
    public void c() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2475153c34bf1e14d35ac62e5a2ba898", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2475153c34bf1e14d35ac62e5a2ba898", new Class[0], Void.TYPE);
            return;
        }
        groupMemberManager = new GroupMemberManager(this);
        groupInfoManager = new GroupInfoManager(this);
        groupMessageManager = new GroupMessageManager(this);
        groupSessionManager = new EntrancePresenter(this);
        groupEventManager = new GroupEventManager(this);
    }

    /**
     * Only delegates to c(), so the managers are rebuilt every time it runs; the listener is not
     * used.
     */
    @Override
    public void d(DBListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, "4232f0fe020c172d447b17d1384dcb61", 4611686018427387904L, new Class[]{DBListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, "4232f0fe020c172d447b17d1384dcb61", new Class[]{DBListener.class}, Void.TYPE);
            return;
        }
        c();
    }

    /**
     * Has no body, so it uses neither the listener nor the managers nor currentUid.
     */
    @Override
    public void e(DBListener listener) {
    }

    /**
     * Holds only the dispatch check, and nothing runs after it; fields keep their defaults,
     * currentUid 0 and every manager null.
     */
    public PersonalDBProxy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5ea94b91dfd65ca08927848db4ad3509", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5ea94b91dfd65ca08927848db4ad3509", new Class[0], Void.TYPE);
        }
    }

    /**
     * The JVM initializes this holder, and so creates instance, only on first access, which
     * getInstance makes; class initialization runs once, so every caller shares one proxy.
     */
    private static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static PersonalDBProxy instance = new PersonalDBProxy();

        public SingletonHolder() {
        }
    }

    public static PersonalDBProxy getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "2a77d94824801babe7bf86ec82ed8acc", 4611686018427387904L, new Class[0], PersonalDBProxy.class)) {
            return (PersonalDBProxy) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "2a77d94824801babe7bf86ec82ed8acc", new Class[0], PersonalDBProxy.class);
        }
        return SingletonHolder.instance;
    }

    @Override
    public boolean f() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "50b9ff8622607fc6d73f3bc1f1cafe56", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "50b9ff8622607fc6d73f3bc1f1cafe56", new Class[0], Boolean.TYPE);
        }
        // A false result from the base check ends the method before either name comparison.
        if (!super.f()) {
            return false;
        }
        // True only for a user file owned by the logged-in account. For example, with currentUid
        // 123 and login id 123, "123_imkit_personal_db.db" equals getDBName(123) and passes. With
        // currentUid 0 the guest name matches d() and the result is false.
        if (!TextUtils.equals(d(), e())) { //当前有人登录了
            if (TextUtils.equals(e(), getDBName(com.sankuai.xm.login.LoginManager.a().f()))) { // 当前登录的用户名下的数据库
                return true;
            }
        }
        return false;
    }

    /**
     * Does not change currentUid itself: the anonymous binder's a() copies cuid into it, so the
     * switch happens only when that method is invoked. open and callback are set on the binder
     * before it is handed to a(goods).
     */
    public void updateWithCallback(final long cuid, boolean open, Callback<Boolean> callback) {
        if (PatchProxy.isSupport(new Object[]{new Long(cuid), new Byte(open ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, "3a4f7ca95508fc6520e45c17746344a1", 4611686018427387904L, new Class[]{Long.TYPE, Boolean.TYPE, Callback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(cuid), new Byte(open ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, "3a4f7ca95508fc6520e45c17746344a1", new Class[]{Long.TYPE, Boolean.TYPE, Callback.class}, Void.TYPE);
            return;
        }
        GoodsBinder goods = new GoodsBinder() {
            @Override
            public void a() {
                // cuid is final so the anonymous class can capture it, and this write goes to the
                // outer proxy's volatile field.
                currentUid = cuid;
            }
        };
        goods.b(open);
        goods.a(callback);
        a(goods);
    }
}

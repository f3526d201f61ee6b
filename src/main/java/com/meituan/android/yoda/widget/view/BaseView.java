/*
 * Implements the PageInfo contract on an Android View by forwarding every getter and setter to a
 * private SimplePageInfo that the constructor creates. Each constructor and method has the same
 * two-way shape. PatchProxy.isSupport is called with the shared static quickRedirect, the
 * arguments, a per-member id string and the parameter and return types. If it answers true,
 * PatchProxy.accessDispatch produces the result and the ordinary body is skipped. Otherwise the
 * body runs, which for the accessors is one call on the delegate, so the view itself stores no
 * page data.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.android.yoda.model.pageinfo.PageInfo;
import com.meituan.android.yoda.model.pageinfo.SimplePageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * View that delegates its page info to a {@link SimplePageInfo}; every member first
 * gives a loaded hot patch the chance to take over.
 */
public class BaseView extends View implements PageInfo {
    /**
     * Delegate holding the page data. It is set only in the non-dispatched branch of a
     * constructor, and the ordinary branch of every accessor dereferences it, so those branches
     * rely on a constructor having taken that branch.
     */
    private SimplePageInfo pageInfo;
    /**
     * Static, so one value is shared by every BaseView instance and handed to each isSupport and
     * accessDispatch call below.
     */
    public static ChangeQuickRedirect quickRedirect;

    public BaseView(Context context) {
        // Java requires the View superclass constructor to run first, so the view is initialised
        // whether or not the patch path is taken.
        super(context);
        // The id string, argument array and Class array here must be identical in both calls. The
        // Class array must list the constructor's parameter types in order, and Void.TYPE marks
        // that no value is expected back.
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "8541eea6f4086c1ae73f8d481ee671fc", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "8541eea6f4086c1ae73f8d481ee671fc", new Class[]{Context.class}, Void.TYPE);
        } else {
            this.pageInfo = new SimplePageInfo();
        }
    }

    public BaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "44d0f7171d4db502623985b47dec4adb", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "44d0f7171d4db502623985b47dec4adb", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            this.pageInfo = new SimplePageInfo();
        }
    }

    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The int argument is boxed into an Integer so it fits the Object array, while
        // Integer.TYPE in the Class array records that the parameter itself is the primitive int.
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "8ff5d1e0caf3fb25425becadee3e8492", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "8ff5d1e0caf3fb25425becadee3e8492", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            this.pageInfo = new SimplePageInfo();
        }
    }

    /**
     * The four-argument View constructor it calls exists only from API level 21, so this overload
     * must not be used on older platforms.
     */
    @RequiresApi(api = 21)
    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, quickRedirect, false, "9622e3f4c8c4b89cfe5aa4b8814bb590", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, quickRedirect, false, "9622e3f4c8c4b89cfe5aa4b8814bb590", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            this.pageInfo = new SimplePageInfo();
        }
    }

    @Override
    public PageInfo setBid(String bid) {
        // The setter returns whatever the delegate's setBid returns, which need not be this view,
        // so chained calls continue on that returned object.
        return PatchProxy.isSupport(new Object[]{bid}, this, quickRedirect, false, "e84a70fc22c92e65bb84793bf5aaed65", 4611686018427387904L, new Class[]{String.class}, PageInfo.class) ? (PageInfo) PatchProxy.accessDispatch(new Object[]{bid}, this, quickRedirect, false, "e84a70fc22c92e65bb84793bf5aaed65", new Class[]{String.class}, PageInfo.class) : this.pageInfo.setBid(bid);
    }

    @Override
    public String getBid() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "ef6897753e46eaea653b09b48f210aae", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "ef6897753e46eaea653b09b48f210aae", new Class[0], String.class) : this.pageInfo.getBid();
    }

    @Override
    public PageInfo setConfirmType(int type) {
        return PatchProxy.isSupport(new Object[]{new Integer(type)}, this, quickRedirect, false, "38e0503954fc5ec32faa4210d43d7162", 4611686018427387904L, new Class[]{Integer.TYPE}, PageInfo.class) ? (PageInfo) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, quickRedirect, false, "38e0503954fc5ec32faa4210d43d7162", new Class[]{Integer.TYPE}, PageInfo.class) : this.pageInfo.setConfirmType(type);
    }

    @Override
    public int getConfirmType() {
        // A dispatched result arrives as Object and is cast to Integer, then unboxed. A null
        // result from the patch would throw a NullPointerException at intValue().
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "a0bc03f8fd8590c6f75c8b920f72d601", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "a0bc03f8fd8590c6f75c8b920f72d601", new Class[0], Integer.TYPE)).intValue() : this.pageInfo.getConfirmType();
    }

    @Override
    public PageInfo setRequestCode(String requestCode) {
        return PatchProxy.isSupport(new Object[]{requestCode}, this, quickRedirect, false, "f660e27e0fc28a27d9e9352f89228124", 4611686018427387904L, new Class[]{String.class}, PageInfo.class) ? (PageInfo) PatchProxy.accessDispatch(new Object[]{requestCode}, this, quickRedirect, false, "f660e27e0fc28a27d9e9352f89228124", new Class[]{String.class}, PageInfo.class) : this.pageInfo.setRequestCode(requestCode);
    }

    @Override
    public String getRequestCode() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "4b068c52d942644b1170c555b7f4f543", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "4b068c52d942644b1170c555b7f4f543", new Class[0], String.class) : this.pageInfo.getRequestCode();
    }

    @Override
    public long getPageDuration() {
        // Same unboxing rule as getConfirmType, using Long and longValue() for the long return
        // type declared as Long.TYPE.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "7c3302c9712b0bf0a97d7613261daf1c", 4611686018427387904L, new Class[0], Long.TYPE) ? ((Long) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "7c3302c9712b0bf0a97d7613261daf1c", new Class[0], Long.TYPE)).longValue() : this.pageInfo.getPageDuration();
    }

    @Override
    public PageInfo setAction(String action) {
        return PatchProxy.isSupport(new Object[]{action}, this, quickRedirect, false, "e395d459dac992e68a3e311102041018", 4611686018427387904L, new Class[]{String.class}, PageInfo.class) ? (PageInfo) PatchProxy.accessDispatch(new Object[]{action}, this, quickRedirect, false, "e395d459dac992e68a3e311102041018", new Class[]{String.class}, PageInfo.class) : this.pageInfo.setAction(action);
    }

    @Override
    public String getAction() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "88703da1efaca104ca290065b9eec0fd", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "88703da1efaca104ca290065b9eec0fd", new Class[0], String.class) : this.pageInfo.getAction();
    }

    @Override
    public PageInfo setPageCid(String cid) {
        // Like the other setters, a new cid is stored only in the delegate, and getPageCid reads
        // it back from there.
        return PatchProxy.isSupport(new Object[]{cid}, this, quickRedirect, false, "28a12f2beb8a6a261a13f754a12657de", 4611686018427387904L, new Class[]{String.class}, PageInfo.class) ? (PageInfo) PatchProxy.accessDispatch(new Object[]{cid}, this, quickRedirect, false, "28a12f2beb8a6a261a13f754a12657de", new Class[]{String.class}, PageInfo.class) : this.pageInfo.setPageCid(cid);
    }

    @Override
    public String getPageCid() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "dda43403eca39e35751e6c5f677495d3", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "dda43403eca39e35751e6c5f677495d3", new Class[0], String.class) : this.pageInfo.getPageCid();
    }

    @Override
    public PageInfo setPageInfoKey(String pageInfoKey) {
        // To add a member, copy this shape with its own id string; each member here uses a
        // different one. The String.class entry must match the parameter and PageInfo.class the
        // return type.
        return PatchProxy.isSupport(new Object[]{pageInfoKey}, this, quickRedirect, false, "335f6c643cb88e12aa5ec336958d9613", 4611686018427387904L, new Class[]{String.class}, PageInfo.class) ? (PageInfo) PatchProxy.accessDispatch(new Object[]{pageInfoKey}, this, quickRedirect, false, "335f6c643cb88e12aa5ec336958d9613", new Class[]{String.class}, PageInfo.class) : this.pageInfo.setPageInfoKey(pageInfoKey);
    }

    @Override
    public String getPageInfoKey() {
        // Returns the key last stored through setPageInfoKey on the delegate, unless the patch
        // path answers instead.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "0eeb11d4becb31523f249a76a6fe6b2e", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "0eeb11d4becb31523f249a76a6fe6b2e", new Class[0], String.class) : this.pageInfo.getPageInfoKey();
    }
}

/*
 * Supplies the monitoring base class with an id for this device. It first uses OneIdHandler's
 * local one id and, when that is empty, a "dpid" string from the app's package-named private
 * shared preferences. It returns an empty string rather than null. The constructor prepares the
 * context and preferences that getUnionid reads later.
 */
package com.meituan.android.common.unionid.oneid.cat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dianping.monitor.impl.MonitorServiceBase;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CatMonitorService extends MonitorServiceBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    private String mUnionId;
    private SharedPreferences prefs;

    public CatMonitorService(Context context, int i) {
        super(context, i);
        // When PatchProxy reports a redirect for this constructor, the call goes to accessDispatch
        // and the field setup below does not run.
        if (PatchProxy.isSupport(new Object[]{context, new Integer(i)}, this, changeQuickRedirect, false, "2bf95ddbb74f3c4f53daaa861fa0fcd0", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(i)}, this, changeQuickRedirect, false, "2bf95ddbb74f3c4f53daaa861fa0fcd0", new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.mUnionId = "";
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        this.mContext = context;
    }

    @Override
    public String getUnionid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bd62808a78b977504e9c2049c8ea041a", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bd62808a78b977504e9c2049c8ea041a", new Class[0], String.class);
        }
        // The one id is cached in mUnionId once it is non-empty, so OneIdHandler is asked again
        // only while the id is still empty. The preferences fallback is not cached and is read
        // again on each call.
        if (TextUtils.isEmpty(this.mUnionId)) {
            this.mUnionId = OneIdHandler.getInstance(this.mContext).getLocalOneId();
        }
        String unionId = this.mUnionId;
        if (TextUtils.isEmpty(unionId)) {
            unionId = this.prefs.getString("dpid", null);
        }
        return unionId == null ? "" : unionId;
    }
}

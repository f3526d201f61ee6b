/*
 * Opens the store list by starting ShellActivity through its IntentBuilder with the
 * activity_poi_list layout passed as key_content_view_id. The incoming URI is never read, so query
 * parameters on this route have no effect.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.ui.ShellActivity;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class StoreListAction extends JumpAction {

    public static ChangeQuickRedirect changeQuickRedirect;

    public StoreListAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "17a9ae50e345d13911dcd7d57fd40274", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "17a9ae50e345d13911dcd7d57fd40274", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(Context context, Uri uri) {
        // If a Robust patch is installed for this method, the call goes to the patch and the
        // original body is skipped.
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "71af27cba679ba8c20a310f09874a6bb", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "71af27cba679ba8c20a310f09874a6bb", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        // The layout id passed under key_content_view_id is the only thing here that selects which
        // screen ShellActivity shows.
        new ShellActivity.IntentBuilder()
                .withInt("key_content_view_id", R.layout.activity_poi_list)
                .start(context);
    }
}

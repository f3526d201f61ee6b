/*
 * Opens the add-on goods list for one promotion named by a router link's query, or does nothing
 * when the id is unusable. The promotion_id must be a non-empty digit string. The title and source
 * come from the query, and the link path selects one of two scene strings.
 */
package com.meituan.retail.c.android.trade.function.router.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.c.android.category.addon.AddOnGoodsListActivity;
import com.meituan.retail.c.android.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AddOnGoodsListAction extends JumpAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AddOnGoodsListAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "894d86fc8c1a9b5842a20666ff4708de", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "894d86fc8c1a9b5842a20666ff4708de", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(Context context, Uri uri) {
        // The return matters because this method has no else branch, so without it the body below
        // would also run after a patch handled the call.
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "e6bfdc0367165b49b1d725d01459dd69", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "e6bfdc0367165b49b1d725d01459dd69", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        String queryParameter = uri.getQueryParameter("promotion_id");
        // Only plain digit strings pass, so "123" opens the list while a missing id, "-5" or "12a"
        // are silently skipped.
        if (!TextUtils.isEmpty(queryParameter) && TextUtils.isDigitsOnly(queryParameter)) {
            // Read without a default, so the title is null when the link omits it, unlike source,
            // which falls back to "".
            String queryParameter2 = uri.getQueryParameter("promotion_title");
            String source = UriUtils.getQueryParameter(uri, "source", "");
            // A link path of "/full_add_on" gives scene "full_add_on". Any other path, such as
            // "/add_on", gives "add_on".
            AddOnGoodsListActivity.start(context, Long.parseLong(queryParameter), queryParameter2, "PROMOTIONADDON", TextUtils.equals(uri.getPath(), "/full_add_on") ? "full_add_on" : "add_on", source);
        }
    }
}

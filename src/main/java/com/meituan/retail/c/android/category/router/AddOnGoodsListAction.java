/*
 * Router action that opens the add-on goods list for one promotion. It reads promotion_id,
 * promotion_title and source from the URI, and picks a list type from the URI path. It opens
 * nothing unless the id is a usable number.
 */
package com.meituan.retail.c.android.category.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.c.android.category.addon.AddOnGoodsListActivity;
import com.meituan.retail.client.android.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AddOnGoodsListAction extends JumpAction {

    public static ChangeQuickRedirect changeQuickRedirect;

    public AddOnGoodsListAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "75a3d8de852866b780845db61533c272", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "75a3d8de852866b780845db61533c272", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(Context context, Uri uri) {
        // If PatchProxy reports a redirect for jump, accessDispatch handles the call and the
        // parsing below is skipped.
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "1097fccf70a8f53df1e0c1b965942d10", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "1097fccf70a8f53df1e0c1b965942d10", new Class[]{Context.class, Uri.class}, Void.TYPE);
        } else {
            String promotionId = uri.getQueryParameter("promotion_id");
            // Only a non-empty, all-digit promotion_id continues, and a missing id (null) or text
            // such as "12a" makes jump do nothing. The digit check stops Long.parseLong from
            // throwing on letters.
            if (!TextUtils.isEmpty(promotionId) && TextUtils.isDigitsOnly(promotionId)) {
                // Uri.getQueryParameter returns null when the key is absent, so the title passed
                // on may be null.
                String promotionTitle = uri.getQueryParameter("promotion_title");
                String source = UriUtils.getQueryParameter(uri, "source", "");
                String path = uri.getPath();
                String type = "add_on";
                // A path of exactly /full_add_on selects full_add_on; any other path, such as
                // /add_on, keeps add_on. For example, /full_add_on?promotion_id=42 starts the
                // activity with id 42L and type full_add_on.
                if (TextUtils.equals(path, "/full_add_on")) {
                    type = "full_add_on";
                }
                AddOnGoodsListActivity.start(context, Long.parseLong(promotionId), promotionTitle, "PROMOTIONADDON", type, source);
            }
        }
    }
}

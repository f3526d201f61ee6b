/*
 * Adds a link entry to the input panel: a click opens LinkActivity, and the rich card it returns
 * in onActivityResult is turned into a link message and sent through IMUIManager. The click and
 * the result handler share request code 0, and the handler acts only on that code with RESULT_OK
 * (-1). Each method except getPluginIcon first asks PatchProxy whether a hot patch is installed
 * and runs the patch in place of its own body. The constructors ask only after the chained
 * constructor has run.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.im.message.bean.LinkMessage;
import com.sankuai.xm.imui.IMUIManager;
import com.sankuai.xm.imui.ResourceIds;
import com.sankuai.xm.imui.common.activity.LinkActivity;
import com.sankuai.xm.imui.common.util.MessageUtils;

public class LinkPlugin extends BasePlugin {
    /**
     * Static hook that PatchProxy consults on each call; when it holds no patch, the normal code
     * path runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public LinkPlugin(Context context) {
        // Delegates with a null AttributeSet, so instances created in code still end up in the
        // three-argument constructor.
        this(context, null);
        // This check runs after the chained constructor has finished, so a patch here can only add
        // work to construction, not replace it.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "9572d2b63e9d3c5aa3aa4b85399aab30", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "9572d2b63e9d3c5aa3aa4b85399aab30", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public LinkPlugin(Context context, AttributeSet attributeSet) {
        // A default style attribute of 0 means no theme style is looked up beyond the given
        // attribute set.
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "f3c3546aa3d555e2e4f7d1fc439eaba1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "f3c3546aa3d555e2e4f7d1fc439eaba1", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public LinkPlugin(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "310c81f4f4aa4f9c93bb6563010ce4d9", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "310c81f4f4aa4f9c93bb6563010ce4d9", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    @Override // com.sankuai.xm.imui.common.panel.plugin.BasePlugin
    public void onPluginClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3a3738279b5d5c6de0bc28474d933d50", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3a3738279b5d5c6de0bc28474d933d50", new Class[0], Void.TYPE);
        } else {
            // Request code 0 must match the value onActivityResult checks for; changing one
            // without the other stops results from being handled.
            startActivityForResult(new Intent(getContext(), LinkActivity.class), 0);
        }
    }

    @Override // com.sankuai.xm.imui.common.panel.plugin.BasePlugin
    public String getPluginName() {
        // Without a patch, the label is the xm_sdk_app_plugin_link string, resolved from resources
        // on each call.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "33667b278b3552927b7ddbcf9f53b43a", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "33667b278b3552927b7ddbcf9f53b43a", new Class[0], String.class) : getResources().getString(ResourceIds.string.xm_sdk_app_plugin_link);
    }

    @Override // com.sankuai.xm.imui.common.panel.plugin.BasePlugin
    public int getPluginIcon() {
        // This override has no patch check, so a hot patch cannot change the icon.
        return ResourceIds.drawable.xm_sdk_plugin_link_selector;
    }

    @Override // com.sankuai.xm.imui.common.panel.plugin.BasePlugin
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, "ad419151f1becb6196122f1af599467d", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, "ad419151f1becb6196122f1af599467d", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else if (requestCode != 0 || resultCode != -1) {
        } else {
            // Reached only for request code 0 with RESULT_OK (-1); any other code or result, such
            // as a cancel, falls into the empty branch above and sends nothing.
            Bundle extras = intent.getExtras();
            // A missing extras bundle and a bundle without the "richcard" key both end the call
            // quietly, with no message sent.
            if (extras == null || !extras.containsKey("richcard")) {
                return;
            }
            // The cast expects a LinkActivity.RichCard under the key; the key can still map to
            // null, which is checked next.
            LinkActivity.RichCard richCard = (LinkActivity.RichCard) extras.getParcelable("richcard");
            if (richCard == null) {
                return;
            }
            // The card's url, title, image url and detail are passed in that order as
            // createLinkMessage's arguments.
            LinkMessage message = MessageUtils.createLinkMessage(richCard.getUrl(), richCard.getTitle(), richCard.getImageUrl(), richCard.getDetail());
            // The built message goes to the IMUIManager singleton, and the plugin keeps no
            // reference to it afterwards.
            IMUIManager.getInstance().sendMessage(message, false);
        }
    }
}

/*
 * Adds a location entry to the input panel: a click opens LocationPicker, and the place that comes
 * back in onActivityResult is turned into a location message and sent through IMUIManager. The
 * result path needs request code 0, RESULT_OK (-1) and a non-null intent with extras. Latitude,
 * longitude, name and image url are each read only when their key is present, and defaults are
 * used otherwise. As in LinkPlugin, each method except getPluginIcon consults PatchProxy first and
 * runs an installed hot patch in place of its body, while the constructors consult it only after
 * chaining.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.im.message.bean.LocationMessage;
import com.sankuai.xm.imui.IMUIManager;
import com.sankuai.xm.imui.ResourceIds;
import com.sankuai.xm.imui.common.util.MessageUtils;
import com.sankuai.xm.integration.location.LocationPicker;

public class LocationPlugin extends BasePlugin {
    /**
     * Static hook that PatchProxy consults on each call; when it holds no patch, the normal code
     * path runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public LocationPlugin(Context context) {
        // Delegates with a null AttributeSet, so instances created in code still end up in the
        // three-argument constructor.
        this(context, null);
        // This check runs after the chained constructor has finished, so a patch here can only add
        // work to construction, not replace it.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "ed140e5f5d79ee43c4faa77c67f182de", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "ed140e5f5d79ee43c4faa77c67f182de", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public LocationPlugin(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "afc09106217586070c628c7150a9ff4c", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "afc09106217586070c628c7150a9ff4c", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public LocationPlugin(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "8e9983e6713be9e166075dd8a81952d8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "8e9983e6713be9e166075dd8a81952d8", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    @Override // com.sankuai.xm.imui.common.panel.plugin.BasePlugin
    public String getPluginName() {
        // Without a patch, the label is the xm_sdk_app_plugin_location string, resolved from
        // resources on each call.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "034ab63a72b07cf90c9a091ccfc06bee", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "034ab63a72b07cf90c9a091ccfc06bee", new Class[0], String.class) : getResources().getString(ResourceIds.string.xm_sdk_app_plugin_location);
    }

    @Override // com.sankuai.xm.imui.common.panel.plugin.BasePlugin
    public int getPluginIcon() {
        // This override has no patch check, so a hot patch cannot change the icon.
        return ResourceIds.drawable.xm_sdk_plugin_location_selector;
    }

    @Override // com.sankuai.xm.imui.common.panel.plugin.BasePlugin
    public void onPluginClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "34a855546112c0dc85f1361a5f9eeab4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "34a855546112c0dc85f1361a5f9eeab4", new Class[0], Void.TYPE);
        } else {
            // No request code is given here, while onActivityResult below acts only on request
            // code 0.
            LocationPicker.from(getContext()).setPickMode(true).launch();
        }
    }

    @Override // com.sankuai.xm.imui.common.panel.plugin.BasePlugin
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, "1d220fbd3b82551d397190ab60c7997c", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, "1d220fbd3b82551d397190ab60c7997c", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else if (requestCode == 0 && resultCode == -1 && intent != null) {
            // Reached only for request code 0, RESULT_OK (-1) and a non-null intent; a result
            // without an extras bundle sends nothing.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Both coordinates default to 0.0 when their key is absent, so a missing key gives
                // a point on the equator or the prime meridian rather than an error.
                double longitude = 0.0d;
                double latitude = extras.containsKey("latitude") ? extras.getDouble("latitude") : 0.0d;
                if (extras.containsKey("longitude")) {
                    longitude = extras.getDouble("longitude");
                }
                // A missing name or imgUrl becomes an empty string. For example, extras holding
                // only latitude 31.2 produce a message at (31.2, 0.0) with an empty name and an
                // empty image url.
                LocationMessage message = MessageUtils.createLocationMessage(latitude, longitude, extras.containsKey("name") ? extras.getString("name") : "", extras.containsKey("imgUrl") ? extras.getString("imgUrl") : "");
                // The message is sent whenever an extras bundle exists, even if none of the four
                // keys are present; in that case it carries (0.0, 0.0) and two empty strings.
                IMUIManager.getInstance().sendMessage(message, false);
            }
        }
    }
}

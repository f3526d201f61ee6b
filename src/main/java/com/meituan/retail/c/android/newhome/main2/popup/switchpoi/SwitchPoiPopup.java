/*
 * Reads the outside-link bundle from the main page's intent, finds the link's target intent and
 * its URI, and parses the store ids in it with ExternalJumpIntercept. If the first id differs from
 * PoiManager's current store, a dialog asks the user; its OK button calls PoiManager.switchPoi
 * with that id and the source "external_jump".
 */
package com.meituan.retail.c.android.newhome.main2.popup.switchpoi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.ExternalPOIInfos;
import com.meituan.retail.v.android.R;

import java.util.List;

/**
 * The store switch offered when the main page is opened by an outside link (ExternalJumpIntercept's
 * "transfer_iretail" bundle) that names a store other than the app's: the user may switch to it.
 */
public final class SwitchPoiPopup {

    private SwitchPoiPopup() {
    }

    public static void showIfNeeded(Activity activity, Intent intent) {
        Bundle transfer = intent == null ? null : intent.getBundleExtra("transfer_iretail");
        if (transfer == null || activity.isFinishing()) {
            return;
        }
        // The link intent is read from the bundle first; only when it is absent does the switch
        // data's own intent take its place.
        Intent target = transfer.getParcelable("KEY_TRANSFER_IRETAIL_INTENT");
        if (target == null) {
            ExternalPOIInfos switchData = transfer.getParcelable("extra_switch_data");
            target = switchData == null ? null : switchData.getIntent();
        }
        Uri data = target == null ? null : target.getData();
        List<Long> poiIds = data == null ? null : ExternalJumpIntercept.parsePoiIds(data.toString());
        // Only the first parsed id counts: with ids [12, 34] and current store 12 nothing shows,
        // while current store 34 offers 12.
        if (poiIds == null || poiIds.isEmpty() || poiIds.get(0) == PoiManager.getInstance().getPoiId()) {
            return;
        }
        final long poiId = poiIds.get(0);
        // The cancel button has no listener, so it only closes the dialog and the store stays as
        // it is.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.maicai_home_switch_poi_message)
                .setPositiveButton(R.string.maicai_home_switch_poi_ok,
                        (dialog, which) -> PoiManager.getInstance().switchPoi(poiId, "external_jump"))
                .setNegativeButton(R.string.maicai_home_switch_poi_cancel, null)
                .show();
    }
}

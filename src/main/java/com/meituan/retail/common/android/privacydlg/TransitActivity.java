/*
 * Invisible hop that opens either the intent carried in "_originRealIntent" or the app's main
 * intent, then closes itself with no transition. The carried intent is used only if it resolves to
 * an activity in this app's own package. It is then pinned to that component and stripped of URI
 * permission-grant flags. Anything else, including a missing extra, falls back to
 * ExternalJumpIntercept.createMainIntent.
 */
package com.meituan.retail.common.android.privacydlg;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TransitActivity extends AppCompatActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, 5877471)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, 5877471);
            return;
        }
        super.onCreate(savedInstanceState);

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 8199701)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 8199701);
        } else {
            Intent originRealIntent = ownPackageIntent(getIntent().getParcelableExtra("_originRealIntent"));
            NavigationUtils.startIntentSafely(this, originRealIntent == null ?
                    ExternalJumpIntercept.createMainIntent(TransitActivity.this) : originRealIntent);
            // finish follows the start request at once, so this screen does not stay behind the
            // opened activity.
            finish();
            overridePendingTransition(R.anim.maicai_home_pop_no_anim, R.anim.maicai_home_pop_no_anim);
        }
    }

    private Intent ownPackageIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.resolveActivity(getPackageManager());
        // Example: an intent that resolves to another app's activity, or to no activity, yields
        // null, and the main screen opens instead.
        if (component == null || !getPackageName().equals(component.getPackageName())) {
            return null;
        }
        // Pinning the resolved component makes the start go to the same activity that was checked,
        // even if other apps declare matching filters.
        intent.setComponent(component);
        // With these flags removed, this start grants the target no URI read, write, persistable
        // or prefix permissions.
        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        return intent;
    }
}

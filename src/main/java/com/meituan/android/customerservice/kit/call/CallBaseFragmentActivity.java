/*
 * Base activity for call screens; it ties a SensorScreenManager to the lifecycle and asks for
 * microphone permission. Each onStart checks the permission through the privacy guard. While the
 * permission is missing, a tip is shown and a request is made: a grant dismisses the tip, and a
 * denial is passed to PermissionDeniedHelper. The helper is created in onCreate, paused and
 * resumed with the activity, and released in onDestroy, which also dismisses the tip.
 */
package com.meituan.android.customerservice.kit.call;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.customerservice.kit.utils.PermissionDeniedHelper;
import com.meituan.android.customerservice.kit.utils.SensorScreenManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.ResultCallback;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public class CallBaseFragmentActivity extends FragmentActivity {
    public static final int DEFAULT_CODE = 0;
    public SensorScreenManager floatingHelper;
    public SnackbarBuilder noPermissionTip;

    public final void dismissTip() {
        if (this.noPermissionTip != null) {
            this.noPermissionTip.dismissNow();
        }
    }

    @Override
    public final Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.floatingHelper = new SensorScreenManager(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The helper exists from onCreate onward, so it is always set by the time this runs.
        this.floatingHelper.release();
        dismissTip();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.floatingHelper.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.floatingHelper.resume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A positive result counts as granted. In that case any tip left from an earlier start is
        // dismissed and nothing is requested.
        if (Privacy.createPermissionGuard().checkPermission(this, "Microphone", "PRIVACY_TOKEN_PLACEHOLDER") > 0) {
            dismissTip();
            return;
        }
        // The tip is built once and reused on later starts.
        if (this.noPermissionTip == null) {
            this.noPermissionTip = new SnackbarBuilder(this, getString(R.string.cs_voip_call_no_permission_tip), -2);
        }
        this.noPermissionTip.show();
        Privacy.createPermissionGuard().requestPermission(this, "Microphone", "PRIVACY_TOKEN_PLACEHOLDER", new ResultCallback() {
            @Override
            public final void onResult(String permissionName, int result) {
                // Uses the same convention as the check: a positive result means granted.
                if (result > 0) {
                    CallBaseFragmentActivity.this.dismissTip();
                } else {
                    PermissionDeniedHelper.onDenied(CallBaseFragmentActivity.this);
                }
            }
        });
    }
}

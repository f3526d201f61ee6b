package com.meituan.android.privacy.impl.permission;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;
import com.meituan.android.privacy.interfaces.def.permission.PermissionRequest2;

/**
 * Base of the permission-guard dialog screens: while the system asks for the permission named by
 * the intent's "permission" extra, the guard's description of it shows over a mask. The dialog and
 * its mask stay INVISIBLE until their show animations start (DialogViewShowListener,
 * ViewShowOnAnimStartListener). The result status (2 granted, -7 denied with a rationale to show,
 * -4 denied) goes to the screen's listener through its result task, posted after the screen closes.
 */
public abstract class PermissionGuardDialogBaseAct extends Activity {

    public static final String EXTRA_PERMISSION = "permission";

    public View dialogView;
    public View maskView;
    public PermissionRequest2 request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_PERMISSION);
        PermissionGuard guard = PermissionGuard.InstanceHolder.instance;
        guard.getContext(this);
        AbstractPermission permission = guard.getPermission(name);
        if (permission == null) {
            finish();
            return;
        }
        request = new PermissionRequest2(getClass().getSimpleName(), name, null, null);
        FrameLayout root = new FrameLayout(this);
        maskView = new View(this);
        maskView.setBackgroundColor(0x99000000);
        maskView.setVisibility(View.INVISIBLE);
        root.addView(maskView, new FrameLayout.LayoutParams(-1, -1));
        TextView dialog = new TextView(this);
        dialog.setText(permission.getDescription());
        dialog.setTextColor(Color.BLACK);
        dialog.setBackgroundColor(Color.WHITE);
        dialog.setVisibility(View.INVISIBLE);
        dialogView = dialog;
        root.addView(dialog, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        setContentView(root);
        Animation maskAnim = new AlphaAnimation(0f, 1f);
        maskAnim.setAnimationListener(new ViewShowOnAnimStartListener(this));
        maskView.startAnimation(maskAnim);
        Animation dialogAnim = new AlphaAnimation(0f, 1f);
        dialogAnim.setAnimationListener(new DialogViewShowListener(this));
        dialogView.startAnimation(dialogAnim);
        requestPermissions(permission.getPermissions(), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGuard guard = PermissionGuard.InstanceHolder.instance;
        AbstractPermission permission = guard.getPermission(request.getPermission());
        int status = permission.onRequestResult(permissions, grantResults, guard) ? 2
                : (permission.shouldShowRationale() ? -7 : -4);
        guard.mMainHandler.post(newResultTask(status));
        finish();
    }

    /** The task that hands the status to this screen's listener. */
    protected abstract Runnable newResultTask(int status);
}

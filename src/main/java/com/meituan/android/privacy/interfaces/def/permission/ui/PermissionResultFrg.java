/*
 * requestPermission either answers -8 at once or adds a fragment with no view. onCreate then asks
 * the handler to show the system request, and onRequestPermissionsResult turns the outcome into a
 * status and reports it with the elapsed milliseconds. The fragment then removes itself. type and
 * handler are set only by requestPermission, so an instance that the system re-creates has
 * neither.
 */
package com.meituan.android.privacy.interfaces.def.permission.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.ResultCallback;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;
import com.meituan.android.privacy.interfaces.def.permission.PermissionRequestHandler;

/**
 * A view-less fragment that asks the system for the permissions of one request and hands the
 * answer back to the request handler: 2 when all were granted, -7 when a rationale should be
 * shown, otherwise -4; then it removes itself. state turns 1 once the answer is in.
 */
public final class PermissionResultFrg extends Fragment {
    private static final String TAG = "privacy_permission_result";

    public volatile int state;
    private String type;
    private PermissionRequestHandler handler;
    private long startTime;
    private final PermissionResultHandler resultHandler = new PermissionResultHandler(this);

    public static void requestPermission(@NonNull Activity activity, String sceneId, String type,
                                         ResultCallback callback, @NonNull PermissionRequestHandler handler) {
        AbstractPermission permission = PermissionGuard.InstanceHolder.instance.getPermission(type);
        // An unknown type or a finishing activity is answered with -8 and elapsed time -1, and no
        // fragment is added.
        if (permission == null || activity.isFinishing()) {
            handler.handleActivityResult(activity, -8, -1);
            return;
        }
        PermissionResultFrg fragment = new PermissionResultFrg();
        fragment.type = type;
        fragment.handler = handler;
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, where a plain commit would throw.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handler == null) {
            // Re-created by the system without its request: nothing to ask.
            remove();
            return;
        }
        // The clock starts just before the request, so the reported duration includes the time the
        // user spends on the system dialog.
        startTime = SystemClock.elapsedRealtime();
        AbstractPermission permission = PermissionGuard.InstanceHolder.instance.getPermission(type);
        // requestPermission already refused an unknown type, so the permission looked up again
        // here is expected to exist.
        handler.requestPermissionsFromFragment(this, permission.getPermissions());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (handler == null) {
            return;
        }
        PermissionGuard guard = PermissionGuard.InstanceHolder.instance;
        AbstractPermission permission = guard.getPermission(type);
        int status;
        // onRequestResult judges the whole set of results; guard listeners are notified only on
        // success, never for -7 or -4.
        if (permission.onRequestResult(permissions, grantResults, guard)) {
            status = 2;
            guard.notifyGranted(type, status);
        } else {
            status = permission.shouldShowRationale() ? -7 : -4;
        }
        // Message 0 goes to this fragment's own resultHandler before the request handler hears the
        // outcome.
        resultHandler.sendEmptyMessage(0);
        handler.handleFragmentResult(this, requestCode, permissions, grantResults);
        // The elapsed time since onCreate is narrowed to int milliseconds; for example, 3200 ms
        // spent on the dialog is reported as 3200.
        handler.handleActivityResult(getActivity(), status, (int) (SystemClock.elapsedRealtime() - startTime));
        remove();
    }

    private void remove() {
        // getFragmentManager is null once the fragment is detached, and then there is nothing to
        // remove from.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

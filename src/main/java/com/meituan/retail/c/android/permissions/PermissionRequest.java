package com.meituan.retail.c.android.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks for one runtime permission from an activity. A permission already held answers at once;
 * otherwise a view-less fragment asks the system and answers when the user has chosen.
 */
public class PermissionRequest {

    public interface ResultCallback {
        void onResult(PermissionResult result);
    }

    private final Activity activity;
    private String permission;
    private int requestCode = 1;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permission(String permission) {
        this.permission = permission;
        return this;
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void request(final ResultCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(new PermissionResult(permission, true));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.requestCode = requestCode;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "retail_permission_request")
                .commitAllowingStateLoss();
    }

    /** The answer for the permission, once, as an Observable. */
    public Observable<PermissionResult> request(final String permission) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<PermissionResult>() {
            @Override
            public void call(final Subscriber<? super PermissionResult> subscriber) {
                permission(permission).request(new ResultCallback() {
                    @Override
                    public void onResult(PermissionResult result) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /** Asks the system for the permission and removes itself with the answer. */
    public static class RequestFragment extends Fragment {
        String permission;
        int requestCode;
        ResultCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                remove();
                return;
            }
            requestPermissions(new String[]{permission}, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (code != requestCode || callback == null) {
                return;
            }
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            ResultCallback answer = callback;
            callback = null;
            remove();
            answer.onResult(new PermissionResult(permission, granted));
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}

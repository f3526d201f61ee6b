/*
 * Builder: set a permission or permissions and a requestCode, then call callback or request. ask
 * checks every permission; when all are held it answers at once with the first permission and
 * true. Otherwise it adds a view-less fragment carrying the permissions, code and callback. The
 * fragment asks the system in onCreate, then removes itself and answers once in
 * onRequestPermissionsResult. The Observable form does nothing until subscription, then emits one
 * result and completes.
 */
package com.meituan.retail.c.android.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Asks for runtime permissions from an activity (one, or several answered together). A permission already held answers at once;
 * otherwise a view-less fragment asks the system and answers when the user has chosen.
 */
public class PermissionRequest {

    public interface ResultCallback {
        void onResult(PermissionResult result);
    }

    private final Activity activity;
    /**
     * Used by request(ResultCallback), and by callback when permissions was not set.
     */
    private String permission;
    private String[] permissions;
    /**
     * Defaults to 1; the fragment ignores results carrying any other code.
     */
    private int requestCode = 1;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permission(String permission) {
        this.permission = permission;
        return this;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks for the permissions given; answers true when every one of them is granted. */
    public void callback(final Action1<Boolean> callback) {
        // permissions, when set, takes precedence over permission.
        ask(permissions != null ? permissions : new String[]{permission}, new ResultCallback() {
            @Override
            public void onResult(PermissionResult result) {
                callback.call(result.granted);
            }
        });
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void request(final ResultCallback callback) {
        ask(new String[]{permission}, callback);
    }

    private void ask(String[] permissions, final ResultCallback callback) {
        boolean held = true;
        for (String p : permissions) {
            // held stays true only if every permission is granted; a single missing one sends the
            // whole set to the fragment.
            held &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (held) {
            // The result names only the first permission, even when several were checked.
            callback.onResult(new PermissionResult(permissions[0], true));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.requestCode = requestCode;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, "retail_permission_request")
                .commitAllowingStateLoss();
    }

    /** The answer for the permissions (granted when every one is), once, as an Observable. */
    public Observable<PermissionResult> request(final String... permissions) {
        // Nothing is asked until subscription, and each subscription asks again.
        return Observable.unsafeCreate(new Observable.OnSubscribe<PermissionResult>() {
            @Override
            public void call(final Subscriber<? super PermissionResult> subscriber) {
                ask(permissions, new ResultCallback() {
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
        String[] permissions;
        int requestCode;
        ResultCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment the system recreates loses these plain fields, callback included, so it
            // removes itself instead of asking with no one to answer.
            if (callback == null) {
                remove();
                return;
            }
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Ignores other request codes, and any result after the first, because callback is
            // cleared below.
            if (code != requestCode || callback == null) {
                return;
            }
            // An empty grantResults, as for an interrupted request, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // Clearing the callback and removing the fragment before answering keeps a repeated
            // result from answering twice.
            ResultCallback answer = callback;
            callback = null;
            remove();
            answer.onResult(new PermissionResult(this.permissions[0], granted));
        }

        private void remove() {
            // getFragmentManager is null when the fragment is not attached; removal is then
            // skipped.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}

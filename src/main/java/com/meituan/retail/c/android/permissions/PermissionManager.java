package com.meituan.retail.c.android.permissions;

import android.app.Activity;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/** Asks for runtime permissions from an activity; the answer comes as an Observable. */
public class PermissionManager {
    private final Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public Request request(String permission) {
        return new Request(new PermissionRequest(activity).request(permission));
    }

    /** The answer for the permission, under the name the settings page asks with. */
    public Observable<PermissionResult> requestEach(String permission) {
        return request(permission);
    }

    /** The answer as an Observable, which can also be handed straight to a callback. */
    public static final class Request extends Observable<PermissionResult> {
        Request(Observable<PermissionResult> answer) {
            super(answer::unsafeSubscribe);
        }

        public Subscription withCallback(Action1<PermissionResult> callback) {
            return subscribe(callback);
        }
    }
}

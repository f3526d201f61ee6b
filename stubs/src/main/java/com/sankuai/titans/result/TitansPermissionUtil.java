// Small replacement for the titans web container's permission helper (the engine is not rebuilt here): it hands on to the app's permission guard, under the guard's permission names ("Contacts.read", "Microphone"...).
package com.sankuai.titans.result;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.ResultCallback;

public final class TitansPermissionUtil {

    private TitansPermissionUtil() {
    }

    /** Asks the user when the permission is not granted yet. */
    public static void requestPermission(Activity activity, String permission, String sceneToken,
                                         IRequestPermissionCallback callback) {
        Privacy.createPermissionGuard().requestPermission(activity, permission, sceneToken, answer(callback));
    }

    /** Checks without asking. */
    public static void checkSelfPermission(Context context, String permission, String sceneToken,
                                           IRequestPermissionCallback callback) {
        Privacy.createPermissionGuard().checkPermissionAsync(context, permission, sceneToken, answer(callback));
    }

    private static ResultCallback answer(final IRequestPermissionCallback callback) {
        return new ResultCallback() {
            @Override
            public void onResult(String permissionName, int result) {
                callback.onResult(result > 0, result);
            }
        };
    }
}

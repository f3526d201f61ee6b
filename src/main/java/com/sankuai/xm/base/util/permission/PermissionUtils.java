/*
 * Checks runtime permissions for the calling process and runs a request flow through a headless
 * fragment that is kept across activity recreation. requestPermissions finds or adds a
 * PermissionsFragment under fragmentTag, stores the caller's PermissionCallback on it, and asks it
 * to request whatever is missing. The fragment uses runWithPermissions to choose a path: if all
 * permissions are already held, onGranted fires. Otherwise it shows a rationale dialog or calls
 * the platform request directly, and the outcome returns through onPermissionsResult. Most methods
 * first offer the call to PatchProxy and run their own body only when it does not take the call.
 */
package com.sankuai.xm.base.util.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.util.DialogUtils;
import com.sankuai.xm.base.util.R;
import com.sankuai.xm.base.util.ToastUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class PermissionUtils {
    /**
     * Passed to PatchProxy by the guarded methods of the outer class; PatchProxy decides whether a
     * call is redirected.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * requestPermissions looks up and adds its fragment under this tag, so repeated requests in
     * one activity reuse one instance instead of adding another.
     */
    public static final String fragmentTag = "PermissionUtils.Fragment.Tag";

    public PermissionUtils() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d57bade948f3fa900723e78363ef8c90", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d57bade948f3fa900723e78363ef8c90", new Class[0], Void.TYPE);
        }
    }

    /**
     * Checks READ_PHONE_STATE through hasPermission; the four single-permission checks below use
     * the same form.
     */
    public static boolean hasPhoneStatePermission(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "26a0ec1369189764418600ba2344308d", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "26a0ec1369189764418600ba2344308d", new Class[]{Context.class}, Boolean.TYPE)).booleanValue() : hasPermission(context, "android.permission.READ_PHONE_STATE");
    }

    /**
     * Empty or null names are rejected with an exception before any lookup, so callers must pass a
     * real permission string.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean granted = true;
        if (PatchProxy.isSupport(new Object[]{context, permission}, null, changeQuickRedirect, true, "7eff9b615b761f5b7010dd8de94e0068", 4611686018427387904L, new Class[]{Context.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, permission}, null, changeQuickRedirect, true, "7eff9b615b761f5b7010dd8de94e0068", new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        if (TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("permission is null");
        }
        // checkPermission is asked about this process's own pid and uid. 0 (PERMISSION_GRANTED)
        // keeps the result true, and any other value, such as -1 for denied, makes it false.
        if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != 0) {
            granted = false;
        }
        return granted;
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "8404d1ce831d4e95aa98bc5c4cfb7dac", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "8404d1ce831d4e95aa98bc5c4cfb7dac", new Class[]{Context.class}, Boolean.TYPE)).booleanValue() : hasPermission(context, "android.permission.RECORD_AUDIO");
    }

    public static boolean hasCameraPermission(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "f733ea3a8f051c77115265f1c12232f8", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "f733ea3a8f051c77115265f1c12232f8", new Class[]{Context.class}, Boolean.TYPE)).booleanValue() : hasPermission(context, "android.permission.CAMERA");
    }

    public static boolean hasReadExternalStoragePermission(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "8b907e21914664e355ec9309a208108a", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "8b907e21914664e355ec9309a208108a", new Class[]{Context.class}, Boolean.TYPE)).booleanValue() : hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
    }

    public static boolean hasCallPhonePermission(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "01ccf7a1c13c535504d8885d865125f6", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "01ccf7a1c13c535504d8885d865125f6", new Class[]{Context.class}, Boolean.TYPE)).booleanValue() : hasPermission(context, "android.permission.CALL_PHONE");
    }

    /**
     * True only when grantResults is non-empty and every entry is 0. For example, {0, 0} gives
     * true, {0, -1} gives false, and both null and {} give false, so a request that returned no
     * results never counts as granted.
     */
    public static boolean verifyPermissionResults(int[] grantResults) {
        boolean allGranted = true;
        if (PatchProxy.isSupport(new Object[]{grantResults}, null, changeQuickRedirect, true, "d912c571eab1719fecf9a169181a45dc", 4611686018427387904L, new Class[]{int[].class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{grantResults}, null, changeQuickRedirect, true, "d912c571eab1719fecf9a169181a45dc", new Class[]{int[].class}, Boolean.TYPE)).booleanValue();
        }
        if (grantResults == null) {
            return false;
        }
        if (grantResults.length == 0) {
            return false;
        }
        for (int i : grantResults) {
            if (i != 0) {
                return false;
            }
        }
        return allGranted;
    }

    /**
     * Runs exactly one of the two tasks: runnable when all listed permissions are held, otherwise
     * deniedTask with the denied subset. A null or empty permissions array, or a null runnable or
     * deniedTask, makes the call return without running either task.
     */
    public static void runWithPermissions(Context context, String[] permissions, Runnable runnable, DeniedPermissionsTask deniedTask) {
        if (PatchProxy.isSupport(new Object[]{context, permissions, runnable, deniedTask}, null, changeQuickRedirect, true, "a94d4c6952314c8226e9ad2056eb5b3f", 4611686018427387904L, new Class[]{Context.class, String[].class, Runnable.class, DeniedPermissionsTask.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, permissions, runnable, deniedTask}, null, changeQuickRedirect, true, "a94d4c6952314c8226e9ad2056eb5b3f", new Class[]{Context.class, String[].class, Runnable.class, DeniedPermissionsTask.class}, Void.TYPE);
        } else if (permissions == null || permissions.length == 0 || runnable == null || deniedTask == null) {
        } else {
            // Before API 23, permissions are granted at install time, so the per-permission check
            // is skipped and runnable runs directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList deniedPermissions = new ArrayList();
                for (String permission : permissions) {
                    // Collects each permission that is not granted, in the caller's order. For
                    // example, {CAMERA, RECORD_AUDIO} with only CAMERA held yields [RECORD_AUDIO].
                    if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != 0) {
                        deniedPermissions.add(permission);
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    runnable.run();
                    return;
                } else {
                    // The list is set before run because the task reads it from its own field
                    // inside run.
                    deniedTask.setDeniedPermissions(deniedPermissions);
                    deniedTask.run();
                    return;
                }
            }
            runnable.run();
        }
    }

    /**
     * Entry point for activities: it attaches or reuses the headless fragment and starts the
     * request, and a null activity makes it a no-op. The outcome reaches permissionCallback as
     * onGranted when nothing is missing, or as onPermissionsResult after the dialog or system
     * prompt.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, String rationale, PermissionCallback permissionCallback) {
        PermissionsFragment permissionsFragment;
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(requestCode), permissions, rationale, permissionCallback}, null, changeQuickRedirect, true, "71a3aab0eb02bfd79e341437dfbd64ea", 4611686018427387904L, new Class[]{Activity.class, Integer.TYPE, String[].class, String.class, PermissionCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(requestCode), permissions, rationale, permissionCallback}, null, changeQuickRedirect, true, "71a3aab0eb02bfd79e341437dfbd64ea", new Class[]{Activity.class, Integer.TYPE, String[].class, String.class, PermissionCallback.class}, Void.TYPE);
        } else if (activity == null) {
        } else {
            FragmentManager fragmentManager = activity.getFragmentManager();
            Fragment findFragmentByTag = fragmentManager.findFragmentByTag(fragmentTag);
            if (findFragmentByTag != null) {
                permissionsFragment = (PermissionsFragment) findFragmentByTag;
            } else {
                permissionsFragment = new PermissionsFragment();
                // commitAllowingStateLoss lets the add proceed even after the activity has saved
                // its state. executePendingTransactions attaches the fragment at once, so it can
                // issue the request within this same call.
                fragmentManager.beginTransaction().add(permissionsFragment, fragmentTag).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            // Each call overwrites the callback, so only the latest caller's callback receives
            // later results from this shared fragment.
            permissionsFragment.callback = permissionCallback;
            permissionsFragment.requestMissingPermissions(activity, requestCode, permissions, rationale);
        }
    }

    /**
     * onGranted means all requested permissions were already held. onPermissionsResult carries the
     * system prompt's arrays, or an all-denied result built locally when the rationale dialog is
     * declined.
     */
    public interface PermissionCallback {
        void onGranted();

        void onPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Headless fragment that owns the request for its activity: it holds the callback and the
     * rationale dialog, issues the platform request, and receives its result.
     */
    public static class PermissionsFragment extends Fragment {
        public static ChangeQuickRedirect changeQuickRedirect;
        public PermissionCallback callback;
        /**
         * Holds the one rationale dialog that may be showing, so it can be dismissed when the
         * fragment's view is destroyed.
         */
        public AlertDialog rationaleDialog;

        public PermissionsFragment() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "afa9b0ba202441f0db1d197472b780e4", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "afa9b0ba202441f0db1d197472b780e4", new Class[0], Void.TYPE);
            }
        }

        /**
         * Static bridge that lets the anonymous task classes reach the private showDialog.
         */
        public static void showRationaleDialog(PermissionsFragment fragment, Context context, String message, DialogInterface.OnClickListener onClickListener) {
            fragment.showDialog(context, message, onClickListener);
        }

        @Override
        public void onCreate(Bundle bundle) {
            if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "db5253cea79810bcf04ea6afb51e8785", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "db5253cea79810bcf04ea6afb51e8785", new Class[]{Bundle.class}, Void.TYPE);
                return;
            }
            super.onCreate(bundle);
            // A retained instance survives configuration changes such as rotation. Its callback
            // field therefore still holds the callback when a result arrives after the activity is
            // recreated.
            setRetainInstance(true);
        }

        @Override
        public void onDestroyView() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9d3fe826cf85fce12436b6034fccabc5", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9d3fe826cf85fce12436b6034fccabc5", new Class[0], Void.TYPE);
                return;
            }
            // Dismisses any open rationale dialog so it does not outlive the window it was shown
            // in. Clearing the field makes the next showDialog build a new dialog.
            DialogUtils.dismiss(this.rationaleDialog);
            this.rationaleDialog = null;
            super.onDestroyView();
        }

        /**
         * Runs the missing-permission flow. If nothing is missing, the callback gets onGranted. If
         * the platform wants an explanation for any denied permission, the rationale dialog
         * decides whether to ask. Otherwise the system prompt is shown straight away.
         */
        @TargetApi(23)
        public void requestMissingPermissions(final Context context, final int requestCode, String[] permissions, final String rationale) {
            if (PatchProxy.isSupport(new Object[]{context, new Integer(requestCode), permissions, rationale}, this, changeQuickRedirect, false, "e95aaf43db6fb1741009f1648e5f184a", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE, String[].class, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, new Integer(requestCode), permissions, rationale}, this, changeQuickRedirect, false, "e95aaf43db6fb1741009f1648e5f184a", new Class[]{Context.class, Integer.TYPE, String[].class, String.class}, Void.TYPE);
                return;
            }
            // The caller's rationale gets a fixed string resource appended before it is shown in
            // the dialog.
            final String rationaleMessage = rationale + context.getString(R.string.xm_sdk_confirm_ok_if_need);
            PermissionUtils.runWithPermissions(context, permissions, new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "08d589fa212e99c95980df6914d4ef9d", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "08d589fa212e99c95980df6914d4ef9d", new Class[0], Void.TYPE);
                    } else if (PermissionsFragment.this.callback != null) {
                        PermissionsFragment.this.callback.onGranted();
                    }
                }
            }, new DeniedPermissionsTask() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    // Becomes 1 once any denied permission calls for a rationale; the dialog is
                    // shown only in that case.
                    int needsRationale = 0;
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3573020adc32ee8e69d4b4eab5f7f426", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3573020adc32ee8e69d4b4eab5f7f426", new Class[0], Void.TYPE);
                    } else if (this.deniedPermissions != null && !this.deniedPermissions.isEmpty()) {
                        Iterator it = this.deniedPermissions.iterator();
                        // Stops at the first denied permission for which
                        // shouldShowRequestPermissionRationale returns true. One such permission
                        // is enough to show the dialog for the whole denied set.
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (PermissionsFragment.this.shouldShowRequestPermissionRationale((String) it.next())) {
                                needsRationale = 1;
                                break;
                            }
                        }
                        if (needsRationale != 0) {
                            PermissionsFragment.showRationaleDialog(PermissionsFragment.this, context, rationaleMessage, new DialogInterface.OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(which)}, this, changeQuickRedirect, false, "783105e4a71ef0e757cb4c3a0f8a12fd", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(which)}, this, changeQuickRedirect, false, "783105e4a71ef0e757cb4c3a0f8a12fd", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                                        return;
                                    }
                                    // Copies the denied list into an array each time the dialog is
                                    // answered, because both the locally built result and the
                                    // platform request take String[].
                                    String[] deniedArray = new String[deniedPermissions.size()];
                                    deniedPermissions.toArray(deniedArray);
                                    // Cancel, and any cancel of the dialog that showDialog routes
                                    // here, reports every denied permission as -1 without asking
                                    // the system. For example, two denied permissions give
                                    // grantResults {-1, -1} with this fragment and the original
                                    // requestCode.
                                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        int[] grantResults = new int[deniedArray.length];
                                        Arrays.fill(grantResults, -1);
                                        if (PermissionsFragment.this.callback != null) {
                                            PermissionsFragment.this.callback.onPermissionsResult(PermissionsFragment.this, requestCode, deniedArray, grantResults);
                                        }
                                        return;
                                    }
                                    // When this fragment has a parent fragment, the request is
                                    // made on the parent, so the parent's
                                    // onRequestPermissionsResult receives the result instead of
                                    // this fragment's.
                                    if (PermissionsFragment.this.getParentFragment() != null) {
                                        PermissionsFragment.this.getParentFragment().requestPermissions(deniedArray, requestCode);
                                    } else {
                                        PermissionsFragment.this.requestPermissions(deniedArray, requestCode);
                                    }
                                }
                            });
                            return;
                        }
                        // No denied permission needs a rationale, so the system prompt is shown
                        // directly with the full denied set.
                        String[] deniedArray = new String[this.deniedPermissions.size()];
                        this.deniedPermissions.toArray(deniedArray);
                        if (PermissionsFragment.this.getParentFragment() != null) {
                            PermissionsFragment.this.getParentFragment().requestPermissions(deniedArray, requestCode);
                        } else {
                            PermissionsFragment.this.requestPermissions(deniedArray, requestCode);
                        }
                    } else {
                        // Reached when the task runs with a null or empty denied list; a toast is
                        // shown and no request is made.
                        ToastUtils2.show(context, R.string.xm_sdk_no_permissions_request);
                    }
                }
            });
        }

        /**
         * Forwards the system prompt's outcome unchanged, together with this fragment and the
         * requestCode. Callers can pass grantResults to verifyPermissionResults to test for full
         * success.
         */
        @Override
        @TargetApi(23)
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, "3492ef72b47ab0c0e470622e8719a1af", 4611686018427387904L, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, "3492ef72b47ab0c0e470622e8719a1af", new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE);
                return;
            }
            // The super call comes first so the platform's own handling runs before the callback
            // sees the result.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (this.callback != null) {
                this.callback.onPermissionsResult(this, requestCode, permissions, grantResults);
            }
        }

        /**
         * Builds an OK/Cancel dialog with one listener on both buttons, which the listener tells
         * apart by its which argument. If a dialog is already showing, the call does nothing, so
         * repeated denials do not stack dialogs.
         */
        private void showDialog(Context context, String message, final DialogInterface.OnClickListener onClickListener) {
            if (PatchProxy.isSupport(new Object[]{context, message, onClickListener}, this, changeQuickRedirect, false, "b17c1eed92b5c112c0751f8468efe757", 4611686018427387904L, new Class[]{Context.class, String.class, DialogInterface.OnClickListener.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, message, onClickListener}, this, changeQuickRedirect, false, "b17c1eed92b5c112c0751f8468efe757", new Class[]{Context.class, String.class, DialogInterface.OnClickListener.class}, Void.TYPE);
            } else if (this.rationaleDialog == null || !this.rationaleDialog.isShowing()) {
                this.rationaleDialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.xm_sdk_btn_ok, onClickListener).setNegativeButton(R.string.xm_sdk_btn_cancel, onClickListener).create();
                // Cancelling the dialog without a button, for example with the back key, reaches
                // the listener as BUTTON_NEGATIVE, so it is handled exactly like pressing Cancel.
                this.rationaleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        onClickListener.onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
                // Showing goes through DialogUtils with the context.
                DialogUtils.show(this.rationaleDialog, context);
            }
        }
    }
}

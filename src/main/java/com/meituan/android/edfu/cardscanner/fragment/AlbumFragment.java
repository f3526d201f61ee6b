/*
 * Hosts an album-based card scan: once the storage or media permission is confirmed, it opens an
 * image picker and passes the picked image to an album action handler. That handler is built from
 * the factory registered for the configured label, or falls back to DefaultAlbumActionHandler, and
 * it works with an AlbumPresenterImpl that can close or release the page. Two flags coordinate the
 * lifecycle. permissionRequested stops a second permission request while one is pending, and
 * pickingPhoto stops onResume from reopening the picker once it has been launched or a result has
 * arrived. onAttach must run before onCreateView, because both the presenter and the handler are
 * built with the attached activity.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScannerPage;
import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.album.AlbumActionHandler;
import com.meituan.android.edfu.cardscanner.album.AlbumActionHandlerFactory;
import com.meituan.android.edfu.cardscanner.album.AlbumPresenterImpl;
import com.meituan.android.edfu.cardscanner.album.DefaultAlbumActionHandler;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.passport.standard.PassportUtils;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * Implements CardScannerPage, so the host forwards key events here through onKeyDown.
 */
public class AlbumFragment extends Fragment implements CardScannerPage {
    public static final String TAG = AlbumFragment.class.getSimpleName();
    /**
     * Set in onAttach; the presenter, the handler, the permission guard and the picker intent all
     * use it.
     */
    public FragmentActivity activity;
    public AlbumPresenterImpl albumAdapter;
    /**
     * True from the moment a permission request starts until it is granted or the user picks the
     * settings button; while true, ensureStoragePermission returns false without checking.
     */
    public boolean permissionRequested;
    /**
     * Fixed when the fragment is constructed; onDestroy reports the time from this point as the
     * page duration, and the presenter receives it too.
     */
    public final long createTime = System.currentTimeMillis();
    /**
     * Set once a picker has been launched or an OK result has come back, so later onResume calls
     * do not open the picker again.
     */
    public boolean pickingPhoto = false;
    /**
     * Must be non-null before choosePhoto runs, because choosePhoto reads its type to pick the
     * launch path.
     */
    public AlbumActionHandler albumView;

    /**
     * The handler is closed before the result is checked. Only request code 1000 with RESULT_OK
     * and non-null data goes on to image processing, which receives a content resolver created
     * through the privacy layer; every other combination closes the page.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        MiscMonitor.startTrace();
        MiscMonitor.startTiming();
        super.onActivityResult(requestCode, resultCode, data);
        albumView.close();
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            pickingPhoto = true;
            DebugLogger2.logDebug("EdfuCardScanner_", TAG, "onActivityResult");
            if (data != null) {
                albumView.onActivityResult(data, requestCode, resultCode, Privacy.createContentResolver(activity, "jcyf-1678aea0c600d696"));
            } else {
                albumAdapter.closePage();
            }
        } else {
            albumAdapter.closePage();
        }
        MiscMonitor.stopTiming();
        MiscMonitor.stopTrace();
    }

    /**
     * The host must be a FragmentActivity, or the cast below throws ClassCastException.
     */
    @Override
    public final void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger2.logDebug("EdfuCardScanner_", TAG, "onCreate");
    }

    /**
     * The handler is resolved before the permission check, because choosePhoto, which may run
     * here, needs it.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, container, false);
        ViewGroup fragmentContainer = rootView.findViewById(R.id.fragment_container);
        RecognizeConfig config = CardScanManager.getInstance().getConfig();
        albumAdapter = new AlbumPresenterImpl(activity, config.getSide(), createTime);
        // The factory is looked up by the config's label. A missing factory, or a factory whose
        // create returns null, leaves albumView null, so the default handler is used.
        AlbumActionHandlerFactory pickerFactory = CardScanManager.getInstance().getAlbum(CardScanManager.getInstance().getConfig().getLabel());
        if (pickerFactory != null) {
            albumView = pickerFactory.create(activity, fragmentContainer, config.getModelName(), albumAdapter);
        }
        if (albumView == null) {
            albumView = new DefaultAlbumActionHandler(activity, fragmentContainer, albumAdapter);
        }
        // When the permission is already granted the picker opens at once; otherwise a request
        // starts, and the next onResume after a grant opens it.
        if (ensureStoragePermission()) {
            choosePhoto();
        }
        return rootView;
    }

    /**
     * With no config, nothing is reported and the presenter is not released.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (CardScanManager.getInstance().getConfig() == null) {
            return;
        }
        HashMap<String, String> extraData = new HashMap<>();
        // PAGE_MODEL takes the config's getHeight value, the same value CameraFragment stores as
        // pageMode.
        extraData.put("PAGE_MODEL", String.valueOf(CardScanManager.getInstance().getConfig().getHeight()));
        extraData.put("NET_STATUS", String.valueOf(NeoCommonUtils.isNetworkAvailable(getContext()) ? 1 : 0));
        MonitorReporter.getInstance().reportTiming("cardscanner_page", System.currentTimeMillis() - createTime, extraData);
        DebugLogger2.logDebug("EdfuCardScanner_", TAG, "key: cardscanner_page extraData: " + extraData);
        // Reset so that a pending request does not block the next instance's checks through this
        // flag.
        permissionRequested = false;
        if (albumAdapter != null) {
            albumAdapter.release();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        DebugLogger2.logDebug("EdfuCardScanner_", TAG, "onResume");
        // Guarded by pickingPhoto, so returning from the picker or the permission prompt does not
        // open a second picker.
        if (!pickingPhoto && ensureStoragePermission()) {
            choosePhoto();
        }
    }

    /**
     * Returns true only when the permission is already held. When it is not, this starts one
     * request and returns false, and later calls also return false until the listener or the
     * settings button clears permissionRequested.
     */
    public final boolean ensureStoragePermission() {
        if (permissionRequested) {
            return false;
        }
        String permissionName;
        // Both the app's target SDK and the device must be at API 33 or higher to use
        // "Media.images". For example, a device on API 34 running an app that targets 31 checks
        // "Storage.read".
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionName = "Media.images";
        } else {
            permissionName = "Storage.read";
        }
        int result = Privacy.createPermissionGuard().checkPermission(getContext(), permissionName, "jcyf-1678aea0c600d696");
        // A positive result is treated as granted.
        if (result > 0) {
            return true;
        }
        permissionRequested = true;
        // Records whether the first check returned -4; the listener uses this value after the
        // request completes.
        final boolean retryable = (result != -4);
        final String requestedPermission = permissionName;
        Privacy.createPermissionGuard().requestPermission(activity, permissionName, "jcyf-1678aea0c600d696", new PermissionResultListener() {
            @Override
            public void onResult(String permission, int grantResult) {
                // On a grant, clearing the flag lets the next onResume check pass and open the
                // picker.
                if (grantResult > 0) {
                    permissionRequested = false;
                    return;
                }
                boolean granted = Privacy.createPermissionGuard().checkPermission(getContext(), requestedPermission, "jcyf-1678aea0c600d696") != -4;
                // If the first check was not -4, this branch always runs. If it was -4, the branch
                // runs only when the recheck is not -4. So the dialog below is reached only when
                // both checks returned -4. The branch reports error 1006 and finishes the
                // activity.
                if (retryable || retryable != granted) {
                    CardScanManager.getInstance().notifyError(1006, ErrorMessages.getMessage(1006));
                    activity.finish();
                    return;
                }
                if (!granted) {
                    // 弹出提示框, 引导用户去设置页打开权限
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.request_sdcard_permission_desc)
                            .setPositiveButton(R.string.request_camera_permission_ok, (DialogInterface.OnClickListener) (dialog, which) -> {
                                // Clears the flag so that after returning from the system
                                // app-details screen, onResume checks the permission again.
                                permissionRequested = false;
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                startActivity(intent);
                            })
                            .setNegativeButton(R.string.request_camera_permission_cancel,
                                    (DialogInterface.OnClickListener) (dialog, which) -> {
                                        // The negative button and cancelling the dialog finish the
                                        // activity without reporting an error.
                                        activity.finish();
                                    })
                            .setOnCancelListener((DialogInterface.OnCancelListener) dialog -> activity.finish())
                            .show();
                }
            }
        });
        return false;
    }

    /**
     * pickingPhoto becomes true only when a picker is actually launched, so onResume keeps trying
     * while none is available.
     */
    public final void choosePhoto() {
        DebugLogger2.logDebug("EdfuCardScanner_", TAG, "choosePhoto");
        // A handler type above 1 opens the picker through PassportUtils, passing that type; types
        // 0 and 1 use the system ACTION_PICK intent on external images.
        if (albumView.getType() > 1) {
            PassportUtils.openMediaPicker2(activity, albumView.getType());
            pickingPhoto = true;
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Launches only if some activity can handle the intent. Otherwise nothing happens, and
            // the result later arrives in onActivityResult under request code 1000.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                startActivityForResult(intent, 1000);
                pickingPhoto = true;
            }
        }
    }

    /**
     * Back closes the page through the presenter and consumes the event; any other key returns
     * false so the host handles it.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            albumAdapter.closePage();
            return true;
        }
        return false;
    }
}

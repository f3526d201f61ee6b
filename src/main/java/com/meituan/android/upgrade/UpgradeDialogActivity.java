/*
 * Shows the upgrade prompt as an AlertDialog from a screen of its own, started with the
 * VersionInfo and a silent flag as extras. onCreate picks one of three dialog types and wires the
 * buttons to onConfirm and onCancel. Shown, confirm, cancel and dismiss events go to
 * UpgradeManager's dialogListener, and dismissing the dialog also finishes the screen. A confirm
 * installs the downloaded package or starts a download through UpgradeManager. A cancel posts work
 * to the main looper with a holder for this screen.
 */
package com.meituan.android.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.upgrade.report.UpgradeReporter;
import com.meituan.android.upgrade.ui.UpgradeDialogListener;
import com.meituan.android.upgrade.ui.UpgradeDialogType;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.android.uptodate.util.UpdateUtils;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * The upgrade dialog, on a see-through screen of its own so it can open over any page. A forced
 * update can only be taken or the app left.
 */
public class UpgradeDialogActivity extends Activity {
    public static final String EXTRA_VERSION_INFO = "upgrade_version_info";
    public static final String EXTRA_SILENT = "upgrade_silent";
    public static final int CLOSE_BY_CANCEL = 1;

    public VersionInfo versionInfo;
    public int closeReason;
    public UpgradeDialogType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without version info there is nothing to show, so the screen closes at once.
        versionInfo = (VersionInfo) getIntent().getSerializableExtra(EXTRA_VERSION_INFO);
        if (versionInfo == null) {
            finish();
            return;
        }
        final UpgradeManager manager = UpgradeManager.getInstance();
        boolean force = UpdateUtils.isForceUpdate(versionInfo, this);
        // The install choice is offered only when the dialog was opened for a silent check and a
        // valid package for this version is already on the device.
        boolean downloaded = getIntent().getBooleanExtra(EXTRA_SILENT, false) && manager.isApkDownloaded(this, versionInfo);
        // Forced wins: forced and downloaded gives FORCE; not forced but downloaded gives INSTALL;
        // otherwise NORMAL.
        type = force ? UpgradeDialogType.FORCE : downloaded ? UpgradeDialogType.INSTALL : UpgradeDialogType.NORMAL;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.upgrade_dialog_title)
                .setMessage(R.string.upgrade_dialog_message)
                .setPositiveButton(downloaded ? R.string.upgrade_dialog_install : R.string.upgrade_dialog_confirm,
                        (d, which) -> onConfirm(manager))
                .setNegativeButton(force ? R.string.upgrade_dialog_exit : R.string.upgrade_dialog_cancel,
                        (d, which) -> onCancel())
                .setCancelable(!force)
                .create();
        // The screen finishes whenever the dialog goes, whatever closed it, so the see-through
        // screen is not left covering the app. The isFinishing check skips a second finish.
        dialog.setOnDismissListener(d -> {
            UpgradeDialogListener listener = manager.dialogListener;
            if (listener != null) {
                listener.onDialogDismissed(type, versionInfo);
            }
            if (!isFinishing()) {
                finish();
            }
        });
        dialog.show();
        UpgradeDialogListener listener = manager.dialogListener;
        if (listener != null) {
            listener.onDialogShown(type, versionInfo);
        }
    }

    private void onConfirm(UpgradeManager manager) {
        if (manager.dialogListener != null) {
            manager.dialogListener.onConfirmClicked();
        }
        // Only INSTALL opens the installer at once. The other types start a download, and
        // InstallReceiver opens the installer once that download completes.
        if (type == UpgradeDialogType.INSTALL) {
            manager.installApk(this, versionInfo);
        } else {
            manager.download(versionInfo);
        }
    }

    private void onCancel() {
        // closeReason stays 0 unless the dialog was closed through this button.
        closeReason = CLOSE_BY_CANCEL;
        UpgradeDialogListener listener = UpgradeManager.getInstance().dialogListener;
        if (listener != null) {
            listener.onCancelClicked(type, versionInfo);
        }
        // Posted rather than run here, so it runs after the current click has been handled.
        new Handler(Looper.getMainLooper()).post(new ForceUpdateRunnable(new UpgradeDialogHolder(this)));
    }

    /**
     * A forced update was turned down: the app can't go on, so all of its screens close.
     */
    public void onForceUpdateClose(int reason) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("reason", reason);
        UpgradeReporter.getInstance().report("DDUpdateForceClose", 1L, extra);
        // finishAffinity closes this screen and the screens below it in the task that share its
        // affinity.
        finishAffinity();
    }

    /**
     * Hands the dialog's screen to work posted after the dialog closes.
     */
    public static final class UpgradeDialogHolder {
        public final UpgradeDialogActivity activity;

        public UpgradeDialogHolder(UpgradeDialogActivity activity) {
            this.activity = activity;
        }
    }
}

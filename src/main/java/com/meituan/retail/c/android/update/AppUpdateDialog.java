package com.meituan.retail.c.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.annotation.Nullable;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.model.update.AppUpdate;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.update.net.IUpdateService;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.v.android.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app update check of a page: asks the update service whether a newer version is offered (at
 * the given timing: 1 when the main page starts), and shows the offer with a button to its
 * download page.
 */
public class AppUpdateDialog {

    private final Activity activity;
    private final int timing;
    private AppUpdate update;

    public AppUpdateDialog(Activity activity, int timing) {
        this.activity = activity;
        this.timing = timing;
    }

    /** Asks the service; the callback gets the offer, or null when none is offered or the check failed. */
    public void check(final Callback callback) {
        int version = 0;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception ignored) {
            // a package the system doesn't know: version 0 asks for any offer
        }
        ApiClient.getInstance().create(IUpdateService.class)
                .checkUpdate("android", version, "", activity.getPackageName(),
                        RetailAccountManager.getInstance().getUserId(), PoiManager.getInstance().getCityId(),
                        Build.VERSION.SDK_INT, String.join(",", Build.SUPPORTED_ABIS), Build.MANUFACTURER,
                        Build.MODEL, Build.BRAND, Build.BOARD, Build.VERSION.RELEASE, 0, timing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    update = answer != null && answer.versioninfo != null && answer.versioninfo.isUpdated ? answer : null;
                    callback.onChecked(update);
                }, error -> callback.onChecked(null));
    }

    /** Shows the offer the check found. */
    public void show() {
        if (update == null || activity.isFinishing()) {
            return;
        }
        final String url = update.versioninfo.appurl;
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.maicai_home_update_title, update.versioninfo.versionname))
                .setMessage(update.versioninfo.changeLog)
                .setPositiveButton(R.string.maicai_home_update_now, (dialog, which) -> JumpUtil.openUrl(activity, url))
                .setNegativeButton(R.string.maicai_home_update_later, null)
                .show();
    }

    public interface Callback {
        void onChecked(@Nullable AppUpdate update);
    }
}

/*
 * Saves a share's poster image to device storage after a storage-write permission check. launch
 * creates the monitor record, requires an Activity and a bean, obtains a permission guard and
 * requests "Storage.write"; the answer arrives in ScreenDownloadPermissionCallback, which either
 * calls downloadScreen or shows a dialog whose open action calls it too. downloadScreen schedules
 * PosterSaveTask on DOWNLOAD_EXECUTOR, which posts SaveResultTask to DOWNLOAD_LOCK. Those later
 * steps read monitorRecord from this instance, so it must stay set until the flow ends.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import com.sankuai.android.share.keymodule.ShareLauncher;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.m.c.c_2;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.PosterShareHelper;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.monitor.ShareResultMonitor;
import com.sankuai.android.share.monitor.ScreenDownloadResultMonitor;
import com.sankuai.android.share.util.ShareChannelHelper;

import java.util.concurrent.ExecutorService;

public final class ScreenDownloadChannel implements ShareLauncher {
    /**
     * Static, so every channel instance submits its saves to this one pool.
     */
    public static final ExecutorService DOWNLOAD_EXECUTOR = Jarvis.newCachedThreadPool("share-screen-download");
    /**
     * Static and shared by all instances; PosterSaveTask posts each SaveResultTask here after its
     * save finishes.
     */
    public static final PosterShareHelper.MainThreadExecutor DOWNLOAD_LOCK = new PosterShareHelper.MainThreadExecutor();
    /**
     * Set per launch and read later by PermissionDialogListener and SaveResultTask, not passed to
     * them.
     */
    public ScreenDownloadResultMonitor monitorRecord;

    @Override
    public final void launch(Context context, IShareBase.ShareType shareType, ShareBaseBean bean, OnShareListener onShareListener) {
        monitorRecord = (ScreenDownloadResultMonitor) ShareResultMonitor.create("share_screen_download_response", shareType, bean);
        // The permission request below needs an Activity, so a plain Context or a null bean ends
        // the flow here with a data error.
        if (!(context instanceof Activity) || bean == null) {
            ShareChannelHelper.reportFailure(context, shareType, bean, Constant.ErrorCode.Data);
            c_2.n0(monitorRecord);
            return;
        }
        Activity activity = (Activity) context;
        IPermissionGuard createPermissionGuard = Privacy.createPermissionGuard();
        // With no guard the permission cannot be requested, so the flow ends with the
        // FailedApplyPrvicyAPI code.
        if (createPermissionGuard == null) {
            Constant.ErrorCode errorCode = Constant.ErrorCode.FailedApplyPrvicyAPI;
            ShareChannelHelper.reportFailure(context, shareType, bean, errorCode);
            c_2.o0(monitorRecord, errorCode.code, errorCode.message);
            return;
        }
        createPermissionGuard.requestPermission(activity, "Storage.write", "pt-7abfd4f3cb8dd167", new ScreenDownloadPermissionCallback(this, bean, context, shareType, onShareListener, activity));
    }

    public final void downloadScreen(ShareBaseBean bean, Context context, IShareBase.ShareType shareType, OnShareListener onShareListener) {
        // With an empty image URL nothing is saved; the listener gets a failure and a failure is
        // reported.
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            DOWNLOAD_EXECUTOR.execute(new PosterSaveTask(this, context, bean, shareType, onShareListener));
            // Success is reported to the channel helper once the save is scheduled, before it
            // finishes; the listener learns the actual result later from SaveResultTask.
            ShareChannelHelper.reportSuccess(context, shareType, bean);
        } else {
            ShareResultDispatcher.handleShareFailed(shareType, onShareListener, Constant.ErrorCode.Data);
            ShareChannelHelper.reportFailure(context, shareType, bean, Constant.ErrorCode.Data);
        }
    }
}

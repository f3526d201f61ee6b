/*
 * Initialises the web container stack at launch: KNBWebManager gets a whitelist, settings, a JS
 * performer, a native library path and a platform type, then Titans gets a retail adapter, then
 * the WeChat app id is stored. Afterwards, on Android 9 and up when a remote switch is on, a job
 * on a Jarvis executor checks the WebView data lock file off the launch path.
 */
package com.meituan.retail.core.android.launchtask.main.ui.web;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.app.config.RemoteConfig2;
import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;
import com.meituan.retail.common.android.utils.WeixinKeyUtil;
import com.meituan.retail.android.web.KnbEnvironment;
import com.meituan.retail.android.web.RetailJsPerformer;
import com.meituan.retail.android.web.RetailTitansAdapter;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.WebWhiteSet;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.android.knb.impl.DefaultSettingImpl;
import com.sankuai.titans.base.Titans;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.Executor;

public final class WebLaunchTask extends NonUpgradeAuroraTask {

    @Override
    public String getName() {
        return "retail_v_knb_app_v20";
    }

    @Override
    public void init(@NonNull Application app) {
        // One KnbEnvironment supplies the native library path and is also passed as the last
        // argument to KNBWebManager.init.
        KnbEnvironment knbEnvironment = new KnbEnvironment(app.getApplicationContext());
        KNBWebManager.init(
                app.getApplicationContext(),
                new WebWhiteSet(),
                new DefaultSettingImpl(),
                new RetailJsPerformer(),
                knbEnvironment.getSoPath(),
                AppInitManager.getInstance().getPlatformType(),
                knbEnvironment);
        Titans.init(app, new RetailTitansAdapter());
        // WXAppId is a static field assigned only after KNBWebManager.init and Titans.init have
        // returned.
        KNBWebManager.WXAppId = WeixinKeyUtil.getWeixinKey(app.getApplicationContext());
        initCleanWebViewLock(app);
    }

    /**清理锁文件*/
    private void initCleanWebViewLock(final Application app){
        // Both the API 28 check and the remote switch must pass; otherwise no cleanup job is
        // scheduled.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && RemoteConfig2.getInstance().isAutoWebviewDataLockOpen()) {
            Executor executor = Jarvis.obtainExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cleanWebViewLock(app);
                }
            });
        }
    }

    private void cleanWebViewLock(final Application app){
        File dataDir = app.getDataDir();
        File lockFile;
        // The lock path depends on the brand. A Build.BRAND of "HUAWEI" or "Huawei" matches
        // because case is ignored, giving app_hws_webview/webview_data.lock, and every other brand
        // uses app_webview/webview_data.lock.
        if ("huawei".equalsIgnoreCase(Build.BRAND)) {
            lockFile = new File(dataDir.getAbsolutePath() + "/app_hws_webview/webview_data.lock");
        } else {
            lockFile = new File(dataDir.getAbsolutePath() + "/app_webview/webview_data.lock");
        }
        if (!lockFile.exists()) {
            return;
        }
        // If another holder keeps the lock, the lock file is removed
        try (
                RandomAccessFile randomAccessFile = new RandomAccessFile(lockFile, "rw");
                FileLock fileLock = randomAccessFile.getChannel().tryLock()
        ) {
            if (fileLock == null) {
                lockFile.delete();
            } else {
                // When the lock was free, it is released at once and the file is left in place.
                fileLock.release();
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Brings the zip0 bundles in the download folder up to date with the update server. checkUpdateAll
 * builds the request from installedBundles and sends it, with the selected city, to the host of
 * the current environment. On an io thread, apply first deletes the retired bundles and then
 * downloads the offered ones one after another. download writes a bundle's file and removes it
 * again if the transfer fails or the md5 differs; errors are logged or dropped, never passed to a
 * caller.
 */
package com.meituan.android.mrn.update;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.config.CityManager;
import com.meituan.android.mrn.dioupdate.IMRNCheckUpdate;
import com.meituan.android.mrn.dioupdate.MRNCheckUpdateRequest;
import com.meituan.android.mrn.dioupdate.MRNCheckUpdateResponse;
import com.meituan.android.mrn.dioupdate.RequestZipBundleInfo;
import com.meituan.android.mrn.dioupdate.ResponseDeleteBundleInfo;
import com.meituan.android.mrn.engine.BundleStorage;
import com.meituan.android.mrn.engine.MRNEnvUtils;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Keeps the downloaded bundles ("<name>_<version>.zip0" in the download folder) up to date: asks
 * the update server of the current environment about all of them, downloads what it offers
 * (kept only when its md5 matches) and deletes what it retires.
 */
public final class MRNUpdater {
    private static final String TAG = "MRNUpdater";
    private static final String SUFFIX = ".zip0";
    private static final MRNUpdater INSTANCE = new MRNUpdater();

    public static MRNUpdater getInstance() {
        return INSTANCE;
    }

    public void checkUpdateAll() {
        Context context = AppContextHolder.getContext();
        MRNCheckUpdateRequest body = new MRNCheckUpdateRequest();
        body.bundles = installedBundles(BundleStorage.getInstance().getBundleDownloadDir());
        // A new Retrofit client is built on each check, so a changed environment host takes effect
        // on the next call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MRNEnvUtils.getCheckUpdateHost(context))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .callFactory(UrlConnectionCallFactory.create())
                .build();
        // The call runs on the io scheduler, and with no observeOn, apply runs there too, keeping
        // its deletes and downloads off the main thread. A failed check only logs a warning.
        retrofit.create(IMRNCheckUpdate.class)
                .checkUpdate(CityManager.getInstance(context).getSelectedCityId(), Collections.emptyMap(), body)
                .subscribeOn(Schedulers.io())
                .subscribe(this::apply, error -> Log.w(TAG, "update check failed", error));
    }

    /** The bundles that the folder's zip0 files hold, by the name and version in each file's name. */
    static List<RequestZipBundleInfo> installedBundles(File dir) {
        List<RequestZipBundleInfo> bundles = new ArrayList<>();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            // The last underscore splits name from version, so a name may contain underscores:
            // "foo_bar_1.2.zip0" gives name "foo_bar" and version "1.2". The check split > 0 skips
            // files with no underscore or with one only at the start.
            int split = name.lastIndexOf('_');
            if (name.endsWith(SUFFIX) && split > 0) {
                bundles.add(new RequestZipBundleInfo(name.substring(0, split),
                        name.substring(split + 1, name.length() - SUFFIX.length())));
            }
        }
        return bundles;
    }

    private void apply(MRNCheckUpdateResponse response) {
        if (response == null || response.body == null) {
            return;
        }
        File dir = BundleStorage.getInstance().getBundleDownloadDir();
        // Retired bundles are deleted before the downloads run, so a bundle that is both retired
        // and offered in the same version ends up downloaded.
        if (response.body.bundlesToDel != null) {
            for (ResponseDeleteBundleInfo retired : response.body.bundlesToDel) {
                new File(dir, retired.name + "_" + retired.version + SUFFIX).delete();
            }
        }
        if (response.body.bundles != null) {
            for (ResponseBundle bundle : response.body.bundles) {
                download(dir, bundle);
            }
        }
    }

    private static void download(File dir, ResponseBundle bundle) {
        File file = new File(dir, bundle.name + "_" + bundle.version + SUFFIX);
        try (InputStream in = new URL(bundle.url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w(TAG, "bundle not downloaded: " + bundle.name, e);
            // The partial file is removed so that installedBundles won't report it as installed on
            // the next check.
            file.delete();
            return;
        }
        try {
            // The md5 is read back from the file just written, since BundleMd5Provider looks in
            // the same folder under the same name. A null md5 from the server skips the check.
            if (bundle.md5 != null && !bundle.md5.equalsIgnoreCase(BundleMd5Provider.INSTANCE.getZip0Md5(bundle.name, bundle.version))) {
                file.delete();
            }
        } catch (IOException e) {
            // A file whose md5 can't be read is dropped, just like a mismatch.
            file.delete();
        }
    }
}

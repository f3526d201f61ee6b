package com.meituan.msc.modules.apploader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.met.mercury.load.core.LoaderManager;
import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.BasePackageLoader;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/** What a launch's graph loads, put on the device: the base library the loader keeps and an app's main package. */
public final class LaunchPackages {

    private LaunchPackages() {
    }

    /** The loader set up with the base library kept. */
    public static void keepBaseLibrary() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        LoaderManager.init(RuntimeEnvironment.getApplication(), new LoaderConfig() {
            @Override
            public String getUuid() {
                return "u";
            }

            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String getChannel() {
                return "test";
            }

            @Override
            public int getMobileAppId() {
                return 1;
            }
        });
        DDLoaderFactory.getLoader(BasePackageLoader.BASE_BUSINESS)
                .bundleFile(LoaderManager.getContext(), BasePackageLoader.BASE_PACKAGE, "1.0.0").mkdirs();
        bundles().setString(BasePackageLoader.BASE_PACKAGE, "{\"bundleName\":\"mscsdk_base\",\"bundleVersion\":\"1.0.0\",\"md5\":\"m\"}");
    }

    public static void removeBaseLibrary() {
        bundles().remove(BasePackageLoader.BASE_PACKAGE);
    }

    private static CIPStorageCenter bundles() {
        return CIPStorageCenter.instance(LoaderManager.getContext(), "ddd_bundles_" + BasePackageLoader.BASE_BUSINESS);
    }

    /** The runtime's main package on the device, whose app config lists pages (a JSON array). */
    public static void putMainPackage(MSCEngine runtime, String pages) throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), runtime.getAppId() + "_main");
        root.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "app-config.json"))) {
            out.write(("{\"pages\":" + pages + "}").getBytes("UTF-8"));
        }
        PackageInfoWrapper main = new PackageInfoWrapper(runtime.getAppId() + "_main", false);
        main.localPath = root.getAbsolutePath();
        runtime.getAppInfo().updatePackageInfo(main);
    }

    /** Waits for the launch, running what its tasks post to the main thread meanwhile. */
    public static void await(Future<?> launch, LaunchTracker tracker) {
        await(launch::isDone, tracker);
    }

    /** Waits until done holds, running what the launch's tasks post to the main thread meanwhile. */
    public static void await(BooleanSupplier done, LaunchTracker tracker) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("launch still running: " + tracker.statuses);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

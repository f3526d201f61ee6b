/*
 * UpdateLoadTask is exercised with packages whose localPath points at a real file in a
 * TemporaryFolder, so they count as on the device. A listener logs each callback as a string in
 * events. The tests assert the exact events list, so a stray start or a second complete would show
 * up. The last test checks that ReportingLoadCallback hands package and error outcomes on to its
 * delegate in the order they arrive.
 */
package com.meituan.msc.modules.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An update loads each package of the list not loaded yet, and ends once all of them are. */
@RunWith(RobolectricTestRunner.class)
public class UpdateLoadTaskTest {

    /**
     * TemporaryFolder creates a fresh directory for each test and deletes it afterwards, so
     * package files never outlive a test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit recreates instance fields for each test method, so events starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private final PackageLoadListener listener = new PackageLoadListener() {
        @Override
        public void onComplete() {
            events.add("complete");
        }

        @Override
        public void onFail(PackageInfoWrapper packageInfo, String key, AppLoadException exception) {
            // Only the package name is logged, so a test can tell which package failed.
            events.add("fail:" + packageInfo.name);
        }

        @Override
        public void onStart() {
            events.add("start");
        }
    };

    /**
     * Builds a wrapper for the name and points its localPath at a newly created empty file,
     * name.zip. newFile throws if the same name is used twice in one test.
     */
    private PackageInfoWrapper onDevice(String name) throws Exception {
        File file = folder.newFile(name + ".zip");
        PackageInfoWrapper wrapper = new PackageInfoWrapper(name, false);
        wrapper.localPath = file.getAbsolutePath();
        return wrapper;
    }

    @Test
    public void packagesOnTheDeviceLoadAndTheUpdateCompletesOnce() throws Exception {
        List<PackageInfoWrapper> packages = Arrays.asList(onDevice("main"), onDevice("sub"));

        // onStart is called directly and the assertions run right after it, so they expect the
        // whole load to finish within this call.
        new UpdateLoadTask(new AppUpdateController(), packages, listener).onStart();

        // Only complete is expected: a single entry for both packages, with no start logged.
        assertEquals(Arrays.asList("complete"), events);
        assertTrue(packages.get(0).isLoaded() && packages.get(1).isLoaded());
    }

    @Test
    public void aPackageNoOneDeliversFailsTheUpdate() throws Exception {
        // No localPath is set, so this package has nothing on the device.
        PackageInfoWrapper missing = new PackageInfoWrapper("missing_pkg", false);
        List<PackageInfoWrapper> packages = Arrays.asList(onDevice("main"), missing);

        new UpdateLoadTask(new AppUpdateController(), packages, listener).onStart();

        // The failure names missing_pkg, and no complete follows it.
        assertEquals(Arrays.asList("fail:missing_pkg"), events);
        // The failure reaches the listener while the wrapper's own load exception stays null.
        assertNull(missing.getLoadException());
    }

    @Test
    public void reportingCallbackPassesEveryOutcomeOn() throws Exception {
        final List<Object> seen = new ArrayList<>();
        PackageLoadCallback delegate = new PackageLoadCallback() {
            @Override
            public void onPackagesLoaded(List<PackageInfoWrapper> packages) {
                seen.add(packages);
            }

            @Override
            public void onError(String appId, Exception cause) {
                seen.add(cause);
            }

            @Override
            public void onPackageLoaded(PackageInfoWrapper pkgInfo) {
                seen.add(pkgInfo);
            }
        };
        PackageInfoWrapper main = onDevice("main");
        // main is the package this callback reports on, and 0L is passed as the second constructor
        // argument.
        ReportingLoadCallback callback = new ReportingLoadCallback(new AppUpdateController(), 0L, delegate, main);
        // The error wraps a lower-level MSCLoadExeption, so the callback receives an exception
        // with a cause chain.
        AppLoadException error = new AppLoadException(104002, "down",
                new com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption((short) 3, "net"));

        callback.onPackageLoaded(main);
        callback.onError("app", error);

        // seen keeps calls in order: index 0 comes from onPackageLoaded and index 1 from onError,
        // and both are the very objects passed in.
        assertSame(main, seen.get(0));
        assertSame(error, seen.get(1));
    }
}

package com.meituan.retail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.core.android.app.RetailApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as the launcher does, with Robolectric as the host: the manifest's
 * Application (named again in @Config, as the other tests run on a plain Application, see
 * robolectric.properties) and its content providers, then the activity of its MAIN/LAUNCHER filter (or, given -Dstart.uri, the activity
 * that takes an ACTION_VIEW intent of that URI), then each activity the running ones start. Every
 * activity reached is created through the process's instrumentation, as Android creates it, and
 * is printed with the text of its visible views and of a dialog it shows.
 *
 * <pre>
 * mvn -B test -Dtest=StartMain -DskipStart=true [-Dstart.agree=true|false] [-Dstart.uri=...] [-Dstart.runs=2] [-Dstart.location=LAT,LNG]
 * cat target/surefire-reports/com.meituan.retail.StartMain-output.txt
 * </pre>
 * start.agree taps agree (true) or disagree, then disagree again in the retain dialog (false) on
 * the privacy dialog; start.runs starts the launcher again in the same process after the first
 * run (a second start from the launcher icon); start.location gives the device location permission
 * and, while each activity runs, a fix at LAT,LNG through the platform's location manager, as a
 * device with location on does. -DskipStart=true skips the second surefire execution (the start
 * tests), where -Dtest would start the program again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RetailApplication.class)
public class StartMain {
    private static final int MAX_HOPS = 12;

    private final PrintStream out = System.out;
    private Location fix;
    public final List<String> reached = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();
    public final List<ActivityController<Activity>> controllers = new ArrayList<>();

    @Test
    public void start() throws java.io.IOException {
        String agree = System.getProperty("start.agree");
        String uri = System.getProperty("start.uri");
        int runs = Integer.getInteger("start.runs", 1);
        // The app's requests go to the backend stand-in on this machine (README, Stand-ins).
        com.meituan.retail.stub.RetailBackend backend = com.meituan.retail.stub.RetailBackend.start();
        try {
            String location = System.getProperty("start.location");
            if (!TextUtils.isEmpty(location)) {
                locateAt(location);
            }
            installProviders();
            for (int run = 1; run <= runs; run++) {
                out.println("=== start " + run);
                startFrom(entryIntent(run == 1 ? uri : null), agree == null ? null : Boolean.valueOf(agree));
            }
        } finally {
            backend.stop();
        }
    }

    /** Creates the manifest's content providers, as Android does when the process starts. */
    @SuppressWarnings("unchecked")
    public static void installProviders() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A device with location on, the permission given, and a fix at "LAT,LNG". */
    private void locateAt(String latLng) {
        Application app = RuntimeEnvironment.getApplication();
        String[] parts = latLng.split(",");
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(parts[0].trim()));
        fix.setLongitude(Double.parseDouble(parts[1].trim()));
        fix.setAccuracy(10);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The device's fix reaches the locators that listen now; then waits a little for what it starts. */
    private Intent locateAndWait(Application app) {
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        for (int n = 0; n < 200; n++) {
            idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    public static Intent entryIntent(String uri) {
        Application app = RuntimeEnvironment.getApplication();
        if (!TextUtils.isEmpty(uri)) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        }
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Follows the starts from the given intent; agree null leaves a dialog alone.
     */
    public void startFrom(Intent intent, Boolean agree) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = intent;
        for (int hop = 0; next != null && hop < MAX_HOPS; hop++) {
            ComponentName component = next.getComponent();
            if (component == null) {
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(next, 0);
                if (found.isEmpty()) {
                    out.println("no activity for " + next);
                    return;
                }
                component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
                next = new Intent(next).setComponent(component);
            }
            Activity activity;
            try {
                activity = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()
                        .newActivity(app.getClassLoader(), component.getClassName(), next);
                controllers.add(ActivityController.of(activity, next).setup());
            } catch (Throwable e) {
                out.println("failed to start " + component.getClassName() + ": " + e);
                e.printStackTrace(out);
                return;
            }
            idle();
            reached.add(activity.getClass().getName());
            out.println("-> " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            print(activity.getWindow().getDecorView(), "   ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                out.println("   [dialog]");
                print(dialog.getWindow().getDecorView(), "     ");
                if (agree != null) {
                    act(dialog, agree);
                }
            }
            next = shadowOf(app).getNextStartedActivity();
            if (next == null && fix != null) {
                next = locateAndWait(app);
            }
        }
    }

    /** Closes every activity this start reached, last first, as leaving the app does. */
    public void closeAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        controllers.clear();
    }

    private void act(Dialog dialog, boolean agree) {
        if (agree) {
            out.println("   tap: agree");
            click(dialog, "permission_agree_btn");
            return;
        }
        out.println("   tap: disagree");
        click(dialog, "permission_disagree_btn");
        Dialog retain = ShadowDialog.getLatestDialog();
        if (retain != null && retain != dialog && retain.isShowing()) {
            out.println("   [dialog]");
            print(retain.getWindow().getDecorView(), "     ");
            out.println("   tap: disagree");
            click(retain, "disagree");
        }
    }

    private void click(Dialog dialog, String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : dialog.getWindow().getDecorView().findViewById(id);
        if (view == null) {
            out.println("   no view " + idName);
            return;
        }
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                texts.add(text.toString());
                out.println(indent + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}

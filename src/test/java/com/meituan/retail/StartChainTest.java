/*
 * Runs whole start-up chains through StartMain and compares the ordered class names of the
 * activities each chain reached. Before each test, the static privacy state is reset and the
 * content providers are created again, so the first StartMain in a test acts as a first launch. A
 * second StartMain in the same test reuses that state, like a relaunch within one process. Every
 * StartMain is closed at the end so its activities are torn down.
 */
package com.meituan.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;
import com.meituan.retail.core.android.app.RetailApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * The program's start from the launcher intent, with the manifest's Application and providers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RetailApplication.class)
public class StartChainTest {
    /**
     * Names are compared as strings because StartMain records activity.getClass().getName().
     */
    private static final String LAUNCHER = "com.meituan.retail.android.newhome.newmain.ActivityLauncher";
    private static final String PRIVACY = "com.meituan.retail.common.android.privacydlg.PrivacyDlgParentActivity";
    private static final String TRANSIT = "com.meituan.retail.common.android.privacydlg.TransitActivity";
    private static final String HOME = "com.meituan.retail.android.mall.msc.MallMSCActivity";
    private static final String ROUTER = "com.meituan.retail.android.router.RouterActivity";
    private static final String WEB = "com.meituan.retail.elephant.web.CommonWebActivity";

    /** Each test starts the program as a new process would: fresh privacy state, providers created. */
    @Before
    public void newProcess() {
        PrivacyDlgHelper.dialogShown = false;
        // All three privacy fields are reset together; a value left over from an earlier test
        // would carry that test's answer into this one.
        PrivacyDlgHelper.agreeState = -1;
        PrivacyDlgHelper.agreed = false;
        StartMain.installProviders();
    }

    @Test
    public void firstStartShowsTheDialogAndAgreeingGoesHomeThenTheNextStartGoesStraightHome() {
        StartMain first = new StartMain();
        // true taps agree on the privacy dialog, which gives the four-hop chain PRIVACY, TRANSIT,
        // LAUNCHER, HOME.
        first.startFrom(StartMain.entryIntent(null), true);
        assertEquals(Arrays.asList(PRIVACY, TRANSIT, LAUNCHER, HOME), first.reached);
        // The launch tasks hand the home its plugin, which shows the loading view on a first start.
        assertTrue(showsProgress(first.controllers.get(first.controllers.size() - 1).get().getWindow().getDecorView()));

        StartMain second = new StartMain();
        // null leaves any dialog untouched; the earlier agreement persists, so no privacy screen
        // appears.
        second.startFrom(StartMain.entryIntent(null), null);
        assertEquals(Arrays.asList(LAUNCHER, HOME), second.reached);
        first.closeAll();
        second.closeAll();
    }

    @Test
    public void refusingShowsThePolicyPageInsteadOfHome() {
        StartMain start = new StartMain();
        start.startFrom(StartMain.entryIntent(null), false);
        assertEquals(PRIVACY, start.reached.get(0));
        assertTrue(!start.reached.contains(HOME));
        start.closeAll();
    }

    /**
     * Searches depth-first. A ProgressBar answers with isShown, which also requires every ancestor
     * to be visible; a ViewGroup stops at the first matching child; any other view gives false.
     */
    private static boolean showsProgress(View view) {
        if (view instanceof ProgressBar) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsProgress(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aDeepLinkGoesThroughTheRouterToItsScreen() {
        StartMain first = new StartMain();
        first.startFrom(StartMain.entryIntent(null), true);
        // A store already chosen, so the router does not wait for locating first.
        PoiInfo poi = new PoiInfo();
        poi.poiId = 1;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        // The store is placed in the PoiManager2 singleton before the link start so the router can
        // go on at once.
        PoiManager2.getInstance().setStore(store);

        StartMain link = new StartMain();
        link.startFrom(StartMain.entryIntent("shopapp://www.shop.example/feedback"), null);
        // The default store is restored before the asserts, so a failed assertion cannot leave
        // this store behind for other tests.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        assertEquals(Arrays.asList(ROUTER, WEB), link.reached);
        first.closeAll();
        link.closeAll();
    }
}

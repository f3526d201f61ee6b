package com.meituan.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;
import com.meituan.retail.core.android.app.RetailApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The program's start from the launcher intent, with the manifest's Application and providers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RetailApplication.class)
public class StartChainTest {
    private static final String LAUNCHER = "com.meituan.retail.android.newhome.newmain.ActivityLauncher";
    private static final String PRIVACY = "com.meituan.retail.common.android.privacydlg.PrivacyDlgParentActivity";
    private static final String TRANSIT = "com.meituan.retail.common.android.privacydlg.TransitActivity";
    private static final String HOME = "com.meituan.retail.android.mall.msc.MallMSCActivity";

    /** Each test starts the program as a new process would: fresh privacy state, providers created. */
    @Before
    public void newProcess() {
        PrivacyDlgHelper.dialogShown = false;
        PrivacyDlgHelper.agreeState = -1;
        PrivacyDlgHelper.agreed = false;
        StartMain.installProviders();
    }

    @Test
    public void firstStartShowsTheDialogAndAgreeingGoesHomeThenTheNextStartGoesStraightHome() {
        StartMain first = new StartMain();
        first.startFrom(StartMain.entryIntent(null), true);
        assertEquals(Arrays.asList(PRIVACY, TRANSIT, LAUNCHER, HOME), first.reached);

        StartMain second = new StartMain();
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
}

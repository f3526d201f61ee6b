package com.meituan.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The program's start from the launcher intent. Not run yet: the manifest's Application
 * (RetailApplication) does not compile yet.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainWip {
    private static final String LAUNCHER = "com.meituan.retail.android.newhome.newmain.ActivityLauncher";
    private static final String PRIVACY = "com.meituan.retail.common.android.privacydlg.PrivacyDlgParentActivity";
    private static final String TRANSIT = "com.meituan.retail.common.android.privacydlg.TransitActivity";
    private static final String HOME = "com.meituan.retail.android.newhome.newmain.NewMainActivity";

    @Test
    public void firstStartShowsTheDialogAndAgreeingGoesHomeThenTheNextStartGoesStraightHome() {
        StartMain first = new StartMain();
        first.startFrom(StartMain.entryIntent(null), true);
        assertEquals(Arrays.asList(PRIVACY, TRANSIT, LAUNCHER, HOME), first.reached);

        StartMain second = new StartMain();
        second.startFrom(StartMain.entryIntent(null), null);
        assertEquals(Arrays.asList(LAUNCHER, HOME), second.reached);
    }

    @Test
    public void refusingShowsThePolicyPageInsteadOfHome() {
        StartMain start = new StartMain();
        start.startFrom(StartMain.entryIntent(null), false);
        assertEquals(PRIVACY, start.reached.get(0));
        assertTrue(!start.reached.contains(HOME));
    }
}

/*
 * Resolves a view intent for a push link through the package manager to check that the manifest's
 * filter names RouterActivity. It then creates that activity with the same intent and reads back
 * its rewritten data uri.
 */
package com.meituan.retail.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push's deep link reaches RouterActivity through its manifest filter; the push id key is
 * renamed before routing.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {

    @Test
    public void aPushLinkOpensTheRouterWithItsPushIdRenamed() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("shopapp://www.shop.example/feedback?pushLeafId=7&from=push")).setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(RouterActivity.class.getName(), target.activityInfo.name);

        // Only create() is run, so the rename must already be done by the end of onCreate.
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, link).create().get();

        Uri data = router.getIntent().getData();
        // pushLeafId=7 becomes pushid=7, the old key is gone, and the unrelated from parameter is
        // kept as it was.
        assertEquals("7", data.getQueryParameter("pushid"));
        assertNull(data.getQueryParameter("pushLeafId"));
        assertEquals("push", data.getQueryParameter("from"));
    }
}

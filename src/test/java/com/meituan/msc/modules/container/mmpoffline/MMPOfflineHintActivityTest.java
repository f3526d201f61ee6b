/*
 * Checks that a view link to the mmpoffline path of the app's scheme resolves through the manifest
 * to MMPOfflineHintActivity. It also checks that the screen built from that same link shows a
 * fixed title and a subtitle that begins with the link's mmpAppName value, Coupons. The intent is
 * limited to the app's own package, so resolution can only pick one of its activities.
 */
package com.meituan.msc.modules.container.mmpoffline;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The link the offline-app router rewrites an MMP launch to opens the offline hint screen (its
 * manifest filter), which names the app that went offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MMPOfflineHintActivityTest {

    @Test
    public void theRewrittenLinkShowsWhichAppWentOffline() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("shopapp://www.host.example/mmpoffline?appId=old&mmpAppName=Coupons&routeFromMMP=true"));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(MMPOfflineHintActivity.class.getName(), target.activityInfo.name);

        // The same intent is used to build the screen, so the texts checked below come from this
        // link's query.
        MMPOfflineHintActivity screen = Robolectric.buildActivity(MMPOfflineHintActivity.class, intent).setup().get();

        assertEquals("服务已下线", ((TextView) screen.findViewById(R.id.msc_load_failed_title)).getText().toString());
        assertEquals("Coupons服务已下线，请联系官方客服",
                ((TextView) screen.findViewById(R.id.msc_load_failed_subtitle)).getText().toString());
        // The whole button container is GONE, not only invisible, so the screen offers no action.
        assertEquals(View.GONE, screen.findViewById(R.id.load_fail_btn_container).getVisibility());
    }
}

package com.sankuai.meituan.android.knb.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.util.JsInjector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The web page's debug panel: the cookie entry shows the page's cookies; the VConsole switch is
 * kept in the container's config and reloads the page; the offline entry of a page without
 * offline packages only tells so; hiding the entry closes the panel and tells the host.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugDialogTest {

    @Test
    public void thePanelShowsCookiesKeepsItsSwitchesAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the web launch task starts the container.
        KNBWebManager.init(activity.getApplication(), null, null, null, null, 0, null);
        CookieManager.getInstance().setCookie("https://m.shop.example/", "token=abc");
        List<String> calls = new ArrayList<>();
        DebugDialog panel = new DebugDialog(activity);
        panel.setUrl("https://m.shop.example/");
        panel.setRefreshListener(v -> calls.add("refresh"));
        panel.setHideTxtListener(v -> calls.add("hide"));
        panel.show();

        panel.findViewById(R.id.txt_cookie).performClick();
        Dialog cookies = ShadowDialog.getLatestDialog();
        assertTrue(cookies instanceof DebugCookieDialog);
        assertEquals("token=abc", ((TextView) cookies.findViewById(R.id.txt_cookie)).getText().toString());

        panel.findViewById(R.id.layout_vconsole).findViewById(R.id.img_switch).performClick();
        assertTrue(JsInjector.getInstance().enableVConsole());
        assertEquals("refresh", calls.get(0));

        panel.findViewById(R.id.txt_offline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该页面未使用离线化", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isShowing());

        panel.findViewById(R.id.txt_hide_debug).performClick();
        assertFalse(panel.isShowing());
        assertEquals("hide", calls.get(1));
    }
}

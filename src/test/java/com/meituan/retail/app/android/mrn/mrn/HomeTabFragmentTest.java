/*
 * Adds HomeTabFragment to a FragmentActivity's mrn_container after loading a one-entry route
 * whitelist. It checks that the fragment's tab uri carries the entry name and the main tab flag.
 * With no React engine, the fragment must show the unavailable message naming that entry. The
 * plain Application in Config replaces the manifest's application class, so the app's own start
 * does not run.
 */
package com.meituan.retail.app.android.mrn.mrn;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.android.mrn.router.whitelist.MrnRouteWhitelist;
import com.meituan.retail.v.android.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The MRN home tab in a host activity: with no React engine it shows the MRN error view naming the
 * page the "/tab/home" whitelist entry gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeTabFragmentTest {

    @After
    public void tearDown() {
        // Replaces the whitelist with an empty object so the /tab/home entry does not reach other
        // tests.
        MrnRouteWhitelist.update(org.robolectric.RuntimeEnvironment.getApplication(), new JSONObject());
    }

    @Test
    public void homeTabShowsTheErrorViewNamingTheWhitelistedHomePage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The entry enables /tab/home with entryName home and componentName main over the version
        // range 0 to Integer.MAX_VALUE, so any version code falls inside it.
        MrnRouteWhitelist.update(host, new JSONObject("{\"/tab/home\":{\"enable\":true,\"entryName\":\"home\","
                + "\"componentName\":\"main\",\"lowVersionCode\":0,\"highVersionCode\":2147483647}}"));
        FrameLayout container = new FrameLayout(host);
        // The fragment is added into this id and the error message is searched for under it, so
        // the container must carry it.
        container.setId(R.id.mrn_container);
        host.setContentView(container);
        HomeTabFragment fragment = new HomeTabFragment();

        // commitNow runs the transaction at once, so the fragment's views exist before the checks.
        host.getSupportFragmentManager().beginTransaction().add(R.id.mrn_container, fragment).commitNow();

        // mrn_entry is expected to come from the whitelist's entryName.
        assertEquals("home", fragment.buildTabUri().getQueryParameter("mrn_entry"));
        assertEquals("true", fragment.buildTabUri().getQueryParameter("main_tab"));
        TextView message = container.findViewById(R.id.mrn_error_message);
        // The message is the mrn_page_unavailable string formatted with the entry name home.
        assertEquals(host.getString(R.string.mrn_page_unavailable, "home"), message.getText().toString());
    }
}

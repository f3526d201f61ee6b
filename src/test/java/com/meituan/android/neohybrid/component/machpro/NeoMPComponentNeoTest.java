package com.meituan.android.neohybrid.component.machpro;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sankuai.waimai.machpro.instance.MPContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A MachPro page's neo component embeds the Neo page of the first url it is given; later urls
 * and other attributes leave it as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class NeoMPComponentNeoTest {

    @Test
    public void theFirstUrlEmbedsItsPageOnce() {
        NeoMPComponentNeo component = new NeoMPComponentNeo(new MPContext(RuntimeEnvironment.getApplication()));
        ViewGroup view = (ViewGroup) component.createView();

        component.updateAttribute("height", 120);
        assertEquals(0, view.getChildCount());
        component.updateAttribute("url", "https://www.example.com/neo");
        component.updateAttribute("url", "https://www.example.com/other");
        assertEquals(1, view.getChildCount());
        View page = view.getChildAt(0);
        assertEquals("https://www.example.com/neo", Shadows.shadowOf((WebView) page).getLastLoadedUrl());
    }
}

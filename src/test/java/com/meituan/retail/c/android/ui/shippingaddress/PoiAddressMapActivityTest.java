package com.meituan.retail.c.android.ui.shippingaddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.poi.model.DispatchAreaVertex;
import com.meituan.retail.c.android.poi.model.PoiOnMapParam;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The older store map screen (no manifest entry or caller names it), opened by its own start with a
 * store: it titles itself with the store's name over the map of the store and its delivery area.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiAddressMapActivityTest {
    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    @Test
    public void itsStartOpensTheMapWithTheStoreNamedInItsTitle() {
        PoiOnMapParam param = new PoiOnMapParam();
        param.poiName = "Xuhui store";
        param.latitude = 31.19;
        param.longitude = 121.43;
        param.deliveryRegion = Collections.singletonList(Collections.singletonList(new DispatchAreaVertex()));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PoiAddressMapActivity.start(host, param);

        Intent opened = shadowOf(host).getNextStartedActivity();
        PoiAddressMapActivity map = Robolectric.buildActivity(PoiAddressMapActivity.class, opened).setup().get();
        TextView title = map.findViewById(R.id.tv_title_toolbar);
        assertEquals("Xuhui store", title.getText().toString());
    }
}

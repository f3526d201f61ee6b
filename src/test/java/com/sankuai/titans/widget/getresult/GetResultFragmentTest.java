package com.sankuai.titans.widget.getresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A page asks for another screen's result through the helper fragment: the callback gets the data
 * that screen returns, and the fragment removes itself after that one result. GetResult, its host,
 * adds it (the tree has no GetResult subclass; the test gives one).
 */
@RunWith(RobolectricTestRunner.class)
public class GetResultFragmentTest {

    @Test
    public void handsTheResultToTheCallbackOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Through its host: GetResult keeps one such fragment per subclass in the activity.
        GetResult<GetResultFragment> host = new GetResult<GetResultFragment>(activity) {
            @Override
            protected GetResultFragment newFragment() {
                return new GetResultFragment();
            }
        };
        GetResultFragment fragment = host.getFragment();
        String tag = host.getClass().getName();
        assertSame(fragment, activity.getSupportFragmentManager().findFragmentByTag(tag));

        List<Intent> results = new ArrayList<>();
        Intent pick = new Intent(Intent.ACTION_PICK);
        fragment.startActivityGetResult(pick, 7, results::add);

        Intent data = new Intent().putExtra("picked", "photo-1");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);

        assertEquals(1, results.size());
        assertEquals("photo-1", results.get(0).getStringExtra("picked"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }
}

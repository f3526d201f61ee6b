/*
 * Opens TestEnvUrlListFragment in a fresh activity, adding it only on first creation so a restored
 * instance does not stack a second copy.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Activity;
import android.os.Bundle;

public class TestEnvUrlListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            TestEnvUrlListFragment fragment = new TestEnvUrlListFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}

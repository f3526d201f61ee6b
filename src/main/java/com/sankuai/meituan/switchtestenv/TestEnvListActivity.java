/*
 * Initialises EnvManager and AppInitializer with the application context, then adds a new
 * TestEnvListFragment as the whole content view.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Activity;
import android.os.Bundle;

public class TestEnvListActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EnvManager.init(this.getApplicationContext());
        AppInitializer.init(this.getApplicationContext());
        TestEnvListFragment fragment = new TestEnvListFragment();
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}

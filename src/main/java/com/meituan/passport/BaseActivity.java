package com.meituan.passport;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the passport's screens: each screen sets its theme (applyTheme) before its views are
 * made, and the toolbar's up button goes back like the back key.
 */
public class BaseActivity extends AppCompatActivity {
    private final Map<String, Object> pageParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
    }

    /** Sets the screen's theme; the manifest's theme stays when a screen sets none. */
    protected void applyTheme() {
    }

    /**
     * Adds values that this page's statistics events carry, given as key and value in turn; the
     * values added before stay. Nothing is kept until statistics are set up.
     */
    protected void addPageParams(Object... params) {
        if (!Statistics.isInitialized() || params == null) {
            return;
        }
        for (int i = 0; i + 1 < params.length; i += 2) {
            pageParams.put(String.valueOf(params[i]), params[i + 1]);
        }
        Statistics.setValLab(AppUtil.generatePageInfoKey(this), pageParams);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

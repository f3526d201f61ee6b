/*
 * Lets the user edit a URL passed in the url extra and returns the edited text as the newurl extra
 * when the back key is pressed.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

public class TestEnvEditUrlActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        if(bundle.getString("url") == null) return;
        setContentView(AppResources.layout.dev_onekeyswitch_edit_url_layout);
        final EditText editText = (EditText) findViewById(AppResources.id.editurl);
        editText.setText(bundle.getString("url"));
        editText.setSelection(bundle.getString("url").length());
    }

    public void onBackPressed() {
        final EditText editText = (EditText) findViewById(AppResources.id.editurl);
        Intent result = new Intent();
        result.putExtra("newurl", editText.getText().toString());
        // Result code 0 is RESULT_CANCELED, so the caller must read newurl without checking for
        // RESULT_OK. The result is set before super.onBackPressed finishes the activity.
        setResult(0, result);
        super.onBackPressed();
    }
}

/*
 * Debug container activity that makes sure its launch intent names a bundle before the base
 * activity starts. If the intent URI lacks any of three required query parameters, the parameters
 * are appended to the existing URI or to a default internal one.
 */
package com.meituan.android.mrn.debug;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.android.mrn.container.MRNBaseActivity;

public class MRNDevLoadActivity extends MRNBaseActivity {

    /**
     * 调试需要传入调试需要的URL
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the base activity starts with the amended intent data.
        ensureMrnDebugParams();
        super.onCreate(savedInstanceState);
    }

    private void ensureMrnDebugParams() {
        // 加入
        // mrn_biz=mrn&mrn_entry=mrn-debug&mrn_component=mrndebug_load
        Intent intent = getIntent();
        Uri oldUri = intent.getData();
        // All three parameters are present, so the caller's target is kept untouched.
        if (oldUri != null &&
                oldUri.getQueryParameter("mrn_biz") != null &&
                oldUri.getQueryParameter("mrn_entry") != null &&
                oldUri.getQueryParameter("mrn_component") != null) {
            return;
        }

        if (oldUri == null) {
            // With no data at all, a default URI gives the parameters a base to attach to.
            oldUri = Uri.parse("mrn_internal://mrn/mrn");
        }

        Uri.Builder uriBuilder = oldUri.buildUpon();
        uriBuilder.appendQueryParameter("mrn_biz", "mrn");
        uriBuilder.appendQueryParameter("mrn_entry", "mrn-debug");
        uriBuilder.appendQueryParameter("mrn_component", "mrndebug_load");
        intent.setData(uriBuilder.build());
    }

}

/*
 * Dialog that shows one page URL and, on tap, opens an external validation page for it in a viewer
 * chosen by ACTION_VIEW. Call setUrl before show, because onCreate reads mUrl.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.sankuai.meituan.android.knb.R;

import java.net.URLEncoder;

public class DebugUrlDialog extends DebugBaseDialog {
    private static final String VALIDATE_URL = "https://debug-tools.example/proxy/cases/url-validator/index.html?url=";

    private String mUrl;

    public DebugUrlDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.knb_view_debug_url_dialog);

        ((TextView) findViewById(R.id.txt_url)).setText(mUrl);
        TextView txtDoctor = findViewById(R.id.txt_doctor);
        txtDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //需要URLEncode下
                Uri uri = Uri.parse(VALIDATE_URL + URLEncoder.encode(mUrl));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Returns this so it can be chained as new DebugUrlDialog(ctx).setUrl(url).show().
     */
    public DebugUrlDialog setUrl(String url) {
        mUrl = url;

        return this;
    }
}

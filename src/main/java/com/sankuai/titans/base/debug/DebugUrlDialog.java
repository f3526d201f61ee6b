/*
 * Debug dialog that shows one URL and offers two taps: copy it to the clipboard, or open a
 * validator web page that receives it as a query parameter through a view intent. Call setUrl and
 * setToastService before show. The text view reads the URL once in onCreate, while the click
 * handlers read the field when tapped.
 */
package com.sankuai.titans.base.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.clipboard.ClipboardEntry;
import com.sankuai.titans.base.R;
import com.sankuai.titans.base.Titans;
import com.sankuai.titans.protocol.services.IToastService;

import java.net.URLEncoder;

public class DebugUrlDialog extends TitansDebugBaseDialog {
    /**
     * The encoded target URL is appended straight to this prefix, so the prefix has to end with
     * the query key and its equals sign.
     */
    private static final String VALIDATE_URL = "https://validator.example/proxy/cases/url-validator/index.html?url=";
    private String mUrl;

    private IToastService toastService;

    public DebugUrlDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titans_debug_url_dialog);

        TextView txtUrl = findViewById(R.id.txt_url);
        txtUrl.setText(mUrl);

        TextView txtCopy = findViewById(R.id.txt_copy);
        txtCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The clipboard is initialized on each tap before writing. Any exception from
                    // either call turns into an error toast that carries its message, plus a class
                    // error report, instead of escaping the click handler.
                    ClipboardEntry.init(getContext());
                    ClipboardEntry.setText(mUrl, "");
                    if (toastService != null) {
                        toastService.showLongToast(v, getContext().getString(R.string.titans_debug_save_to_clip));
                    }
                } catch (Exception e) {
                    if (toastService != null) {
                        toastService.showLongToast(v, getContext().getString(R.string.titans_debug_save_to_clip_error, e.getMessage()));
                    }
                    Titans.serviceManager().getStatisticsService().reportClassError("DebugUrlDialog", "onCreate", e);
                }
            }
        });

        TextView txtDoctor = findViewById(R.id.txt_doctor);
        txtDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Encoding keeps the debugged URL inside the single url parameter. For example,
                // a=1&b=2 becomes a%3D1%26b%3D2, so the validator page does not read b as its own
                // parameter.
                Uri uri = Uri.parse(VALIDATE_URL + URLEncoder.encode(mUrl));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Returns this so calls can chain, as in new DebugUrlDialog(ctx).setUrl(u).show().
     */
    public DebugUrlDialog setUrl(String url) {
        mUrl = url;
        return this;
    }

    public DebugUrlDialog setToastService(IToastService service) {
        toastService = service;
        return this;
    }
}

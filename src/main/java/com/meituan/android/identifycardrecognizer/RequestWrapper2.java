/*
 * Wraps one untyped target and exposes accessors and callbacks that each cast it to the type they
 * need. The header, URL and body accessors need a Request, and the intent readers need a
 * FragmentActivity. The dialog button needs a photo selector activity, and the result callback
 * needs another object. A mismatched cast throws ClassCastException, so which methods may be
 * called depends on what was passed in. The Context constructor instead stores the Bluetooth
 * system service.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.mss.net.HeaderPair;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.privacy.interfaces.IdentityProvider;
import com.meituan.passport.PassportConfig;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RequestWrapper2 implements BasePayDialog.OnButtonClickListener, IdentityProvider, com.huawei.nfc.sdk.service.c_2 {
    /**
     * Stays null when the Context constructor's service lookup throws.
     */
    public Object target;

    public RequestWrapper2(Object target) {
        this.target = target;
    }

    public final String getContentType() {
        RequestBody body = ((Request) target).body();
        // Yields an empty string both when the request has no body and when the body reports no
        // content type, so this never returns null.
        return body == null ? "" : (((Request) target).body().contentType() != null ? ((Request) target).body().contentType() : "");
    }

    public final List getHeaders() {
        // Copies each header into a HeaderPair in iteration order; a request without headers gives
        // an empty list.
        ArrayList headers = new ArrayList();
        Iterator iterator = ((Request) target).headers().iterator();

        while (iterator.hasNext()) {
            Header header = (Header) iterator.next();
            headers.add(new HeaderPair(header.getName(), header.getValue()));
        }

        return headers;
    }

    /**
     * Intent extras are applied first and the data URI's query is checked second. So when the
     * activity was opened by a URI with a non-null path, the query decides both values. For
     * example, extra partner 5 with query partner=abc ends as -1, because the parse fails.
     */
    public final void applyPassportConfig() {
        try {
            // Only the presence of the extra matters, not its value.
            if (((FragmentActivity) target).getIntent().hasExtra("needrisk")) {
                com.meituan.passport.PassportConfig.setNeedRisk(true);
            } else {
                com.meituan.passport.PassportConfig.setNeedRisk(false);
            }

            Uri data = ((FragmentActivity) target).getIntent().getData();
            if (data != null && data.getPath() != null) {
                if (!TextUtils.isEmpty(data.getQueryParameter("needrisk"))) {
                    com.meituan.passport.PassportConfig.setNeedRisk(true);
                } else {
                    com.meituan.passport.PassportConfig.setNeedRisk(false);
                }
            }
        } catch (Throwable e) {
            // A failure in the risk block is reported and does not stop the partner block below.
            PasswordUtils.reportException();
        }

        try {
            if (((FragmentActivity) target).getIntent().hasExtra("partner")) {
                // An extra of a non-int type reads as the -1 default.
                com.meituan.passport.PassportConfig.setPartner(((FragmentActivity) target).getIntent().getIntExtra("partner", -1));
            } else {
                PassportConfig.setPartner(-1);
            }

            Uri data = ((FragmentActivity) target).getIntent().getData();
            if (data != null && data.getPath() != null) {
                if (!TextUtils.isEmpty(data.getQueryParameter("partner"))) {
                    int partner = -1;
                    try {
                        partner = Integer.parseInt(data.getQueryParameter("partner"));
                    } catch (NumberFormatException ignored) {
                    }
                    PassportConfig.setPartner(partner);
                } else {
                    PassportConfig.setPartner(-1);
                }
            }
        } catch (Throwable e) {
            PasswordUtils.reportException();
        }

    }

    @Override
    public final void onClickButton(Dialog dialog) {
        // Dismisses the dialog before finishing the activity; the target must be a
        // PhotoSelectorActivity.
        PayBaseActivity activity = (PhotoSelectorActivity) target;
        dialog.dismiss();
        activity.finish();
    }

    public RequestWrapper2(Context context) {
        try {
            // Any exception from the lookup is swallowed, leaving target null.
            BluetoothManager manager = (BluetoothManager) context.getSystemService("bluetooth");
            target = manager;
        } catch (Exception ignored) {
        }
    }

    public final Intent getIntent() {
        return ((FragmentActivity) this.target).getIntent();
    }

    public final String getContentMd5() {
        return ((Request) this.target).header("Content-MD5");
    }

    public final String getMethod() {
        return ((Request) this.target).method();
    }

    public final String getUrl() {
        return ((Request) this.target).url();
    }

    @Override
    public final void onResult(int result) {
        // Forwards the int result, boxed as an Integer, as the object of a message with code 4004.
        // Nothing is sent when no handler is returned.
        if (com.unionpay.b.b_2.b((com.unionpay.b.b_2) this.target) != null) {
            Message message = com.unionpay.b.b_2.b((com.unionpay.b.b_2) this.target).obtainMessage(4004);
            message.obj = result;
            com.unionpay.b.b_2.b((com.unionpay.b.b_2) this.target).sendMessage(message);
        }
    }
}

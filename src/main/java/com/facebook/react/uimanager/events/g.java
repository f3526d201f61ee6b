package com.facebook.react.uimanager.events;

import com.meituan.android.httpdns.DnsEvent;
import com.meituan.android.httpdns.HttpDnsUtils;
import com.meituan.android.httpdns.IDnsListener;
import com.meituan.android.paybase.password.verifypassword.VerifyPasswordFragment;
import com.meituan.android.paybase.widgets.password.SafePasswordView;

/**
 * App class that the shrinker placed in this package: what the password page does when the shake
 * of a wrong password is over, and the DNS resolver's event reporter (HttpDnsResolver's default):
 * each lookup is written to the httpdns log, then handed to the target listener when there is one.
 */
public final class g implements IDnsListener {

    public final IDnsListener target;

    public g(IDnsListener target) {
        this.target = target;
    }

    @Override
    public void onDnsEvent(DnsEvent event) {
        HttpDnsUtils.log("lookup " + event.toMap());
        if (target != null) {
            target.onDnsEvent(event);
        }
    }

    /** The wrong digits are cleared so the user types the password again. */
    public static SafePasswordView.AnimationFinishListener f(VerifyPasswordFragment fragment) {
        return fragment::clearPasswordInput;
    }
}

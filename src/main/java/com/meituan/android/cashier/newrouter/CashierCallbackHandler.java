/*
 * Bundles several unrelated callbacks into one object that holds a single owner and a kind code.
 * Each callback casts the owner to the type it needs and passes it to a static helper. Only the
 * button-click callback reads the kind and the others ignore it. One instance therefore serves as
 * a dialog button listener, field resolver, pay config initializer, blank screen listener, network
 * diagnostic step or OkHttp DNS resolver, depending on where it is registered.
 */
package com.meituan.android.cashier.newrouter;

import android.app.Dialog;
import android.content.Context;

import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.cashier.newrouter.remake.RouterResultBuilder;
import com.meituan.android.httpdns.HttpDnsResolver;
import com.meituan.android.neohybrid.protocol.config.BaseConfig;
import com.meituan.android.neohybrid.protocol.utils.TypeUtils;
import com.meituan.android.pay.process.ntv.around.CertInstallListener;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.msi.bean.ApiContext;
import com.meituan.retail.c.android.init.webpage.WebPageMonitor;
import com.meituan.retail.android.web.BlankScreenBroadcastReceiver;
import com.callemex.android.extendedapi.netLinkDiagnostic.NetLinkDiagnostic;
import com.callemex.android.extendedapi.netLinkDiagnostic.link.LinkDiagnosticResult;
import com.sankuai.meituan.kernel.net.httpDns.HttpDnsHelper;

import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

/**
 * The owner's type depends on the callback in use. Button clicks take a cashier router adapter or a
 * CertInstallListener by kind. resolve takes a Map, onBlankScreenEvent a WebPageMonitor and
 * initPayConfig a Context. runNetDiagnostic takes an ApiContext and lookup an HttpDnsResolver. A
 * mismatch throws ClassCastException.
 */
public final class CashierCallbackHandler implements BasePayDialog.OnButtonClickListener, TypeUtils.FieldResolver, PayConfig.InitCallback, BlankScreenBroadcastReceiver.BlankScreenListener, Dns {
    /**
     * Read only by onClickButton; every other callback ignores it.
     */
    public final int kind;
    public final Object owner;

    public CashierCallbackHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // com.meituan.android.paybase.dialog.BasePayDialog.OnButtonClickListener
    public final void onClickButton(Dialog dialog) {
        // kind 0 cancels the cashier route, any other kind continues the pay process
        switch (this.kind) {
            case 0:
                // The cancelled flag is set before delivery, so the delivered result carries it.
                RouterResultBuilder resultBuilder = RouterResultBuilder.fromContext(((CashierRouterAdapter) this.owner).getHost());
                resultBuilder.setCancelled();
                resultBuilder.deliverResult();
                return;
            default:
                CertInstallListener.onContinuePayClick((CertInstallListener) this.owner);
                return;
        }
    }

    @Override // com.meituan.android.neohybrid.protocol.utils.TypeUtils.FieldResolver
    public final Field resolve(Object target, Field field) {
        // Resolution is left entirely to BaseConfig, with the owner map as its source of values.
        return BaseConfig.parseField((Map) this.owner, target, field);
    }

    @Override // com.meituan.retail.android.web.BlankScreenBroadcastReceiver.BlankScreenListener
    public final void onBlankScreenEvent() {
        WebPageMonitor.markReported((WebPageMonitor) this.owner);
    }

    public final void initPayConfig() {
        // Takes no argument, so the context must be the owner given at construction.
        MTPayConfig.init((Context) this.owner);
    }

    public final void runNetDiagnostic(LinkDiagnosticResult linkDiagnosticResult) {
        // The diagnostic result is passed on unchanged together with the owner's API context.
        NetLinkDiagnostic.buildResponse((ApiContext) this.owner, linkDiagnosticResult);
    }

    @Override // okhttp3.Dns
    public final List lookup(String host) throws UnknownHostException {
        // The helper's UnknownHostException passes straight through, as the Dns contract allows.
        return HttpDnsHelper.lookup((HttpDnsResolver) this.owner, host);
    }
}

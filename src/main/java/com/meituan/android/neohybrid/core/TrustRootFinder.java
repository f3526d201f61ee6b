/*
 * Finds the trusted root for a certificate by reflectively calling the
 * findTrustAnchorByIssuerAndSignature method declared on the trust manager's class. Such an
 * instance is built through create. The same class also works as a NeoCompatDelegate builder: call
 * newInstance, then setDelegateType, then createContainer, with the manager field holding the type
 * instead of a trust manager.
 */
package com.meituan.android.neohybrid.core;

import com.meituan.android.neohybrid.neo.report.NeoReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Looks up trust anchors through the platform trust manager; also serves as a builder for {@link NeoCompatDelegate},
 * in which case {@code manager} holds the delegate type.
 */
public final class TrustRootFinder implements com.squareup.okhttp.internal.tls.TrustRootIndex {
    public Method findMethod;
    public Object manager;

    public TrustRootFinder() {
    }

    public static TrustRootFinder newInstance() {
        return new TrustRootFinder();
    }

    public static com.squareup.okhttp.internal.tls.TrustRootIndex create(X509TrustManager trustManager) {
        try {
            // getDeclaredMethod searches only the trust manager's own class, not its superclasses;
            // if the method is absent there, create returns null.
            Method declaredMethod = trustManager.getClass().getDeclaredMethod("findTrustAnchorByIssuerAndSignature", X509Certificate.class);
            declaredMethod.setAccessible(true);
            return new TrustRootFinder(trustManager, declaredMethod);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public TrustRootFinder(X509TrustManager trustManager, Method method) {
        this.findMethod = method;
        this.manager = trustManager;
    }

    public final TrustRootFinder setDelegateType(NeoCompatDelegateType neoCompatDelegateType) {
        this.manager = neoCompatDelegateType;
        return this;
    }

    @Override // com.squareup.okhttp.internal.tls.TrustRootIndex
    public final X509Certificate findByIssuerAndSignature(X509Certificate certificate) {
        try {
            // A null anchor means no trusted root matches, so null is returned.
            TrustAnchor trustAnchor = (TrustAnchor) this.findMethod.invoke((X509TrustManager) this.manager, certificate);
            if (trustAnchor != null) {
                return trustAnchor.getTrustedCert();
            }
            return null;
        } catch (IllegalAccessException e) {
            // create already made the method accessible, so this exception is not expected here.
            throw new AssertionError();
        } catch (InvocationTargetException e) {
            // An exception thrown by the trust manager's own method is treated as no match.
            return null;
        }
    }

    public final NeoCompatDelegate createContainer() {
        // manager must hold a NeoCompatDelegateType set by setDelegateType; on an instance from
        // create, it holds a trust manager and this cast throws.
        NeoCompatDelegate neoCompatDelegate = new NeoCompatDelegate((NeoCompatDelegateType) this.manager);
        NeoReporter.putValue(neoCompatDelegate, "neo_init_type", String.valueOf((NeoCompatDelegateType) this.manager));
        return neoCompatDelegate;
    }
}

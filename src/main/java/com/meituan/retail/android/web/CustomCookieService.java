/*
 * Supplies cookie names, domains and values to the web container through ICookieService. The key
 * set and the domain set are fixed static sets, returned as the same instances for every call and
 * every url. Values are read on demand from a KnbEnvironment created with the application context
 * when the service is constructed.
 */
package com.meituan.retail.android.web;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.titans.protocol.services.ICookieService;

import java.util.HashSet;
import java.util.Set;

public final class CustomCookieService implements ICookieService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Double-brace initialization builds an anonymous HashSet subclass. The set is public and
     * mutable, so anything added to it changes what getSupportKeys reports.
     */
    public static final Set<String> cookieKeys = new HashSet<String>() {{
        add("cityid");
        add("network");
        add("token");
        add("uuid");
        add("mt_c_token");
    }};

    public static final Set<String> cookieDomains = new HashSet<String>() {{
        add(".domain-a.example");
        add(".domain-b.example");
        add(".domain-c.example");
        add(".domain-d.example");
        add(".domain-e.example");
        add(".domain-f.example");
        add(".domain-g.example");
        add(".domain-h.example");
        add(".domain-i.example");
        add(".domain-j.example");
    }};

    public KnbEnvironment helper;

    public CustomCookieService() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16252824)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16252824);
            return;
        }

        helper = new KnbEnvironment(AppInitManager.getAppContext());
    }

    @Override
    public Set<String> getSupportKeys() {
        return cookieKeys;
    }

    @Override
    public Set<String> getSupportDomains(String url) {
        return cookieDomains;
    }

    @Override
    public String getCookieValue(String key) {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, 6644800)) {
            return (String) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, 6644800);
        }

        switch (key) {
            case "uuid": {
                // Each case has its own redirect check, so the value for one key can be replaced
                // on its own while the others still come from helper.
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 12766715)) {
                    return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 12766715);
                }

                return helper.getUUID();
            }
            case "token": {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 773816)) {
                    return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 773816);
                }

                return helper.getUserToken();
            }
            case "cityid": {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 826380)) {
                    return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 826380);
                }

                return helper.getCityId();
            }
            // network and mt_c_token are in cookieKeys but reach this branch, so they get null, as
            // does any unknown key. A null key throws NullPointerException at the switch.
            default: {
                return null;
            }
        }
    }
}

package com.sankuai.meituan.kernel.net.okhttp3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The cookies that the kernel's okhttp3 clients received, kept for the process; a newer cookie of
 * the same name, domain and path replaces the older one, and expired ones are dropped.
 */
public final class CookieStore {

    public final List<Cookie> cookies = new CopyOnWriteArrayList<>();

    public void add(List<Cookie> received) {
        for (Cookie cookie : received) {
            for (Cookie old : cookies) {
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    cookies.remove(old);
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    /** The live cookies that the url matches. */
    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() <= now) {
                cookies.remove(cookie);
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}

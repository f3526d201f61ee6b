package com.sankuai.meituan.android.knb.impl;

import androidx.annotation.NonNull;

import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The container's own whitelist before a host adds to it: web pages over http and https. Each
 * call returns a new set that the caller may add to.
 */
public final class DefaultWhiteSetImpl implements KNBWebManager.IWhiteSet {
    @NonNull
    @Override
    public Set<String> getHostWhiteSet() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public Set<String> getPrefixWhiteSet() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public Set<String> getSchemeWhiteSet() {
        Set<String> schemes = new HashSet<>();
        schemes.add("http");
        schemes.add("https");
        return schemes;
    }
}

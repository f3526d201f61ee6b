/*
 * WebAppConfig that allows nothing by default: the app key and app id are empty strings, and the
 * host, prefix and scheme white sets are new empty sets. The three set getters are final and go
 * through PatchProxy, so only a patch can change what they return. The key and id getters are not
 * final, so a subclass can override them.
 */
package com.meituan.retail.elephant.init;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashSet;
import java.util.Set;

public class DefaultWhiteSet implements WebAppConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    @NonNull
    @Override
    public String getAppKey() {
        return "";
    }

    @NonNull
    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public final Set<String> getHostWhiteSet() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4518984)) {
            return (Set) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4518984);
        }
        // A new set is made on each call, so a caller that adds to it changes nothing for later
        // calls. The capacity of 1 only sizes the empty set's table.
        return new HashSet(1);
    }

    @NonNull
    @Override
    public final Set<String> getPrefixWhiteSet() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8943704)) {
            return (Set) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8943704);
        }
        return new HashSet(1);
    }

    @NonNull
    @Override
    public final Set<String> getSchemeWhiteSet() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11189283)) {
            return (Set) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11189283);
        }
        return new HashSet(1);
    }

}

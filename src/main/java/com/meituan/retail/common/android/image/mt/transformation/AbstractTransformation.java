/*
 * Base for context-bound Picasso transformations whose cache key is the runtime class name alone.
 * Because key is final and reads no field, every instance of one subclass yields the same key
 * whatever sizes it holds, so their cached results are shared; subclasses supply only transform.
 */
package com.meituan.retail.common.android.image.mt.transformation;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.ContextTransformation;

public abstract class AbstractTransformation extends ContextTransformation {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AbstractTransformation(Context context) {
        super(context);
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1582393)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1582393);
        }
    }

    @Override // com.squareup.picasso.ContextTransformation
    public final String key() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2974897)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2974897);
        }
        // getClass gives the concrete subclass, so each subclass gets its own key, distinct from
        // its siblings.
        return getClass().getName();
    }
}

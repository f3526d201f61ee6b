package com.dianping.titans.utils;

import android.content.Context;

import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;

/**
 * The content resolver a bridge call reads through: the privacy layer's, under the call's scene
 * token.
 */
public final class ContentResolverProvider {

    private ContentResolverProvider() {
    }

    public static ContentResolverProxy getContentResolver(Context context, String sceneToken) {
        return Privacy.createContentResolver(context, sceneToken);
    }
}

/*
 * Turns navigation graph resource ids into NavGraph objects through one NavGraphInflater built
 * from the given context and navigator provider, either for an id the caller passes or for a
 * default id declared in the application's manifest metadata.
 */
package com.sankuai.meituan.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.BaseBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.navigation.common.NavGraph;
import com.sankuai.meituan.navigation.common.NavigatorProvider;

public final class NavGraphLoader {
    public NavGraphInflater inflater;

    public NavGraphLoader(@NonNull Context context, @NonNull NavigatorProvider navigatorProvider) {
        this.inflater = new NavGraphInflater(context, navigatorProvider);
    }

    @Nullable
    public final NavGraph getDefaultGraph() {
        NavGraphInflater inflater = this.inflater;
        NavGraph graph = null;

        final int graphResId;
        // The application metadata bundle is null when the manifest declares none, and then no
        // graph is loaded.
        final BaseBundle metaData = inflater.context.getApplicationInfo().metaData;
        if (metaData != null) {
            // parse default graph id from application metadata;
            graphResId = metaData.getInt("android.nav.graph");
            // getInt yields 0 when the key is missing, so 0 means no default graph and the method
            // returns null instead of inflating.
            if (graphResId != 0) {
                graph = inflater.inflate(graphResId);
            }
        }
        return graph;
    }

    @SuppressLint("ResourceType")
    @NonNull
    public final NavGraph inflateGraph(int graphResId) {
        return this.inflater.inflate(graphResId);
    }
}

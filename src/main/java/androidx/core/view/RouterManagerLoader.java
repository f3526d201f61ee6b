package androidx.core.view;

import android.content.Context;

import com.meituan.android.payrouter.remake.router.manager.RouterManager;
import com.meituan.android.payrouter.utils.LoadingCache;

/**
 * Shrunk holder of a shared loader. INSTANCE makes the pay router's RouterManager for a context on
 * a miss of WeakLoadingCache's router-manager cache.
 */
public final class RouterManagerLoader implements LoadingCache.Loader<Context, RouterManager> {
    public static final LoadingCache.Loader INSTANCE = new RouterManagerLoader();

    @Override
    public final RouterManager load(Context context) {
        return RouterManager.createManager(context);
    }
}

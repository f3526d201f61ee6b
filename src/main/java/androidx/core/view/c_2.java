package androidx.core.view;

import android.content.Context;

import com.meituan.android.payrouter.remake.router.manager.RouterManager;
import com.meituan.android.payrouter.utils.LoadingCache;

/**
 * Shrunk holder of a shared loader. b makes the pay router's RouterManager for a context on a miss
 * of WeakLoadingCache's router-manager cache.
 */
public final class c_2 implements LoadingCache.Loader<Context, RouterManager> {
    public static final LoadingCache.Loader b = new c_2();

    @Override
    public final RouterManager load(Context context) {
        return RouterManager.createManager(context);
    }
}

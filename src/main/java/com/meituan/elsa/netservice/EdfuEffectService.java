package com.meituan.elsa.netservice;

import android.content.Context;

import com.meituan.android.edfu.resource.DDLoaderWrapper;
import com.meituan.elsa.effect.glview.ElsaGLSurfaceView;
import com.meituan.met.mercury.load.core.DDLoadStrategy;

/**
 * The effect service of one GL view: its resource bundles come through the edfu loader, and its
 * secondary abilities from the effect server, which isn't reached from here (they fail with -1).
 */
public class EdfuEffectService implements EdfuEffectService$LoadCallback {
    public final Context context;
    public final boolean debug;
    public final ElsaGLSurfaceView glView;
    public final DDLoaderWrapper loader;
    public String projectId;
    public String groupId;
    public volatile EdfuEffectServiceListener listener;

    public EdfuEffectService(Context context, boolean debug, ElsaGLSurfaceView glView) {
        this.context = context;
        this.debug = debug;
        this.glView = glView;
        this.loader = new DDLoaderWrapper(debug);
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setListener(EdfuEffectServiceListener listener) {
        this.listener = listener;
    }

    public ElsaGLSurfaceView getGLView() {
        return glView;
    }

    /** Loads the resource bundle; the listener is told where it lies. */
    public void downloadResource(ElsaGLSurfaceView view, String resourceId) {
        loader.loadAsync(resourceId, DDLoadStrategy.NET_FIRST, this);
    }

    /** Asks the effect server for the effect items of an ability. */
    public void requestSecondaryAbility(String primaryAbilityName, int page) {
        EdfuEffectServiceListener l = listener;
        if (l != null) {
            l.onEdfuEffectServiceResult(-1, "effect server unavailable: " + primaryAbilityName,
                    EdfuEffectServiceListener.ResultType.SECONDARY_ABILITY, null, glView);
        }
    }

    @Override
    public void onLoadSucceeded(String resourceName, String localPath) {
        EdfuEffectServiceListener l = listener;
        if (l != null) {
            l.onDownloadResourceResult(true, resourceName, localPath, glView);
        }
    }

    @Override
    public void onLoadFailed(String resourceName) {
        EdfuEffectServiceListener l = listener;
        if (l != null) {
            l.onDownloadResourceResult(false, resourceName, "", glView);
        }
    }

    public void destroy() {
        listener = null;
    }
}

package com.meituan.msi.extend;

import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

/**
 * An API that the host may take over: the host registers an extension of the API's extension type
 * with the ServiceLoader, and the first extension that handles a call answers it.
 */
public abstract class ExtendableMsiApi implements IMsiApi {

    /** What became of a call offered to the extensions. */
    public static final class ExtensionResult {
        public final boolean handled;

        public ExtensionResult(boolean handled) {
            this.handled = handled;
        }
    }

    /** An extension of an API: answers true when it took the call and answers it through the context. */
    public interface MsiApiExtension {
        boolean handle(MsiContext msiContext, String apiName, Object param);
    }

    public final <T extends MsiApiExtension> ExtensionResult invokeExtension(MsiContext msiContext, String apiName, Object param, Class<T> type) {
        List<T> extensions = ServiceLoaderHelper.getServices(type, null);
        if (extensions != null) {
            for (T extension : extensions) {
                if (extension != null && extension.handle(msiContext, apiName, param)) {
                    return new ExtensionResult(true);
                }
            }
        }
        return new ExtensionResult(false);
    }
}

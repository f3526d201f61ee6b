package com.meituan.msi.lib.map.api.open;

/**
 * The map operations other code calls by name through ExternalMapOpenAPI (static methods marked
 * MapOpen, taking the view key, the JSON parameters and an IMapResult), and the callbacks they
 * answer through. Nothing in the tree names an operation yet, so none is written.
 */
public final class MapOpenApi {

    private MapOpenApi() {
    }

    /** Answer of a map operation. */
    public interface IMapResult {
        void onSuccess(Object result);

        void onError(int code, String message);
    }

    /** An answer that also hears when the operation's camera animation ends. */
    public interface IMapAnimateResult extends IMapResult {
        void onAnimateEnd(Object result);
    }
}

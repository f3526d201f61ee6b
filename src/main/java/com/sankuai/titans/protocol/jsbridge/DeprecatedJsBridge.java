package com.sankuai.titans.protocol.jsbridge;

/**
 * A JS bridge of the older, synchronous kind: the container hands it the calling page and its
 * arguments, and it answers at once.
 */
public abstract class DeprecatedJsBridge<T> {

    private ITitansJsHost jsHost;

    protected ITitansJsHost jsHost() {
        return jsHost;
    }

    /** Runs one call from the given page; a bridge that isn't synchronous for these arguments answers null. */
    public RespResult exec(ITitansJsHost host, T args) {
        this.jsHost = host;
        return isSync(args) ? doExecSync(args) : null;
    }

    protected abstract RespResult doExecSync(T args);

    protected abstract boolean isSync(T args);
}

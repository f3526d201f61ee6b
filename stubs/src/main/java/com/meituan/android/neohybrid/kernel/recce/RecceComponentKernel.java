package com.meituan.android.neohybrid.kernel.recce;

import com.meituan.android.neohybrid.protocol.callback.BridgeCallback;
import com.meituan.android.neohybrid.protocol.callback.BridgeResult;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.recce.offline.RecceBundleResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Plain stand-in for the Recce kernel that runs a Neo component's bundle, a JS engine with a
 * native part not in this tree. Loading a bundle found on the device finishes at once; no JS runs,
 * so the bundle's methods are not there: each call is kept by name, in order, and a call that
 * waits for a result is answered with code 404.
 */
public class RecceComponentKernel implements ContainerContext.Bridge {
    public static final int CODE_NO_METHOD = 404;

    private final List<String> calls = new ArrayList<>();

    public void load(ContainerContext containerContext, RecceBundleResource bundle, Map<String, Object> props) {
        containerContext.dispatchLoadFinished();
    }

    @Override
    public void invoke(String methodName, Object[] args) {
        calls.add(methodName);
    }

    @Override
    public void invokeForResult(String methodName, Object[] args, BridgeCallback callback) {
        calls.add(methodName);
        callback.onResult(new BridgeResult(CODE_NO_METHOD, null, "no JS engine runs " + methodName));
    }

    /** The methods called so far, in order. */
    public List<String> getCalls() {
        return calls;
    }
}

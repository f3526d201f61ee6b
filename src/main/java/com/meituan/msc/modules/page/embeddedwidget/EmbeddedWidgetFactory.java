/*
 * Gathers several separate helpers on one class. It maps an AnimationType's ordinal to a node
 * animator, keeps a lazily created instance that MapSameLayerProvider uses to wrap same-layer
 * widgets in SameLayerClientImpl, and passes inspect results through. It also supplies a fixed
 * value and acts as an Rx OnSubscribe that registers a Horn listener with user and device
 * parameters. The shared, ON_SUBSCRIBE and empty fields are built eagerly at class load;
 * ON_SUBSCRIBE is the same object as shared, and both are separate from the lazily built instance.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import com.dianping.shield.node.adapter.animator.AlphaNodeAnimator;
import com.dianping.shield.node.adapter.animator.AnimationType;
import com.dianping.shield.node.adapter.animator.DefaultNodeAnimator;
import com.dianping.shield.node.adapter.animator.FlipNodeAnimator;
import com.dianping.shield.node.adapter.animator.LeftNodeAnimator;
import com.dianping.shield.node.adapter.animator.NodeAnimator;
import com.dianping.shield.node.adapter.animator.RightNodeAnimator;
import com.dianping.shield.node.adapter.animator.ScaleNodeAnimator;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.edfu.cardscanner.inspect.InspectResultMapper;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.paykeqing.PayKeqingEnv;
import com.meituan.android.paykeqing.horn.HornChangeListener;
import com.meituan.android.paykeqing.horn.KQHornConfig;
import com.meituan.android.paykeqing.horn.KQHornManager;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public final class EmbeddedWidgetFactory implements InspectResultMapper, ValueSupplier, Observable.OnSubscribe {

    public static final EmbeddedWidgetFactory shared = new EmbeddedWidgetFactory();

    /** The keqing project config source that KQHornManager.subscribeStorage observes. */
    public static final EmbeddedWidgetFactory ON_SUBSCRIBE = shared;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile EmbeddedWidgetFactory instance = null;

    public static NodeAnimator createAnimator(AnimationType type) {
        NodeAnimator nodeAnimator;
        if (type == null) {
            nodeAnimator = new DefaultNodeAnimator();
        } else {
            // Cases follow the declaration order of AnimationType constants, so reordering that
            // enum changes the mapping. For example, ordinal 3 gives AlphaNodeAnimator, while
            // ordinal 0 and any ordinal above 5 reach the default animator.
            switch (type.ordinal()) {
                case 1:
                    nodeAnimator = new LeftNodeAnimator();
                    break;
                case 2:
                    nodeAnimator = new RightNodeAnimator();
                    break;
                case 3:
                    nodeAnimator = new AlphaNodeAnimator();
                    break;
                case 4:
                    nodeAnimator = new ScaleNodeAnimator();
                    break;
                case 5:
                    nodeAnimator = new FlipNodeAnimator();
                    break;
                default:
                    nodeAnimator = new DefaultNodeAnimator();
                    break;
            }
        }
        return nodeAnimator;
    }

    /**
     * Checks once without the lock as a fast path and again inside it, so concurrent first callers
     * create only one instance.
     */
    public static EmbeddedWidgetFactory getInstance() {
        if (instance == null) {
            synchronized (EmbeddedWidgetFactory.class) {
                if (instance == null) {
                    instance = new EmbeddedWidgetFactory();
                }
            }
        }

        return instance;
    }

    @Override
    public MultiInspectResult mapResult(List list, Object o) {
        if (o instanceof MultiInspectResult) {
            return (MultiInspectResult) o;
        }

        return new MultiInspectResult();
    }

    public static final EmbeddedWidgetFactory empty = new EmbeddedWidgetFactory();

    /**
     * Each call creates a new client wrapping the given same-layer widget.
     */
    public EmbeddedWidget createWidget(SameLayerWidget widget) {
        return new SameLayerClientImpl(widget);
    }

    @Override
    public Object get() {
        return "unknown";
    }

    @Override
    public void call(Object o) {
        // The argument must be an rx Subscriber, or the cast throws ClassCastException.
        Subscriber subscriber = (Subscriber) o;
        KQHornConfig kqHornConfig = KQHornManager.DEFAULT_CONFIG;
        HornChangeListener hornChangeListener = new HornChangeListener(subscriber);
        // Every value is read from the PayKeqingEnv provider at the time of each call.
        HashMap<String, Object> defaultParams = new HashMap<>();
        defaultParams.put("userId", PayKeqingEnv.getProvider().getUserId());
        defaultParams.put("platform", PayKeqingEnv.getProvider().getPlatform());
        defaultParams.put("channel", PayKeqingEnv.getProvider().getChannel());
        defaultParams.put("osVersion", PayKeqingEnv.getProvider().getOsVersion());
        defaultParams.put("cityId", PayKeqingEnv.getProvider().getCityId());
        defaultParams.put("uuid", PayKeqingEnv.getProvider().getUuid());
        defaultParams.put("appName", PayKeqingEnv.getProvider().getAppName());
        defaultParams.put("appVersion", PayKeqingEnv.getProvider().getAppVersionName());

        // Each invocation registers another listener under this key, so subscribing twice
        // registers twice.
        Horn.register("kq_project_config", hornChangeListener, defaultParams);
    }
}

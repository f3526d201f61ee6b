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
import com.meituan.android.edfu.cardscanner.inspect.InspectResultMapper;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

import java.util.List;


public final class EmbeddedWidgetFactory implements InspectResultMapper, ValueSupplier {

    /**
     * shared and empty are separate objects from the lazily built instance; getInstance never
     * returns either of them.
     */
    public static final EmbeddedWidgetFactory shared = new EmbeddedWidgetFactory();

    public static volatile EmbeddedWidgetFactory instance = null;

    /**
     * Chooses by enum position, not by name. Ordinals 1 to 5 give Left, Right, Alpha, Scale and
     * Flip. Null, ordinal 0 and any higher ordinal give the default. Reordering AnimationType
     * changes the result.
     */
    public static NodeAnimator createAnimator(AnimationType type) {
        NodeAnimator nodeAnimator;
        if (type == null) {
            nodeAnimator = new DefaultNodeAnimator();
        } else {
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
     * Double-checked locking relies on instance being volatile, so another thread never sees a
     * partly built object.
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
     * Every call wraps the widget in a new SameLayerClientImpl; nothing is cached or reused.
     */
    public EmbeddedWidget createWidget(SameLayerWidget widget) {
        return new SameLayerClientImpl(widget);
    }

    @Override
    public Object get() {
        // Always supplies the fixed string "unknown".
        return "unknown";
    }
}

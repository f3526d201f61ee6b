/*
 * Supplies a multi-link message view whose adapter wrapping is routed through createAdapter: both
 * wrapAdapter overloads pass the incoming adapter to it. Unless PatchProxy dispatches the call
 * elsewhere, createAdapter pairs that adapter with a new DefaultMultiLinkAdapter inside the
 * private MultiLinkAdapter. Each constructor and createAdapter checks PatchProxy with its own key.
 * For constructors, the check runs after the chained constructor has returned. For createAdapter,
 * a redirect replaces the returned adapter.
 */
package com.sankuai.xm.imui.session.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.imui.session.view.adapter.impl.DefaultMultiLinkAdapter;
import com.sankuai.xm.imui.session.view.adapter.MsgViewAdapter;
import com.sankuai.xm.imui.session.view.adapter.MsgAdapter2;
import com.sankuai.xm.imui.session.view.adapter.MultiLinkAdapterView;

public class PubMultiLinkMsgView extends MultiLinkMsgView {
    /**
     * Static redirect slot that every PatchProxy.isSupport and accessDispatch call in this class
     * receives.
     */
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public MsgViewAdapter wrapAdapter(MsgViewAdapter adapter) {
        // The caller must pass a MsgAdapter2 here; any other MsgViewAdapter makes this cast throw
        // ClassCastException before createAdapter runs.
        return createAdapter((MsgAdapter2) adapter);
    }

    @Override
    public MsgAdapter2 wrapAdapter(MsgAdapter2 adapter) {
        return createAdapter(adapter);
    }

    public PubMultiLinkMsgView(Context context) {
        // The one-argument constructor delegates to the two-argument one with null attrs, which
        // delegates to the three-argument one with defStyleAttr 0. The PatchProxy checks therefore
        // run innermost first, after super has completed.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "5f9341a364ac6c40366f9137ad268654", 4611686018427387904L, new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "5f9341a364ac6c40366f9137ad268654", new Class[]{Context.class}, void.class);
        }
    }

    public PubMultiLinkMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "bbe5c54489417470b24267752e741e13", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "bbe5c54489417470b24267752e741e13", new Class[]{Context.class, AttributeSet.class}, void.class);
        }
    }

    public PubMultiLinkMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, patchRedirect, false, "c685aa3b0b9c894a0597f9839b2c189c", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, patchRedirect, false, "c685aa3b0b9c894a0597f9839b2c189c", new Class[]{Context.class, AttributeSet.class, int.class}, void.class);
        }
    }

    public MultiLinkAdapterView createAdapter(MsgAdapter2 adapter) {
        // Without a redirect, every call allocates a fresh MultiLinkAdapter and a fresh
        // DefaultMultiLinkAdapter, so wrapped adapters are never shared between calls. With a
        // redirect, the dispatched result is cast to MultiLinkAdapterView and returned instead.
        return PatchProxy.isSupport(new Object[]{adapter}, this, patchRedirect, false, "837ec00d8e3cbd4cd645b98b0a1ea7c3", 4611686018427387904L, new Class[]{MsgAdapter2.class},
                MultiLinkAdapterView.class) ? (MultiLinkAdapterView) PatchProxy.accessDispatch(new Object[]{adapter}, this, patchRedirect, false, "837ec00d8e3cbd4cd645b98b0a1ea7c3", new Class[]{MsgAdapter2.class}, MultiLinkAdapterView.class) : new MultiLinkAdapter(adapter, new DefaultMultiLinkAdapter());
    }

    /**
     * 多链接消息的适配
     */
    private final class MultiLinkAdapter extends MultiLinkBaseAdapter implements MultiLinkAdapterView {
        public static ChangeQuickRedirect patchRedirect;

        /**
         * Defines no overrides of its own, so all behaviour comes from MultiLinkBaseAdapter, built
         * from the caller's adapter and the non-null default.
         */
        public MultiLinkAdapter(MsgAdapter2 adapter, @NonNull MultiLinkAdapterView defaultAdapter) {
            super(adapter, defaultAdapter);
        }
    }
}

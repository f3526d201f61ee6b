package com.meituan.android.neohybrid.neo.pool.persist;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.NeoCompatDelegateType;
import com.meituan.android.neohybrid.core.config.NeoConfig;

/**
 * An entry of a page pool: a delegate prepared ahead for a config, and how far it has been
 * rendered. Subclasses say which delegate type they need and up to which status they render.
 */
public abstract class NeoPersist {

    /** The steps of preparing a page, in order; FAIL and DESTROY end the entry. */
    public enum RenderStatus {
        NONE, CREATE_VIEW, LOAD_URL, FETCHED, SUCC, FAIL, DESTROY
    }

    public final NeoConfig config;
    public NeoCompatDelegate delegate;
    public RenderStatus renderStatus = RenderStatus.NONE;
    public long time;

    public NeoPersist(NeoConfig config) {
        this.config = config;
    }

    public abstract NeoCompatDelegateType getDelegateType();

    /** Prepares the delegate up to this entry's status. */
    public abstract void render();

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Takes over the delegate of the given entry (and how far it got), or makes a new delegate of
     * this entry's type when there is none, then renders.
     */
    public final void attach(NeoPersist source) {
        if (source != null && source.delegate != null) {
            delegate = source.delegate;
            renderStatus = source.renderStatus;
            source.delegate = null;
        } else {
            delegate = new NeoCompatDelegate(getDelegateType());
        }
        onAttach(source);
        render();
    }

    public void onAttach(NeoPersist source) {
    }

    /** Usable while it holds a delegate that has neither failed nor been given up. */
    public boolean isAvailable() {
        return delegate != null && renderStatus != RenderStatus.FAIL && renderStatus != RenderStatus.DESTROY;
    }

    public void setStatus(RenderStatus status) {
        renderStatus = status;
    }

    /** Moves the entry on to the status; an entry already further, failed or given up stays. */
    public void renderTo(RenderStatus status) {
        if (isAvailable() && renderStatus.ordinal() < status.ordinal()) {
            renderStatus = status;
        }
    }
}

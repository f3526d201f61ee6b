package com.sankuai.waimai.addrsdk.style2.block;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

/**
 * A part of the address page that inflates its own layout into a ViewStub of the page and then
 * finds its views. What it needs from the page goes through its Callback.
 */
public abstract class AddrBaseBlock {

    /** What a block asks of the page that holds it. */
    public interface Callback {
        /** The page's content view, whose window the keyboard shrinks. */
        View getContentView();

        /** Height of the page's header that the block sits below. */
        int getHeaderHeight();

        /** Lets the page run the animation itself (together with its own); true means taken. */
        boolean interceptAnimation(ValueAnimator animator, int offset);

        void onEditFinished();

        void onSelectAddressClick();
    }

    protected final Context context;
    protected View rootView;
    protected Callback callback;

    public AddrBaseBlock(Context context, ViewStub viewStub) {
        this.context = context;
        if (viewStub != null) {
            viewStub.setLayoutResource(getLayoutId());
            rootView = viewStub.inflate();
            initView();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();
}

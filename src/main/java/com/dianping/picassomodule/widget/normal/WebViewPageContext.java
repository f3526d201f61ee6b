package com.dianping.picassomodule.widget.normal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.shield.component.extensions.normal.ImageTextInfo;

import java.util.List;

/**
 * A long-press menu over one anchor view: the buttons are laid into the container that covers the
 * anchor, and dismissing it empties and hides the container and brightens the anchor again.
 */
public class WebViewPageContext {
    public final Context context;
    public final View anchor;
    public final ViewGroup container;

    public WebViewPageContext(View anchor, ViewGroup container) {
        this.context = anchor.getContext();
        this.anchor = anchor;
        this.container = container;
    }

    public void dismiss() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
        anchor.setAlpha(1.0F);
    }

    /**
     * What a long press opens: the click run first, the sections shown as buttons and the binder
     * each button's click hands its section to.
     */
    public static class PopupItem {
        public View.OnClickListener clickListener;
        public List<ImageTextInfo> items;
        public ImageTextInfo.ItemBinder binder;
    }
}

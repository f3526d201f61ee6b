/*
 * Hosts a Neo component inside a MachPro component. createView builds an empty full-width
 * FrameLayout. When the "url" attribute arrives, the factory builds the Neo view for that URL and
 * places it inside. createView must run before updateAttribute, because the url branch reads the
 * container.
 */
package com.meituan.android.neohybrid.component.machpro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.neohybrid.component.NeoComponent;
import com.meituan.android.neohybrid.component.NeoComponentFactory;
import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.instance.MPContext;

public class NeoMPComponentNeo extends MPComponent<View> implements NeoComponent {
  private FrameLayout containerView;

  @Override
  protected final View createView() {
    containerView = new FrameLayout(mMachContext.getContext());
    containerView.setLayoutParams(new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return containerView;
  }

  @Override
  protected final void updateAttribute(final String attribute, final Object value) {
    // The base class handles every attribute first, including url.
    super.updateAttribute(attribute, value);
    // Only the first url adds a child; later url values find a child already present and are
    // skipped. value must be non-null here, since toString is called on it.
    if (attribute.equals("url") && containerView.getChildCount() <= 0) {
      containerView.addView(createComponent(containerView.getContext(), value.toString()));
    }
  }

  public NeoMPComponentNeo(MPContext machContext) {
    super(machContext);
  }

  public View createComponent(final Context context, final String url) {
    return NeoComponentFactory.createComponent(this, context, url);
  }
}

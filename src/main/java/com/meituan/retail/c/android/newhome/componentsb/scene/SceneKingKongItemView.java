/*
 * Builds, in code, a vertical column centred horizontally with four children: a text title, a
 * picture title, a subtitle and an icon. bindData fills them from one scene item, shows exactly
 * one of the two title views, and sets a click that routes to the item's jump protocol.
 */
package com.meituan.retail.c.android.newhome.componentsb.scene;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeSceneKingKongItemData;
import com.meituan.retail.client.android.utils.UrlRouter;

/**
 * One scene entry of the home's scene king-kong row: its title (a title picture when it has one),
 * subtitle and icon; a tap opens its jump protocol.
 */
public class SceneKingKongItemView extends LinearLayout {
    private final TextView titleView;
    private final PaintView titlePicView;
    private final TextView subTitleView;
    private final PaintView iconView;

    public SceneKingKongItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titlePicView = new PaintView(context);
        subTitleView = new TextView(context);
        iconView = new PaintView(context);
        // The order of the children fixes their top-to-bottom order; both title views are added,
        // and bindData hides one of them.
        addView(titleView);
        addView(titlePicView);
        addView(subTitleView);
        addView(iconView);
    }

    public void bindData(final HomeSceneKingKongItemData item, int position) {
        // A null or empty title picture falls back to the text title; the hidden view keeps
        // whatever it showed before.
        boolean titleAsPicture = !TextUtils.isEmpty(item.titlePic);
        titlePicView.setVisibility(titleAsPicture ? VISIBLE : GONE);
        titleView.setVisibility(titleAsPicture ? GONE : VISIBLE);
        if (titleAsPicture) {
            titlePicView.setImageURI(item.titlePic);
        } else {
            titleView.setText(item.title);
        }
        subTitleView.setText(item.subTitle);
        iconView.setImageURI(item.pic);
        // The position is kept in the view's tag and replaced on each bind.
        setTag(position);
        setOnClickListener(v -> UrlRouter.open(getContext(), item.jumpProtocol));
    }
}

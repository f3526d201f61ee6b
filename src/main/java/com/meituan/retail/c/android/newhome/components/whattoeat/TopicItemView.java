package com.meituan.retail.c.android.newhome.components.whattoeat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.client.android.utils.Styles;

/**
 * A "what to eat" topic card: its picture, a shadow at the bottom in the card's colour, and its
 * title over the shadow.
 */
public class TopicItemView extends FrameLayout {
    protected final ImageView bgImage;
    protected final View shadow;
    protected final LinearLayout texts;
    protected final TextView title;

    public TopicItemView(Context context) {
        super(context);
        bgImage = new ImageView(context);
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bgImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shadow = new View(context);
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        texts.addView(title);
    }

    public void setBgImage(String url) {
        ImageLoader.loadImage(bgImage, url);
    }

    /** The title in its style from the module's style map. */
    public void setTitle(StyleText text, String styleKey) {
        Styles.apply(title, text, styleKey);
    }

    /** Fades from clear at the top to the colour (such as "#80332211") at the bottom; none without one. */
    public void setShadowColor(String color) {
        if (android.text.TextUtils.isEmpty(color)) {
            shadow.setBackground(null);
            return;
        }
        shadow.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.TRANSPARENT, com.meituan.retail.client.android.mine.utils.Styles.parseColor(color)}));
    }
}

/*
 * Lays out third-party login icons in a horizontal LinearLayout, with spacing chosen by how many
 * items there are. The constructor copies the items and takes the layout's context. render then
 * picks an ItemDisplayStyle from the count and rebuilds the layout's children to match. With more
 * than four items, only the first three are drawn plus a synthetic "more" item, and
 * getOverflowItems exposes the rest. Clicks on any icon, including "more", go to the optional
 * listener on the main thread.
 */
package com.meituan.passport.mtui.oauth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.DimenUtils;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OAuthRender {

    static {
        PaladinResources.register("3127964ea37dbf484e5b68ce3615c13d");
    }

    /**
     * desc is only a text label. Layout is driven by the constant alone.
     */
    public static enum ItemDisplayStyle {

        ZERO("0个"),

        LESS_TWO("少于等于2个"),

        THREE_OR_FOUR("3个或者4个"),

        MORE_FOUR("多于4个")

        ;

        String desc;

        ItemDisplayStyle(String desc) {
            this.desc = desc;
        }

        /**
         * Example: 2 gives LESS_TWO, 4 gives THREE_OR_FOUR and 5 gives MORE_FOUR. Any count below
         * zero would also fall into LESS_TWO.
         */
        static ItemDisplayStyle fromCount(int count) {
            if (count == 0) {
                return ZERO;
            }
            if (count <= 2) {
                return LESS_TWO;
            }
            if (count <= 4) {
                return THREE_OR_FOUR;
            }
            return MORE_FOUR;
        }
    }

    public static interface OnItemSelectListener {
        void onItemSelected(OAuthItem item);
    }

    private List<OAuthItem> items;

    private LinearLayout layout;

    private Context context;

    private OnItemSelectListener listener; // nullable 可以为null

    /**
     * Stays null until render runs, so getOverflowItems returns null before the first render.
     */
    private ItemDisplayStyle displayStyle;

    public OAuthRender(List<OAuthItem> items, LinearLayout layout) {
        if (items != null) {
            // Copied so that later changes to the caller's list do not shift the subList views
            // handed out by getOverflowItems.
            this.items = new ArrayList<>(items);
        } else {
            this.items = new ArrayList<>();
        }
        this.layout = layout;
        initContext();
    }

    public OAuthRender setListener(OnItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    private void initContext() {
        context = layout.getContext();
    }

    private Context getContext() {
        return context;
    }

    @MainThread
    public OAuthRender render() {
        displayStyle = resolveStyle();
        applyStyle(displayStyle);
        return this;
    }

    /**
     * Example: with six items this returns items 3 to 5, the three items hidden behind "more". The
     * result is a read-only view over the internal copy.
     */
    public List<OAuthItem> getOverflowItems() {
        if (displayStyle == ItemDisplayStyle.MORE_FOUR && items != null && items.size() > 3) {
            return Collections.unmodifiableList(items.subList(3, items.size()));
        }
        return null;
    }

    private ItemDisplayStyle resolveStyle() {
        return ItemDisplayStyle.fromCount((null != items) ? items.size() : 0);
    }

    private void applyStyle(ItemDisplayStyle style) {
        // Clearing first lets render be called again without stacking duplicate views.
        layout.removeAllViews();

        switch (style) {
            case ZERO:
                break;

            case LESS_TWO:
                // Spacers have zero width, so weights split only the space left after the fixed
                // 73dp items. With two items the gaps come out as 77:96:77, and one item is
                // centred between two 77 spacers.
                LinearLayout.LayoutParams paramsSelf = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 96f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 77f);
                addItemViews(layout, Collections.unmodifiableList(items), params, paramsSelf);
                break;

            case MORE_FOUR:
            case THREE_OR_FOUR:
                LinearLayout.LayoutParams paramsOut = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                // These are passed as addItemViews' edge params, so the outer margins stay fixed
                // at 40dp while the weight-1 spacers go between items and share the rest equally.
                LinearLayout.LayoutParams paramsIn = new LinearLayout.LayoutParams(DimenUtils.dp2px(getContext(), 40), LinearLayout.LayoutParams.MATCH_PARENT);
                List<OAuthItem> itemsOfView;
                if (style == ItemDisplayStyle.THREE_OR_FOUR) {
                    itemsOfView = new ArrayList<>(items);
                } else {
                    // Only the MORE_FOUR case gets here with at least five items, so subList(0, 3)
                    // is always in range.
                    itemsOfView = new ArrayList<>(items.subList(0, 3));
                    itemsOfView.add(createMoreItem());
                }
                addItemViews(layout, Collections.unmodifiableList(itemsOfView), paramsIn, paramsOut);
                break;
        }

    }

    /**
     * Adds an edge spacer, then each item followed by an inner spacer except after the last, then
     * a closing edge spacer. n items therefore produce n+1 spacers.
     */
    private void addItemViews(LinearLayout layout, List<OAuthItem> items,
                              LinearLayout.LayoutParams params,
                              LinearLayout.LayoutParams paramsSelf) {
        layout.addView(createSpacer(), params);
        for (int i=0; i<items.size(); i++) {
            OAuthItem item = items.get(i);
            LinearLayout.LayoutParams itemParams = createItemParams();
            View itemView = createItemView(item);
            layout.addView(itemView, itemParams);
            if (i<items.size()-1) {
                layout.addView(createSpacer(), paramsSelf);
            }
        }
        layout.addView(createSpacer(), params);
    }

    @NonNull
    private LinearLayout.LayoutParams createItemParams() {
        // The width starts at zero and is then replaced, so items end up as fixed 73dp squares
        // with no weight.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams.width = DimenUtils.dp2px(getContext(), 73);
        itemParams.height = DimenUtils.dp2px(getContext(), 73);
        return itemParams;
    }

    private OAuthItem createMoreItem() {
        // Goes through the same view and click path as real items, so a listener sees an OAuthItem
        // whose type is "more".
        return new OAuthItem("more", "", PaladinResources.resolve(R.drawable.passport_more_button_selector));
    }

    private View createSpacer() {
        return new View(getContext());
    }

    private View createItemView(OAuthItem item) {
        TextView oauthView = new TextView(getContext());
        Drawable image = ContextCompat.getDrawable(getContext(), item.imageRes);
        int imageSize = DimenUtils.dp2px(getContext(), 54);
        // setCompoundDrawables draws using the current bounds, so without this call the icon would
        // have zero size.
        image.setBounds(0, 0, imageSize, imageSize);
        oauthView.setCompoundDrawables(null, image, null, null);
        oauthView.setText(item.name);
        oauthView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        oauthView.setTextColor(Color.parseColor("#999999"));
        oauthView.setGravity(Gravity.CENTER_HORIZONTAL);
        oauthView.setCompoundDrawablePadding(DimenUtils.dp2px(getContext(), 5));
        oauthView.setOnClickListener(v -> onItemClicked(item, v));
        // Tagging with the type lets code that holds only the view tell which provider it shows.
        oauthView.setTag(item.type);
        return oauthView;
    }

    void onItemClicked(OAuthItem item, View view) {
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

}

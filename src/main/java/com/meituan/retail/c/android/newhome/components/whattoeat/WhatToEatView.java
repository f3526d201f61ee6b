/*
 * Renders the home "what to eat" module: a header with a title, an optional label and a "more"
 * link, a row of selectable tag chips, and one of two horizontally stretching lists below. Data
 * goes from bindData or setData into render, which styles the header, rebuilds the chips, installs
 * the header click handler and sets the more text in a fixed chain. Building the chips clicks the
 * first one. Selecting a chip fills the cookbook list for type 1 tags or the topics list for type
 * 2 tags, and showing either list hides the other. The selected tag's name and id live here and
 * are read by both adapters when they report card taps, while initialSelection keeps the automatic
 * first selection out of the tag-click reports.
 */
package com.meituan.retail.c.android.newhome.components.whattoeat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritor.widget.view.NovaConstraintLayout;
import com.dianping.widget.view.NovaTextView;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.components.home.HomeComponent;
import com.meituan.retail.c.android.newhome.model.apimodel.WhatToEatCookBook;
import com.meituan.retail.c.android.newhome.model.apimodel.WhatToEatData;
import com.meituan.retail.c.android.newhome.model.apimodel.WhatToEatTags;
import com.meituan.retail.c.android.newhome.model.apimodel.WhatToEatTopics;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.LinearFlowLayout;
import com.meituan.retail.c.android.widget.stretchmore.StretchAdapterView;
import com.meituan.retail.c.android.widget.stretchmore.StretchEvents;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * 首页-今天吃什么
 */
public class WhatToEatView extends NovaConstraintLayout implements HomeComponent, LinearFlowLayout.ItemsRealShowListener {

    /**
     * Patch hook read by the PatchProxy checks in this class and in the anonymous stretch
     * listener's own field below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView headerText;
    private TextView headerTag;
    private TextView moreText;
    private LinearFlowLayout tagFlow;
    private StretchAdapterView cookbookList;
    private StretchAdapterView topicsList;
    /**
     * Run by onHeaderClicked; render installs one that opens the more route.
     */
    private HeaderClickListener headerClickListener;
    /**
     * True after construction and at each render, until a tag of type 1 or 2 is selected. While it
     * is true, a selection is not reported as a click, and selectTag clears it when its loop
     * reaches the chosen chip.
     */
    private boolean initialSelection;
    /**
     * Tags from the latest setTags call; onItemsRealShow matches them by index to the chips in
     * tagFlow.
     */
    private List<WhatToEatTags> tags;
    /**
     * Header region that takes taps; setMoreText turns its clickability on or off depending on
     * whether the more text is non-empty.
     */
    private View headerClickArea;
    /**
     * Together with selectedTagId, records the last tag whose chip became selected; they are null
     * and 0 until then.
     */
    private String selectedTagName;
    private long selectedTagId;

    public interface HeaderClickListener {
        void onClick();
    }

    // Accessors used by the list adapters for click reporting.
    public static String getSelectedTagName(WhatToEatView view) {
        return view.selectedTagName;
    }

    /**
     * Same as the name accessor; stays 0 until a chip has been selected.
     */
    public static long getSelectedTagId(WhatToEatView view) {
        return view.selectedTagId;
    }

    public WhatToEatView(Context context) {
        // Delegates to the three-argument constructor, which inflates the layout, so this patch
        // check runs only after that work.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "5c137c00ebb6e9d00bdab5aef4e7503b", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "5c137c00ebb6e9d00bdab5aef4e7503b", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public WhatToEatView(Context context, AttributeSet attrs) {
        // Passes a default style attribute of 0 to the constructor that does the setup.
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "d592465b916f7f46b9a2b7e8b0a0fb10", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "d592465b916f7f46b9a2b7e8b0a0fb10", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public WhatToEatView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates the module layout into this view, looks up the header, chip row and both lists,
        // and attaches the arrow icon to the more text; a patch that takes this call skips all of
        // that.
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "f730ae0b913a9c60647f5a811517f76e", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "f730ae0b913a9c60647f5a811517f76e", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.initialSelection = true;
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        inflate(context, NewHomeResources.layout.home_view_what_to_eat, this);
        this.headerText = (TextView) findViewById(NewHomeResources.id.eat_header_text);
        this.headerTag = (TextView) findViewById(NewHomeResources.id.eat_header_tag);
        this.moreText = (TextView) findViewById(NewHomeResources.id.eat_header_more);
        this.tagFlow = (LinearFlowLayout) findViewById(NewHomeResources.id.eat_tag_flow);
        this.headerClickArea = findViewById(NewHomeResources.id.eat_header_for_click);
        this.cookbookList = (StretchAdapterView) findViewById(NewHomeResources.id.eat_stretch_cookbook_list);
        this.topicsList = (StretchAdapterView) findViewById(NewHomeResources.id.eat_stretch_topics_list);
        Drawable rightDrawable = getResources().getDrawable(NewHomeResources.drawable.home_ic_what_to_eat_right_arrow);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they must be
        // set first or the arrow has no size.
        rightDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(NewHomeResources.dimen.home_what_to_eat_more_icon_width), getResources().getDimensionPixelSize(NewHomeResources.dimen.home_what_to_eat_more_icon_height));
        this.moreText.setCompoundDrawables(null, null, rightDrawable, null);
        // Sets the gap between the more text and its arrow.
        this.moreText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(NewHomeResources.dimen.home_what_to_eat_more_icon_padding));
        // Bold is faked on the paint instead of using a bold typeface.
        this.headerText.getPaint().setFakeBoldText(true);
    }

    @Override
    public void bindData(Object data) {
        // The caller must pass a WhatToEatData or null; any other type fails the cast.
        setData((WhatToEatData) data);
    }

    /**
     * Null data leaves the view as it was and skips the exposure report.
     */
    public WhatToEatView render(WhatToEatData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "4f9c87fbaf4a924ef059f70a0e68bed2", 4611686018427387904L, new Class[]{WhatToEatData.class}, WhatToEatView.class)) {
            return (WhatToEatView) PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "4f9c87fbaf4a924ef059f70a0e68bed2", new Class[]{WhatToEatData.class}, WhatToEatView.class);
        } else if (data != null) {
            // Exposure is reported on each non-null render, before any content is applied.
            ExposureTracker.trackModuleExposure(this);
            // Reset so that the first chip, which setTags clicks itself, is not reported as a user
            // tag click.
            this.initialSelection = true;
            // Order matters here. setHeaderClickListener calls setOnClickListener, which on
            // Android makes the header area clickable, and setMoreText then turns clickability off
            // when the more text is empty. setTags may hide the whole module when there are fewer
            // than two tags, but the later calls in the chain still run.
            setHeaderText(data.title, "what_to_eat_style_module_key").setTagText(data.label, "what_to_eat_style_module_key").setTags(data.tags).setHeaderClickListener(() -> onMoreClick(data)).setMoreText(data.moreUrl);
            return this;
        } else {
            return this;
        }
    }

    private void onMoreClick(WhatToEatData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "f5460185f2bd3d7397e857e75903ec0d", 4611686018427387904L, new Class[]{WhatToEatData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "f5460185f2bd3d7397e857e75903ec0d", new Class[]{WhatToEatData.class}, Void.TYPE);
            return;
        }
        // With no more data the tap does nothing; the header can still be tappable then, because
        // setMoreText ignores a null value.
        if (data.moreUrl == null) {
            return;
        }
        // The same StyleText supplies both the visible more text and its iretail route.
        UrlRouter.open(getContext(), data.moreUrl.iretail);
        ExposureTracker.trackMoreClick();
    }

    public WhatToEatView setHeaderText(StyleText title, String styleKey) {
        if (PatchProxy.isSupport(new Object[]{title, styleKey}, this, changeQuickRedirect, false, "7649c7135a6ad1310029fdd60dc3c14e", 4611686018427387904L, new Class[]{StyleText.class, String.class}, WhatToEatView.class)) {
            return (WhatToEatView) PatchProxy.accessDispatch(new Object[]{title, styleKey}, this, changeQuickRedirect, false, "7649c7135a6ad1310029fdd60dc3c14e", new Class[]{StyleText.class, String.class}, WhatToEatView.class);
        }
        // Returns this so that render can chain the header setters.
        Styles.apply(this.headerText, title, styleKey);
        return this;
    }

    public WhatToEatView setTagText(StyleText tagText, String styleKey) {
        if (PatchProxy.isSupport(new Object[]{tagText, styleKey}, this, changeQuickRedirect, false, "da08316a9cc1bfc19f47079234feee7e", 4611686018427387904L, new Class[]{StyleText.class, String.class}, WhatToEatView.class)) {
            return (WhatToEatView) PatchProxy.accessDispatch(new Object[]{tagText, styleKey}, this, changeQuickRedirect, false, "da08316a9cc1bfc19f47079234feee7e", new Class[]{StyleText.class, String.class}, WhatToEatView.class);
        } else if (tagText == null || TextUtils.isEmpty(tagText.text)) {
            // A null label or empty text removes the tag from layout rather than
            // leaving a gap.
            this.headerTag.setVisibility(View.GONE);
            return this;
        } else {
            // Made visible again here, since an earlier render may have hidden it.
            this.headerTag.setVisibility(View.VISIBLE);
            Styles.apply(this.headerTag, tagText, styleKey);
            return this;
        }
    }

    public WhatToEatView setMoreText(StyleText more) {
        if (PatchProxy.isSupport(new Object[]{more}, this, changeQuickRedirect, false, "56b127b93b93f6e85d1b9ffe2425fcbc", 4611686018427387904L, new Class[]{StyleText.class}, WhatToEatView.class)) {
            return (WhatToEatView) PatchProxy.accessDispatch(new Object[]{more}, this, changeQuickRedirect, false, "56b127b93b93f6e85d1b9ffe2425fcbc", new Class[]{StyleText.class}, WhatToEatView.class);
        } else if (more != null) {
            this.moreText.setVisibility(TextUtils.isEmpty(more.text) ? View.GONE : View.VISIBLE);
            // Header taps are enabled only when there is more text to show; this must run after
            // setHeaderClickListener, which enables clicks again.
            this.headerClickArea.setClickable(!TextUtils.isEmpty(more.text));
            this.moreText.setText(more.text);
            return this;
        } else {
            return this;
        }
    }

    public WhatToEatView setHeaderClickListener(HeaderClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, "e666c01ecfba10f1252543890e40bfaf", 4611686018427387904L, new Class[]{HeaderClickListener.class}, WhatToEatView.class)) {
            return (WhatToEatView) PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, "e666c01ecfba10f1252543890e40bfaf", new Class[]{HeaderClickListener.class}, WhatToEatView.class);
        }
        this.headerClickListener = listener;
        // Replaces the previous OnClickListener; taps reach the stored listener through
        // onHeaderClicked.
        this.headerClickArea.setOnClickListener(new CartAddClickListener(v -> onHeaderClicked(v)));
        return this;
    }

    private void onHeaderClicked(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "27d2d29555fbea42a9df50335921181f", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "27d2d29555fbea42a9df50335921181f", new Class[]{View.class}, Void.TYPE);
        } else if (this.headerClickListener != null) {
            this.headerClickListener.onClick();
        }
    }

    public WhatToEatView setTags(List<WhatToEatTags> tagList) {
        if (PatchProxy.isSupport(new Object[]{tagList}, this, changeQuickRedirect, false, "1918a415c450bbd5a69f661ff742442c", 4611686018427387904L, new Class[]{List.class}, WhatToEatView.class)) {
            return (WhatToEatView) PatchProxy.accessDispatch(new Object[]{tagList}, this, changeQuickRedirect, false, "1918a415c450bbd5a69f661ff742442c", new Class[]{List.class}, WhatToEatView.class);
        }
        // Stored even when the module is then hidden, so onItemsRealShow always indexes the latest
        // list.
        this.tags = tagList;
        // A null list, an empty one or a single tag hides the whole module, and the old chips and
        // lists stay as they were. Example: one tag gives size 1 < 2, so the view goes GONE.
        if (CollectionUtils.isEmpty(tagList) || tagList.size() < 2) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Old chips are removed so that repeated renders do not pile them up.
            this.tagFlow.removeAllViews();
            for (WhatToEatTags tagsItem : tagList) {
                NovaTextView nt = new NovaTextView(getContext());
                nt.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                nt.setTextSize(14.0f);
                nt.setTextColor(getResources().getColor(NewHomeResources.color.colorPrimary));
                nt.setIncludeFontPadding(false);
                nt.setMaxLines(1);
                nt.setBackground(getResources().getDrawable(NewHomeResources.drawable.home_what_to_eat_tag_item));
                // Padding is 12 dp left and right and 7 dp top and bottom, converted to pixels for
                // this screen.
                nt.setPadding(DensityUtils.dp2px(getContext(), 12.0f), DensityUtils.dp2px(getContext(), 7.0f), DensityUtils.dp2px(getContext(), 12.0f), DensityUtils.dp2px(getContext(), 7.0f));
                nt.setText(tagsItem.tag.text);
                // Each chip's listener captures its own tag, so selectTag receives the data to
                // show.
                nt.setOnClickListener(new CartAddClickListener(v -> selectTag(tagsItem, v)));
                this.tagFlow.addView(nt);
            }
            if (this.tagFlow.getChildCount() > 0) {
                // Clicking the first chip from code selects it and fills the matching list;
                // initialSelection keeps this out of the click reports.
                this.tagFlow.getChildAt(0).performClick();
            }
            this.tagFlow.refresh();
            // The listener is set after the new chips are added, so exposure callbacks index into
            // the rebuilt row and tags.
            this.tagFlow.setOnItemsRealShowListener(this);
        }
        return this;
    }

    private void selectTag(WhatToEatTags whatToEatTags, View itemView) {
        if (PatchProxy.isSupport(new Object[]{whatToEatTags, itemView}, this, changeQuickRedirect, false, "d6a509b46dbd62fc719f6f6147574b74", 4611686018427387904L, new Class[]{WhatToEatTags.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{whatToEatTags, itemView}, this, changeQuickRedirect, false, "d6a509b46dbd62fc719f6f6147574b74", new Class[]{WhatToEatTags.class, View.class}, Void.TYPE);
            return;
        }
        // Type 1 shows cookbooks with the tag's more route and type 2 shows topics. Any other type
        // returns at once and leaves the shown list, the chip highlights, the stored selection and
        // initialSelection unchanged.
        if (whatToEatTags.type == 1) {
            // moreClick is read before setCookBooks checks the list, so a type 1 tag must carry
            // it.
            setCookBooks(whatToEatTags.cookbooks, whatToEatTags.moreClick.iretail);
        } else if (whatToEatTags.type == 2) {
            setTopics(whatToEatTags.topics);
        } else {
            return;
        }
        // Tapping a chip that is already selected refills its list above but skips the highlight,
        // the report and the stored selection below.
        if (!itemView.isSelected()) {
            itemView.setSelected(true);
            // -1 is opaque white as a color int, used for the selected chip's text.
            if (itemView instanceof TextView) {
                ((TextView) itemView).setTextColor(-1);
            }
            // One pass resets every other chip to unselected with the primary text color. At the
            // chosen chip's index it either clears initialSelection or reports the click with that
            // index. Example: tapping the third chip after the automatic first selection reports
            // position 2.
            for (int i = 0; i < this.tagFlow.getChildCount(); i++) {
                View view = this.tagFlow.getChildAt(i);
                if (view != itemView) {
                    view.setSelected(false);
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(getResources().getColor(NewHomeResources.color.colorPrimary));
                    }
                } else if (this.initialSelection) {
                    // The first selection after a render only clears the flag, so later taps get
                    // reported.
                    this.initialSelection = false;
                } else {
                    ExposureTracker.trackTagClick(whatToEatTags.type, whatToEatTags.tag.text, i, whatToEatTags.tagId);
                }
            }
            // Stored for the adapters, which read these values when a card is tapped.
            this.selectedTagName = whatToEatTags.tag.text;
            this.selectedTagId = whatToEatTags.tagId;
        }
    }

    private WhatToEatView setCookBooks(List<WhatToEatCookBook> cookBooks, final String moreUrl) {
        if (PatchProxy.isSupport(new Object[]{cookBooks, moreUrl}, this, changeQuickRedirect, false, "a3d4d20b4d6269cc80fa1f01154f64c1", 4611686018427387904L, new Class[]{List.class, String.class}, WhatToEatView.class)) {
            return (WhatToEatView) PatchProxy.accessDispatch(new Object[]{cookBooks, moreUrl}, this, changeQuickRedirect, false, "a3d4d20b4d6269cc80fa1f01154f64c1", new Class[]{List.class, String.class}, WhatToEatView.class);
        } else if (CollectionUtils.isEmpty(cookBooks)) {
            return this;
        } else {
            // Showing the cookbook list hides the topics list.
            this.cookbookList.setVisibility(View.VISIBLE);
            this.topicsList.setVisibility(View.GONE);
            // Load-more is turned on for cookbooks; setTopics turns it off for topics.
            this.cookbookList.setMoreEnable(true);
            this.cookbookList.setAdapter(new CookBookAdapter(this, cookBooks));
            // Stretch state changes are ignored; onLoadMore opens the more route captured for this
            // tag and reports a more click.
            this.cookbookList.setOnStretchListener(new StretchEvents.StretchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onStretchChanged(boolean isStretch) {
                }

                @Override
                public void onLoadMore() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "65c4006adf9c3e5bd6a00f30d273d353", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "65c4006adf9c3e5bd6a00f30d273d353", new Class[0], Void.TYPE);
                        return;
                    }
                    UrlRouter.open(WhatToEatView.this.getContext(), moreUrl);
                    ExposureTracker.trackMoreClick();
                }
            });
            // Each newly selected tag starts from its first card.
            this.cookbookList.scrollToPosition(0);
            this.cookbookList.refresh();
            return this;
        }
    }

    private WhatToEatView setTopics(List<WhatToEatTopics> topics) {
        if (PatchProxy.isSupport(new Object[]{topics}, this, changeQuickRedirect, false, "65ddb753b4bd129e2cc0fb42cfc5b89a", 4611686018427387904L, new Class[]{List.class}, WhatToEatView.class)) {
            return (WhatToEatView) PatchProxy.accessDispatch(new Object[]{topics}, this, changeQuickRedirect, false, "65ddb753b4bd129e2cc0fb42cfc5b89a", new Class[]{List.class}, WhatToEatView.class);
        } else if (CollectionUtils.isEmpty(topics)) {
            return this;
        } else {
            // Showing the topics list hides the cookbook list.
            this.topicsList.setVisibility(View.VISIBLE);
            this.cookbookList.setVisibility(View.GONE);
            // Load-more is turned off, and no stretch listener is attached to the topics list.
            this.topicsList.setMoreEnable(false);
            this.topicsList.setAdapter(new TopicAdapter(this, topics));
            this.topicsList.scrollToPosition(0);
            this.topicsList.refresh();
            return this;
        }
    }

    @Override
    public void onItemsRealShow(List<Integer> realShowPositions) {
        if (PatchProxy.isSupport(new Object[]{realShowPositions}, this, changeQuickRedirect, false, "362434d1b6812fc816de072d5d7b7f50", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{realShowPositions}, this, changeQuickRedirect, false, "362434d1b6812fc816de072d5d7b7f50", new Class[]{List.class}, Void.TYPE);
        } else if (!CollectionUtils.isEmpty(realShowPositions) && !CollectionUtils.isEmpty(this.tags)) {
            int childCount = this.tagFlow.getChildCount();
            int tagsSize = this.tags.size();
            // The loop stops at the smallest of the shown-position count, chip count and tag
            // count, and uses the loop index rather than the position values: three shown
            // positions report tags 0, 1 and 2.
            for (int i = 0; i < realShowPositions.size() && i < childCount && i < tagsSize; i++) {
                WhatToEatTags whatToEatTags = this.tags.get(i);
                // Chips that are not NovaTextView, and null tags or tags without tag text, are
                // skipped without a report.
                if ((this.tagFlow.getChildAt(i) instanceof NovaTextView) && !(whatToEatTags == null || whatToEatTags.tag == null)) {
                    ExposureTracker.trackTagExposure((NovaTextView) this.tagFlow.getChildAt(i), whatToEatTags.type, whatToEatTags.tag.text, i, whatToEatTags.tagId);
                }
            }
        }
    }

    @Override
    public void onAttach() {
    }

    /**
     * Same path as bindData, without the cast.
     */
    public void setData(WhatToEatData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "7ea38f8a4e1695e3560b9c38d12a4b56", 4611686018427387904L, new Class[]{WhatToEatData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "7ea38f8a4e1695e3560b9c38d12a4b56", new Class[]{WhatToEatData.class}, Void.TYPE);
        } else {
            render(data);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bc6eff451b8c18f605ea72cce37d260f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bc6eff451b8c18f605ea72cce37d260f", new Class[0], Void.TYPE);
        } else {
            // Hides the whole module; show() makes it visible again even if setTags hid it for
            // having too few tags.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "67aa3ac34b78f872f63b9ef673f6cc05", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "67aa3ac34b78f872f63b9ef673f6cc05", new Class[0], Void.TYPE);
        } else {
            // Only changes visibility; the content from the last render stays as it was.
            setVisibility(View.VISIBLE);
        }
    }
}

/*
 * A full-screen tag picker; each subclass supplies the layout, the preferences key for the history
 * and the event listener. show orders the tags by the history and builds one row for each. choose
 * moves the tapped id to the front of the history, keeps at most ten, tells the event listener and
 * then the click listener, and hides the page. The history is a comma-joined string of ids in one
 * preferences file, stored per key, so pages with different keys keep separate histories.
 */
package com.meituan.retail.c.android.cookbook;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.widget.VisibilityChangedListener;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page laid over a list that shows all its tags, the recently chosen first, one a row. A tap
 * chooses the tag: it is saved in the history under the page's key, the event listener and the
 * click listener hear of it, and the page closes. The layout holds the rows' container
 * (ll_tag_page_tags) and a close button (btn_tag_page_close).
 */
public abstract class TagPageView<T extends TagPageView.Tag> extends FrameLayout {

    private static final String HISTORY_PREFS = "tag_page_history";
    /**
     * The most ids kept; when a new one is added, the oldest drops off the end.
     */
    private static final int HISTORY_SIZE = 10;

    /** What the page shows of a tag. */
    public interface Tag {
        long getId();

        String getName();
    }

    public interface OnTagClickListener<T> {
        void onTagClick(View view, T tag);
    }

    /** Told of the page's events, for its reports. */
    public interface TagViewEventListener<T> {
        void onTagsSelected(View rootView, @NonNull List<T> allSelectedTags);

        void onTagClick(View rootView, @NonNull T each);
    }

    private ViewGroup tagList;
    private OnTagClickListener<T> onTagClickListener;
    private VisibilityChangedListener visibilityListener;

    public TagPageView(@NonNull Context context) {
        super(context);
        init();
    }

    public TagPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public TagPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public abstract int getLayoutId();

    /** The key under which the chosen tags' ids are kept. */
    public abstract String getSaveHistoryKey();

    public abstract TagViewEventListener<T> getTagViewEventListener();

    /**
     * Every constructor runs this; the layout from getLayoutId must contain both ids looked up
     * here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        tagList = findViewById(R.id.ll_tag_page_tags);
        findViewById(R.id.btn_tag_page_close).setOnClickListener(v -> hide());
    }

    public void setOnTagClickListener(OnTagClickListener<T> listener) {
        onTagClickListener = listener;
    }

    public void setOnVisibilityChangedListener(VisibilityChangedListener listener) {
        visibilityListener = listener;
    }

    /** Opens the page with the tags, those in the history first, most recent first. */
    public void show(@NonNull List<T> tags) {
        List<String> history = readHistory();
        List<T> ordered = new ArrayList<>(tags);
        // Ranks by place in the history: history ["7", "3"] with tags 3, 5 and 7 gives ranks 1,
        // MAX/2 and 0, and the order 7, 3, 5. Tags not in the history share one rank and keep
        // their given order, because the sort is stable. Using MAX_VALUE/2 keeps the subtraction
        // from overflowing.
        Collections.sort(ordered, (a, b) -> rank(history, a) - rank(history, b));
        tagList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (T tag : ordered) {
            TextView row = (TextView) inflater.inflate(R.layout.cookbook_item_select_tag, tagList, false);
            row.setText(tag.getName());
            row.setOnClickListener(v -> choose(v, tag));
            tagList.addView(row);
        }
        setVisibility(VISIBLE);
        if (visibilityListener != null) {
            visibilityListener.onShown(this);
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (visibilityListener != null) {
            visibilityListener.onHidden(this);
        }
    }

    private void choose(View view, T tag) {
        List<String> history = readHistory();
        String id = String.valueOf(tag.getId());
        // Removing the id first keeps each id only once: a history of "3,7" and a tap on 7 gives
        // "7,3".
        history.remove(id);
        history.add(0, id);
        // Only the first ten ids are written back, so the saved history never grows past
        // HISTORY_SIZE.
        String saved = android.text.TextUtils.join(",", history.subList(0, Math.min(HISTORY_SIZE, history.size())));
        prefs().edit().putString(getSaveHistoryKey(), saved).apply();
        TagViewEventListener<T> events = getTagViewEventListener();
        // The event listener hears of the tap and of the selection (a list of just this tag)
        // before the page hides; the click listener is told last.
        events.onTagClick(this, tag);
        events.onTagsSelected(this, Collections.singletonList(tag));
        hide();
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(view, tag);
        }
    }

    private int rank(List<String> history, T tag) {
        int index = history.indexOf(String.valueOf(tag.getId()));
        // A tag not in the history ranks after every remembered one.
        return index < 0 ? Integer.MAX_VALUE / 2 : index;
    }

    private List<String> readHistory() {
        // An empty or missing entry splits into one empty string, which the isEmpty check drops,
        // so no history reads as an empty list.
        String saved = prefs().getString(getSaveHistoryKey(), "");
        List<String> history = new ArrayList<>();
        for (String id : saved.split(",")) {
            if (!id.isEmpty()) {
                history.add(id);
            }
        }
        return history;
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE);
    }
}

/*
 * Combines a ListView, a side letter bar and a centred letter hint into one RelativeLayout, and
 * passes list and letter events on to listeners set on this view. The three-argument constructor
 * builds everything. It inflates index_listview into this layout, takes the list from it, creates
 * the hint TextView and SideIndexBar in code, and gives the hint to the bar through setTextView.
 * Item clicks, item long clicks and touched letters go to whichever listener is set when the event
 * arrives, so listeners may be set or replaced at any time. setAdapter, setSelection and
 * setSideIndexBarVisible pass straight through to the inner list and bar.
 */
package com.sankuai.xm.ui.view.indexlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.util.ChatKitLogger;
import com.sankuai.xm.ui.AppResources;

/**
 * Description 带字母索引的listview
 */
public class IndexListView extends RelativeLayout {
    /**
     * Static hook read by every PatchProxy check here. When PatchProxy reports a replacement, the
     * method forwards its arguments through accessDispatch and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * Taken from the constructor argument and used to create the hint view and the side bar.
     */
    private Context context = null;
    private ListView listView;
    private SideIndexBar sideIndexBar;
    /**
     * Created in the constructor, starting GONE, and handed to sideIndexBar; after that, its
     * visibility is up to the bar.
     */
    private TextView letterHintView;
    /**
     * This and the click listeners below may be null. The inner callbacks check for null before
     * passing anything on.
     */
    private OnSideIndexLetterTouchListener letterTouchListener;
    private OnListItemClickListener itemClickListener;
    private OnIndexScrollListener scrollListener;
    private OnListItemLongClickListener itemLongClickListener;

    public IndexListView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with defStyle 0, which builds all the child
        // views.
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect,
                false, "c3c5d46e79fc366a5918be7ef8c4d508", 4611686018427387904L,
                new Class[]{Context.class, AttributeSet.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false,
                    "c3c5d46e79fc366a5918be7ef8c4d508", new Class[]{Context.class, AttributeSet.class},
                    void.class);
        } else {
            this.context = context;
        }
    }

    public IndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyle}, this, changeQuickRedirect,
                false, "aaec02c8e99b62ba4a625dea0e417b4b", 4611686018427387904L,
                new Class[]{Context.class, AttributeSet.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyle}, this, changeQuickRedirect,
                    false, "aaec02c8e99b62ba4a625dea0e417b4b", new Class[]{Context.class, AttributeSet.class,
                            int.class}, void.class);
        } else {
            this.context = context;
            // Inflating with this as root attaches the layout's children to this view and returns
            // the root itself, so v is this IndexListView.
            RelativeLayout v = (RelativeLayout) View.inflate(context, AppResources.layout.index_listview, this);
            // The inflated layout must contain a ListView with the id list; the cast and the
            // listener setup below depend on it.
            listView = (ListView) v.findViewById(AppResources.id.list);

            letterHintView = new TextView(this.context);
            // The hint is a 50dp square centred over the list. Its text size comes from a
            // dimension already in pixels, which is why COMPLEX_UNIT_PX is used.
            LayoutParams lp = new LayoutParams((int) getResources().getDimension(AppResources
                    .dimen.width_50dp), (int) getResources().getDimension(AppResources.dimen.width_50dp));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            letterHintView.setTextColor(getResources().getColor(AppResources.color.text_color_green));
            letterHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.dimen.text_size_10));
            letterHintView.setGravity(Gravity.CENTER);
            letterHintView.setBackgroundResource(AppResources.drawable.index_bg);
            letterHintView.setLayoutParams(lp);
            // Added after the inflated children, so the RelativeLayout draws it above the list.
            v.addView(letterHintView);
            letterHintView.setVisibility(View.GONE);
            // Passes the adapter view, row view, position and row id unchanged to
            // itemClickListener.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (PatchProxy.isSupport(new Object[]{adapterView, view, i, l}, this, changeQuickRedirect,
                            false, "7d1b88739c4e47880b8bf8df0734584b", 4611686018427387904L,
                            new Class[]{AdapterView.class, View.class, int.class, long.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{adapterView, view, i, l}, this, changeQuickRedirect,
                                false, "7d1b88739c4e47880b8bf8df0734584b", new Class[]{AdapterView.class, View.class,
                                        int.class, long.class}, void.class);
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onListItemClick(adapterView, view, i, l);
                        }
                    }
                }
            });
            // The bar is 24dp wide and spans the full height less 20dp margins at top and bottom.
            // It is pinned to the right edge and added last, so it lies over the list and the
            // hint.
            sideIndexBar = new SideIndexBar(this.context);
            LayoutParams lp2 = new LayoutParams((int) getResources().getDimension(AppResources.dimen
                    .margin_24dp), LayoutParams.MATCH_PARENT);
            lp2.topMargin = (int) getResources().getDimension(AppResources.dimen.margin_20dp);
            lp2.bottomMargin = (int) getResources().getDimension(AppResources.dimen.margin_20dp);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sideIndexBar.setLayoutParams(lp2);
            v.addView(sideIndexBar);
            v.setVisibility(View.VISIBLE);
            // The bar receives the hint view before it can report any letter touch.
            sideIndexBar.setTextView(letterHintView);
            // Each touched-letter string from the bar is forwarded as is to letterTouchListener.
            sideIndexBar.setOnTouchingLetterChangedListener(new SideIndexBar
                    .SideIndexBarListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onLetterTouched(String s) {
                    if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false,
                            "dba7a052cd6018269465d1fb4e308b11", 4611686018427387904L,
                            new Class[]{String.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false,
                                "dba7a052cd6018269465d1fb4e308b11", new Class[]{String.class}, void.class);
                    } else {
                        if (letterTouchListener != null) {
                            letterTouchListener.onLetterTouched(s);
                        }
                    }
                }
            });

            // Returns true even when no listener is set, so the list treats every long press as
            // consumed and does not follow it with an item click.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i,
                                               long l) {
                    if (PatchProxy.isSupport(new Object[]{adapterView, view, i, l}, this,
                            changeQuickRedirect, false, "e9282302bf7834ae04cce098a3b672b2",
                            4611686018427387904L, new Class[]{AdapterView.class, View.class,
                                    int.class, long.class}, boolean.class)) {
                        return (boolean) PatchProxy.accessDispatch(new Object[]{adapterView, view,
                                        i, l}, this, changeQuickRedirect, false,
                                "e9282302bf7834ae04cce098a3b672b2", new Class[]{AdapterView.class,
                                        View.class, int.class, long.class}, boolean.class);
                    } else {
                        if (itemLongClickListener != null) {
                            itemLongClickListener.onListItemLongClick(adapterView, view, i, l);
                        }
                        return true;
                    }
                }
            });

            ChatKitLogger.log("IndexListView,construct list view.");

        }
    }

    public IndexListView(Context context) {
        // Delegates with null attrs to the two-argument constructor, which in turn delegates to
        // the three-argument one.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false,
                "3ec54c81e1391c50cc136e07cd2bc520", 4611686018427387904L,
                new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false,
                    "3ec54c81e1391c50cc136e07cd2bc520", new Class[]{Context.class}, void.class);
        } else {
            this.context = context;
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (PatchProxy.isSupport(new Object[]{adapter}, this, changeQuickRedirect,
                false, "6d9a48222e57755810b06bc234e544cb", 4611686018427387904L,
                new Class[]{ListAdapter.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{adapter}, this, changeQuickRedirect, false,
                    "6d9a48222e57755810b06bc234e544cb", new Class[]{ListAdapter.class},
                    void.class);
        } else {
            // Hands the adapter to the inner ListView only; the side bar is not given it here.
            listView.setAdapter(adapter);
        }
    }

    public void setSelection(int position) {
        if (PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect,
                false, "7046b797a945c5cce4f4aed169d48c25", 4611686018427387904L,
                new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false,
                    "7046b797a945c5cce4f4aed169d48c25", new Class[]{int.class},
                    void.class);
        } else {
            // The position is an index into the inner list's adapter.
            listView.setSelection(position);
        }
    }

    public void setSideIndexBarVisible(final int visible) {
        if (PatchProxy.isSupport(new Object[]{visible}, this, changeQuickRedirect,
                false, "ba7cf0e8fc50392b49e87d8e2269e17c", 4611686018427387904L,
                new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{visible}, this, changeQuickRedirect, false,
                    "ba7cf0e8fc50392b49e87d8e2269e17c", new Class[]{int.class},
                    void.class);
        } else {
            // Takes a View visibility constant such as View.VISIBLE or View.GONE. Only the bar
            // changes; the hint view is left as it is.
            sideIndexBar.setVisibility(visible);
        }
    }

    public void setOnSideIndexLetterTouchListener(OnSideIndexLetterTouchListener l) {
        // Replaces any earlier listener, and null stops touched letters from being forwarded.
        this.letterTouchListener = l;
    }

    public void setOnEditTextChangingListener(OnEditTextChangingListener l) {

    }

    public void setOnListItemLongClickListener(OnListItemLongClickListener l) {
        // Replaces any earlier listener. The list keeps consuming long presses even when this is
        // null.
        this.itemLongClickListener = l;
    }

    public void setOnListItemClickListener(OnListItemClickListener l) {
        // Replaces any earlier listener, and null stops item clicks from being forwarded.
        this.itemClickListener = l;
    }

    public void setOnIndexScrollListener(OnIndexScrollListener l) {
        this.scrollListener = l;
    }

    /**
     * Receives the string the side bar reports for the touched letter.
     */
    public interface OnSideIndexLetterTouchListener {
        public abstract void onLetterTouched(String s);
    }

    /**
     * Receives the ListView's long-click arguments: parent, row view, position and row id.
     */
    public interface OnListItemLongClickListener {
        public abstract void onListItemLongClick(AdapterView<?> adapterView, View view, int i, long l);
    }

    /**
     * Receives the ListView's click arguments: parent, row view, position and row id.
     */
    public interface OnListItemClickListener {
        public abstract void onListItemClick(AdapterView<?> adapterView, View view, int i, long l);
    }

    /**
     * Its two methods have the same parameters as those of AbsListView.OnScrollListener.
     */
    public interface OnIndexScrollListener {

        public abstract void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                      int totalItemCount);

        public abstract void onScrollStateChanged(final AbsListView view, final int scrollState);
    }

    /**
     * Has the same parameters as TextWatcher.onTextChanged.
     */
    public interface OnEditTextChangingListener {

        public abstract void onTextChanged(CharSequence s, int start, int before, int count);
    }

}

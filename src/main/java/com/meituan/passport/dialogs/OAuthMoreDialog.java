/*
 * Bottom sheet listing extra login options that come from its parent fragment. When the view is
 * created, it gets the parent through getParentListener and casts it to OAuthMoreListener. It asks
 * for the items and builds one tagged TextView per item, with dividers between them. Every click
 * this class handles starts the exit animation. Clicks on views with a String tag are then passed
 * to the parent's click listener, which can read the item key from view.getTag(). A parent
 * fragment of another type makes the cast throw ClassCastException.
 */
package com.meituan.passport.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.pojo.KeyValue;
import com.meituan.retail.v.android.R;

import java.util.List;

public class OAuthMoreDialog extends BottomDialogFragment implements View.OnClickListener {
    /**
     * Set in onCreate, so createOAuthItemView works only after onCreate has run.
     */
    public LayoutInflater inflater;

    public interface OAuthMoreListener {
        View.OnClickListener getClickListener();

        List<KeyValue> getItems();
    }

    @Override // com.meituan.passport.dialogs.BottomDialogFragment
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.passport_fragment_dialog_other_more, viewGroup, false);
    }

    /**
     * key becomes the tag and title the label. onClick forwards only views whose tag is a String.
     */
    public View createOAuthItemView(String key, String title, ViewGroup viewGroup) {
        // Inflated with attachToRoot false; onViewCreated adds the view to the list itself.
        TextView textView = (TextView) this.inflater.inflate(R.layout.passport_oauth_more_item, viewGroup, false);
        textView.setText(title);
        textView.setOnClickListener(this);
        textView.setTag(key);
        return textView;
    }

    public View createDividerView() {
        View view = new View(getContext());
        view.setBackgroundColor(NeoCommonUtils.parseColorOrDefault("#f2f2f2", -1));
        return view;
    }

    public final LinearLayout.LayoutParams createDividerParams() {
        // -1 is MATCH_PARENT, so each divider spans the full width and is 1 pixel tall.
        return new LinearLayout.LayoutParams(-1, 1);
    }

    /**
     * The cast is unchecked, so a wrong type only fails at the caller's explicit cast. Any
     * exception from getParentFragment gives null.
     */
    public final <T> T getParentListener() {
        Object target;
        try {
            target = getParentFragment();
        } catch (Exception unused) {
            target = null;
        }
        return (T) target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The exit animation starts before the tag check, so clicks on untagged views still close
        // the sheet.
        startDismissAnimation();
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof String)) {
            return;
        }
        OAuthMoreListener oAuthMoreListener = (OAuthMoreListener) getParentListener();
        if (oAuthMoreListener != null) {
            View.OnClickListener clickListener = oAuthMoreListener.getClickListener();
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }
    }

    @Override // com.meituan.passport.dialogs.BottomDialogFragment, androidx.fragment.app.j, androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
    }

    @Override // com.meituan.passport.dialogs.BottomDialogFragment, androidx.fragment.app.Fragment
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.passport_more_other);
        OAuthMoreListener oAuthMoreListener = (OAuthMoreListener) getParentListener();
        if (oAuthMoreListener == null) {
            return;
        }
        List<KeyValue> items = oAuthMoreListener.getItems();
        // Nothing to show when there is at most one item
        if (items == null || items.size() == 0 || items.size() - 1 == 0) {
            return;
        }
        int i = 0;
        for (KeyValue keyValue : items) {
            View createOAuthItemView = createOAuthItemView(keyValue.key, keyValue.value.getValue(), linearLayout);
            // The first item gets the start background, and each later item gets a divider added
            // before it. For three items the order is item, divider, item, divider, item.
            if (i == 0) {
                createOAuthItemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.passport_more_other_login_start_bg_selector));
            } else {
                linearLayout.addView(createDividerView(), createDividerParams());
            }
            i++;
            linearLayout.addView(createOAuthItemView);
        }
        // Replaces the base class's backdrop listener, so onOverlayClicked is not called. Backdrop
        // and cancel clicks go through onClick, which starts the exit animation and passes on only
        // views with a String tag.
        view.findViewById(R.id.passport_more_other_bg).setOnClickListener(this);
        view.findViewById(R.id.passport_more_other_cancel).setOnClickListener(this);
    }
}

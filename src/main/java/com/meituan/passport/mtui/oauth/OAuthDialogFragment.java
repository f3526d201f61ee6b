/*
 * Shows a dialog that lists extra login options as stacked text rows and reports which row the
 * user taps. newInstance copies the items into the fragment arguments under "data", and onCreate
 * reads them back into itemDataList. onViewCreated then builds one row per item, giving each row a
 * background that depends on its position and placing a divider between rows. Tapping a row
 * forwards its ItemData to the registered listener without closing the dialog, while the cancel
 * button and the backdrop both call closeDialog. The listener lives only in a field and is not put
 * into the arguments.
 */
package com.meituan.passport.mtui.oauth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.passport.dialogs.BaseDialogFragment;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.List;

public class OAuthDialogFragment extends BaseDialogFragment {

    private LayoutInflater layoutInflater;

    /**
     * Filled in onCreate and read in onViewCreated, so rows always reflect the arguments and not
     * any later list.
     */
    private ArrayList<ItemData> itemDataList;

    /**
     * May be null, in which case row taps do nothing.
     */
    private ItemClickListener listener;

    static {
        PaladinResources.register("36c0062e3211ccbbd9617f9f89533592");
    }

    /**
     * The input is copied into an ArrayList because putParcelableArrayList needs that type, so
     * later changes to the caller's list are not seen.
     */
    public static OAuthDialogFragment newInstance(List<ItemData> data) {
        OAuthDialogFragment fragment = new OAuthDialogFragment();
        Bundle args = new Bundle();
        ArrayList<ItemData> dataList = new ArrayList<>(data);
        args.putParcelableArrayList("data", dataList);
        fragment.setArguments(args);
        return fragment;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the list is empty and no rows are built.
        if (getArguments() != null) {
            itemDataList = getArguments().getParcelableArrayList("data");
        } else {
            itemDataList = new ArrayList<>();
        }
        // Needs an attached context here, because createItemView inflates rows with this inflater
        // and not with the one passed to createView.
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(PaladinResources.resolve(R.layout.passport_fragment_dialog_other_more), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.passport_more_other);
        final int size = itemDataList.size();
        int index = 0;
        // Example with three items: row 0 gets the start background and no divider, row 1 gets a
        // divider and keeps the layout's own background, and row 2 gets a divider and the end
        // background. A single item gets the single background instead, and two items become start
        // and end.
        for (ItemData itemData : itemDataList) {
            View itemView = createItemView(itemData.getLabel(), container);
            if (1 == size) {
                Drawable background = ContextCompat.getDrawable(getContext(), PaladinResources.resolve(R.drawable.passport_more_other_login_single_bg_selector));
                itemView.setBackground(background);
            } else if (index == 0) {
                Drawable background = ContextCompat.getDrawable(getContext(), PaladinResources.resolve(R.drawable.passport_more_other_login_start_bg_selector));
                itemView.setBackground(background);
            } else if (index == size - 1) {
                Drawable background = ContextCompat.getDrawable(getContext(), PaladinResources.resolve(R.drawable.passport_more_other_login_end_bg_selector));
                itemView.setBackground(background);
                // The divider is added before the row, so dividers only ever sit between rows,
                // never above the first or below the last.
                container.addView(createDivider(), createDividerParams());
            } else {
                container.addView(createDivider(), createDividerParams());
            }
            // The ItemData is captured per row, so each click reports the item that built that
            // row.
            itemView.setOnClickListener(v -> onItemClicked(itemData, v));
            container.addView(itemView);
            index++;
        }
        view.findViewById(R.id.passport_more_other_bg).setOnClickListener(v -> onBackgroundClicked(v));
        view.findViewById(R.id.passport_more_other_cancel).setOnClickListener(v -> onCancelClicked(v));
    }

    void onItemClicked(ItemData itemData, View view) {
        if (null != listener) {
            listener.onItemSelected(this, itemData);
        }
    }

    void onCancelClicked(View view) {
        closeDialog();
    }

    void onBackgroundClicked(View view) {
        closeDialog();
    }

    private View createItemView(String label, ViewGroup viewGroup) {
        // Inflated with attachToRoot false, so the caller decides where the row is inserted
        // relative to the dividers.
        TextView itemView = (TextView) layoutInflater.inflate(PaladinResources.resolve(R.layout.passport_oauth_more_item), viewGroup, false);
        itemView.setText(label);
        return itemView;
    }

    private LinearLayout.LayoutParams createDividerParams() {
        // A width of -1 means MATCH_PARENT, which gives a full-width line one pixel tall.
        return new LinearLayout.LayoutParams(-1, 1);
    }

    private View createDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#C74D4D4D"));
        return view;
    }

    /**
     * Carries an option's type and its display label across the argument Bundle. Instances come
     * from create or from a Parcel.
     */
    public static class ItemData implements Parcelable {

        String type;

        String label;

        private ItemData() {
        }

        public String getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        public static ItemData create(String type, String label) {
            ItemData data = new ItemData();
            data.type = type;
            data.label = label;
            return data;
        }

        /**
         * Reads type and then label, the same order writeToParcel writes them. Changing either
         * method alone would swap the fields.
         */
        protected ItemData(Parcel in) {
            this.type = in.readString();
            this.label = in.readString();
        }

        public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
            public ItemData createFromParcel(Parcel in) {
                return new ItemData(in);
            }

            public ItemData[] newArray(int size) {
                return new ItemData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.label);
        }
    }

    public interface ItemClickListener {

        /**
         * Receives the dialog as well, so the handler can dismiss it itself.
         */
        void onItemSelected(DialogFragment dialog, ItemData item);

    }

}

package com.meituan.msi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

import java.util.List;

/**
 * Bottom sheet of text rows with an optional alert line on top and a cancel row below. A tap on a
 * row reports its index, the cancel row reports -1; either then dismisses the sheet.
 */
public class ActionSheetDialog extends MsiDialog {

    /** Told the index of the tapped row (-1 for the cancel row). */
    public interface OnTapListener {
        void onTap(int index);
    }

    /** Told the index of the tapped row (-1 for the cancel row). */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private final LinearLayout content;
    private TextView alertView;
    private OnTapListener tapListener;
    private OnItemClickListener itemClickListener;

    public ActionSheetDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);
    }

    public void setItems(List<String> items, int itemColor) {
        setItems(items, itemColor, itemColor);
    }

    public void setItems(List<String> items, int itemColor, int cancelColor) {
        content.removeAllViews();
        if (alertView != null) {
            content.addView(alertView);
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                content.addView(row(items.get(i), itemColor, i));
            }
        }
        content.addView(row(getContext().getString(R.string.msi_action_sheet_cancel), cancelColor, -1));
    }

    public void setAlertText(String text) {
        if (alertView == null) {
            alertView = row(text, Color.GRAY, Integer.MIN_VALUE);
            alertView.setClickable(false);
            content.addView(alertView, 0);
        } else {
            alertView.setText(text);
        }
    }

    public void setItemTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private TextView row(String text, int color, final int index) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // A colour of 0 (none given) keeps the readable default.
        view.setTextColor(color != 0 ? color : Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getContext().getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (tapListener != null) {
                    tapListener.onTap(index);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(index);
                }
            }
        });
        return view;
    }
}

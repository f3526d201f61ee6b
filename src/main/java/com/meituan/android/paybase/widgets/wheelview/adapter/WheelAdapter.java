package com.meituan.android.paybase.widgets.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The items of a wheel: each one shown as a centred text; the item at the current index in the
 * selected colour, the others in the unselected one.
 */
public abstract class WheelAdapter<T> {

    public final Context context;
    public final ArrayList<T> items;
    public final ArrayList<View> itemViews = new ArrayList<>();
    public int currentIndex;
    public int textSize = 16;
    public int selectedTextColor;
    public int unselectedTextColor;

    public WheelAdapter(Context context, int currentIndex, ArrayList<T> items) {
        this.context = context;
        this.currentIndex = currentIndex;
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public ArrayList<T> getItems() {
        return items;
    }

    /** The item views made so far. */
    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
    }

    /** The view of an item, made anew or from convertView. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : null;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine();
            itemViews.add(view);
        }
        view.setText(getItemText(index));
        view.setTextSize(index == currentIndex ? textSize + 2 : textSize);
        view.setTextColor(index == currentIndex ? selectedTextColor : unselectedTextColor);
        return view;
    }
}

package com.meituan.retail.c.android.trade.order.preview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.order.DeliveryDate;
import com.meituan.retail.c.android.trade.model.order.DeliveryTime;

/**
 * The delivery time picker: days (tv_delivery_date, tagged with the day) beside the chosen day's
 * slots (delivery_time_container, tagged with the slot) and a done button (select_done); every
 * click goes to the page's click listener, which hands it to the presenter, and the presenter
 * shows its new choice with {@link #update}. Closing tells the page's dismiss listener.
 */
public class PickerDialog extends Dialog {
    private final AdapterConfig config;
    private final ViewGroup dateList;
    private final ViewGroup timeList;

    public PickerDialog(Context context, AdapterConfig config) {
        super(context);
        this.config = config;
        View content = LayoutInflater.from(context).inflate(R.layout.trade_dialog_delivery_picker, null);
        dateList = (ViewGroup) content.findViewById(R.id.picker_dates);
        timeList = (ViewGroup) content.findViewById(R.id.picker_times);
        content.findViewById(R.id.select_done).setOnClickListener(config.clickListener);
        setContentView(content);
        setOnDismissListener(config.dismissListener);
    }

    public void update(PickerOptions options) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        dateList.removeAllViews();
        for (DeliveryDate date : options.dates) {
            TextView view = (TextView) inflater.inflate(R.layout.trade_item_picker_date, dateList, false);
            view.setText(date.text);
            view.setSelected(date.dateTime == options.selectedDate);
            view.setTag(date);
            view.setOnClickListener(config.clickListener);
            dateList.addView(view);
        }
        timeList.removeAllViews();
        for (DeliveryTime time : options.times) {
            View row = inflater.inflate(R.layout.trade_item_picker_time, timeList, false);
            ((TextView) row.findViewById(R.id.picker_time_text)).setText(time.text);
            row.setSelected(time == options.selectedTime);
            row.setTag(time);
            row.setOnClickListener(config.clickListener);
            timeList.addView(row);
        }
    }
}

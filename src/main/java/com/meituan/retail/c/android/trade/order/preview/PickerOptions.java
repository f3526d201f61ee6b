package com.meituan.retail.c.android.trade.order.preview;

import com.meituan.retail.c.android.trade.model.order.DeliveryDate;
import com.meituan.retail.c.android.trade.model.order.DeliveryTime;

import java.util.ArrayList;
import java.util.List;

/** What the delivery time picker shows: the days, the chosen day's slots, and the choice. */
public class PickerOptions {
    public final List<DeliveryDate> dates = new ArrayList<>();
    public final List<DeliveryTime> times = new ArrayList<>();
    public long selectedDate;
    public DeliveryTime selectedTime;
}

package com.meituan.android.pay.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.android.cashier.widget.DialogClickListener;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog that asks the user to stay when leaving a sign-and-pay: the reasons to stay in a
 * list (at most three quarters of the screen high, the footer shown when it is cut), a button that
 * leaves (the pay ends with code -11027) and one that stays.
 */
public class PayExitDialog extends Dialog {

    public final Activity activity;
    public final String statisticsKey;
    public final List<String> reasons;

    public PayExitDialog(Activity activity, String statisticsKey, List<String> reasons) {
        super(activity, R.style.mpay__TransparentDialog);
        this.activity = activity;
        this.statisticsKey = statisticsKey;
        this.reasons = reasons == null ? new ArrayList<String>() : reasons;
    }

    /** The stay button: the dialog goes and the pay stays open. */
    public static void handleDialogClick(PayExitDialog dialog) {
        dialog.dismiss();
    }

    /** What every report of the dialog carries: the number of reasons shown. */
    public Map<String, Object> getStatisticsExtras() {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("reason_count", reasons.size());
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, reasons));
        container.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        View footer = new View(getContext());
        footer.setVisibility(View.GONE);
        container.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(button(getContext().getString(R.string.mpay__btn_cancel), new DialogClickListener(this, 1)),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button(getContext().getString(R.string.paybase__ok), new ExitConfirmClickListener(this)),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        container.addView(buttons);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        container.getViewTreeObserver().addOnGlobalLayoutListener(new DialogLayoutListener(this, container, footer, listView));
        setContentView(root);
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setOnClickListener(listener);
        return button;
    }
}

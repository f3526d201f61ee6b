/*
 * Shows a payment's discount labels in a dialog as a vertical list, one row per label. newInstance
 * packs the labels and a background URL into the arguments, and onCreateView reads them back into
 * the labels list and builds the RecyclerView and its adapter. The adapter calls bind for each
 * row. The switch, agreement and image listeners each receive the dialog, and notifyDataSetChanged
 * redraws the list once onCreateView has made the adapter.
 */
package com.meituan.android.pay.desk.payment.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.pay.common.promotion.bean.LabelSwitch;
import com.meituan.android.pay.common.promotion.bean.PayLabel;
import com.meituan.android.pay.desk.payment.view.BackgroundView;
import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog that lists a payment's discount labels: each label's text, its on/off switch when it
 * has one, its agreement link when it asks for one, and its background image when the server
 * sends one.
 */
public class ActionButtonDialog extends DialogFragment {

    public static final String ARG_LABELS = "labels";
    public static final String ARG_BACKGROUND = "background_url";

    public final List<PayLabel> labels = new ArrayList<>();
    public RecyclerView.Adapter<ViewHolder> adapter;

    /**
     * The list goes in as a Serializable, so every PayLabel in it has to be serializable; a null
     * list leaves the dialog with no rows.
     */
    public static ActionButtonDialog newInstance(ArrayList<PayLabel> labels, String backgroundUrl) {
        ActionButtonDialog dialog = new ActionButtonDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LABELS, labels);
        args.putString(ARG_BACKGROUND, backgroundUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Cleared first so that a recreated view does not append the same labels a second time.
        labels.clear();
        // The instanceof check also rejects a missing entry, since null is never an instance.
        if (args != null && args.getSerializable(ARG_LABELS) instanceof List) {
            labels.addAll((List<PayLabel>) args.getSerializable(ARG_LABELS));
        }
        // Final so the anonymous adapter can read it; a null or empty URL skips the background in
        // bind.
        final String backgroundUrl = args == null ? null : args.getString(ARG_BACKGROUND);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(new BackgroundView(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                bind(holder, labels.get(position), backgroundUrl);
            }

            @Override
            public int getItemCount() {
                return labels.size();
            }
        };
        list.setAdapter(adapter);
        return list;
    }

    void bind(ViewHolder holder, PayLabel label, String backgroundUrl) {
        holder.content.setText(label.getContent());
        LabelSwitch labelSwitch = label.getLabelSwitch();
        // Drop the old listener before setting the state, or a recycled row would report this
        // setChecked to the previous label's listener.
        holder.labelSwitch.setOnCheckedChangeListener(null);
        holder.labelSwitch.setVisibility(labelSwitch == null ? View.GONE : View.VISIBLE);
        if (labelSwitch != null) {
            // Checked only when the label's value equals what CombineDiscountUtils maps true to;
            // any other value shows unchecked.
            holder.labelSwitch.setChecked(labelSwitch.getCheck() == CombineDiscountUtils.getLabelSwitch(true));
            holder.labelSwitch.setEnabled(CombineDiscountUtils.isCheckBoxEnabled(labelSwitch.getCheck()));
            holder.labelSwitch.setOnCheckedChangeListener(new LabelSwitchCheckListener(this, labelSwitch, label));
        }
        // Visibility is set on every bind because rows are reused; the text and listener are set
        // only when the label has an agreement.
        holder.agreement.setVisibility(label.getAgreement() == null ? View.GONE : View.VISIBLE);
        if (label.getAgreement() != null) {
            holder.agreement.setText(label.getAgreement().getName());
            holder.agreement.setOnClickListener(new AgreementClickListener(this, label.getAgreement()));
        }
        // Loads only with a non-empty URL and a configured provider; the image arrives through
        // PaymentBitmapCallback, which holds this dialog and the row.
        if (backgroundUrl != null && !backgroundUrl.isEmpty() && PayBaseConfig.getProvider() != null) {
            PayBaseConfig.getProvider().getImageLoader().load(backgroundUrl).fetch(new PaymentBitmapCallback(this, holder));
        }
    }

    /** Redraws the list after a label changed. */
    public void notifyDataSetChanged() {
        // The adapter is null until onCreateView runs, so an earlier call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** A label's row: its background, text, switch and agreement link. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final BackgroundView backgroundView;
        public final TextView content;
        public final CheckBox labelSwitch;
        public final TextView agreement;

        public ViewHolder(BackgroundView view) {
            super(view);
            backgroundView = view;
            Context context = view.getContext();
            view.setOrientation(LinearLayout.HORIZONTAL);
            content = new TextView(context);
            labelSwitch = new CheckBox(context);
            agreement = new TextView(context);
            // Width 0 with weight 1 lets the text take the space left; the agreement and then the
            // switch follow to its right, in the order they are added.
            view.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            view.addView(agreement);
            view.addView(labelSwitch);
        }
    }
}

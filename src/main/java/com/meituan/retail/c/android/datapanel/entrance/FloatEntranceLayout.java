/*
 * A LinearLayout entrance that switches between a normal and an opened look and opens the data
 * panel. When inflation finishes it creates an EntrancePresenter, attaches itself as the
 * presenter's listener and finds its icon and tip views. Each click asks the presenter for a
 * status: status 4 toggles the expanded flag, while any other status refreshes the presenter and
 * forces the normal look. When the presenter calls showWhiteListDialog, it shows a dialog with a
 * single button that closes it.
 */
package com.meituan.retail.c.android.datapanel.entrance;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.datapanel.core.DataPanelManager;
import com.meituan.retail.c.android.res.R;

public class FloatEntranceLayout extends LinearLayout implements EntranceContract.EntranceListener {
    private EntrancePresenter presenter;
    private boolean expanded;
    private ImageView icon;
    private TextView tipView;
    private AlertDialog dialog;
    private String tag = "FloatEntranceLayout";

    public FloatEntranceLayout(Context context) {
        super(context);
    }

    public FloatEntranceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatEntranceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so the presenter and view lookups live here
        // rather than in the constructors.
        initViews();
    }

    private void initViews() {
        presenter = new EntrancePresenter();
        presenter.attach(this);
        icon = (ImageView) findViewById(R.id.iv_left_icon);
        tipView = (TextView) findViewById(R.id.tv_right_tip);
    }

    /**
     * With status 4, a first click sets expanded to true, shows the opened look and opens the
     * panel with the "dataPanel" config, and a second click only restores the normal look without
     * closing anything. Any other status refreshes the presenter and resets to collapsed.
     */
    public void onEntranceClicked() {
        int status = presenter.getStatus();
        if (status != 4) {
            presenter.refreshStatus();
            expanded = false;
            showNormalState();
        } else {
            expanded = !expanded;
            if (expanded) {
                showOpenedState();
                DataPanelManager.open(AppContext.getContext(), AppContext.getConfig("dataPanel"));
            } else {
                showNormalState();
            }
        }
    }

    private void showOpenedState() {
        setBackgroundResource(R.drawable.bg_data_panel_entrance_opened);
        icon.setImageResource(R.drawable.ic_data_panel_entrance_opened);
        tipView.setText(R.string.data_panel_opened_tip);
        tipView.setTextColor(ContextCompat.c(getContext(), R.color.data_panel_entrance_textview_opened_color));
    }

    private void showNormalState() {
        setBackgroundResource(R.drawable.bg_data_panel_entrance_normal);
        icon.setImageResource(R.drawable.ic_data_panel_entrance_normal);
        tipView.setText(R.string.data_panel_normal_tip);
        tipView.setTextColor(ContextCompat.c(getContext(), R.color.data_panel_entrance_textview_normal_color));
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void showWhiteListDialog() {
        // Dismisses a dialog from an earlier call so repeated calls don't stack dialogs.
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View whiteListDialogView = LayoutInflater.from(getContext()).inflate(R.layout.data_panel_dialog_not_on_white_list, null);
        TextView sureView = (TextView) whiteListDialogView.findViewById(R.id.tv_sure);
        dialog = builder.b();
        dialog.show();
        // The custom view replaces the window content after show(), and sureView was found in that
        // view beforehand so its listener can be attached.
        dialog.getWindow().setContentView(whiteListDialogView);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whatever dialog the field holds when the button is clicked.
                dialog.dismiss();
            }
        });
    }
}

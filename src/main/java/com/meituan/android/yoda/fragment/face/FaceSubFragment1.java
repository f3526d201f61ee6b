/*
 * Builds the agreement step's view in code, top to bottom: a row holding the checkbox and the
 * protocol link, then the hint text, then the start button, which begins disabled. Clicks on the
 * link, clicks on the row and checkbox changes go to three listener classes, each given this
 * fragment, which reach its views through the public fields set here.
 */
package com.meituan.android.yoda.fragment.face;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.android.yoda.config.ui.YodaUiConfig;
import com.meituan.android.yoda.fragment.YodaBaseFragment;

/**
 * The first step of a face verification: the user agrees to the face protocol (its link opens the
 * protocol page) before the start button turns on.
 */
public class FaceSubFragment1 extends Fragment {

    public YodaBaseFragment hostFragment;
    public String requestCode;
    public CheckBox protocolCheckBox;
    public View protocolHintView;
    public View protocolTipLayout;
    public Button startButton;
    /**
     * Read once when the fragment object is made, so a later change to the UI config does not
     * reach this instance.
     */
    public boolean customStyle = YodaUiConfig.getInstance().isCustomButton();

    /**
     * Nothing else here sets the host and request code, so they stay null until this is called.
     */
    public void setHost(YodaBaseFragment host, String requestCode) {
        hostFragment = host;
        this.requestCode = requestCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tip = new LinearLayout(inflater.getContext());
        protocolCheckBox = new CheckBox(inflater.getContext());
        TextView protocol = new TextView(inflater.getContext());
        protocol.setText("《人脸验证协议》");
        protocol.setOnClickListener(new ProtocolClickListener(this));
        tip.addView(protocolCheckBox);
        tip.addView(protocol);
        // Clicks on the row outside the link text go to the checkbox listener, while the link
        // keeps its own listener.
        tip.setOnClickListener(new CheckBoxClickListener(this));
        protocolTipLayout = tip;
        TextView hint = new TextView(inflater.getContext());
        hint.setText("请先阅读并同意协议");
        protocolHintView = hint;
        startButton = new Button(inflater.getContext());
        startButton.setText("开始验证");
        startButton.setEnabled(false);
        root.addView(tip);
        root.addView(hint);
        root.addView(startButton);
        protocolCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        return root;
    }

    /** The business's button colours: the theme colour when on, greyed when off. */
    public void applyButtonStyle(Button button, boolean enabled) {
        YodaUiConfig config = YodaUiConfig.getInstance();
        // Without a theme colour, the fixed fallback colour is used. A disabled button is light
        // grey either way, and the text colour changes only when the config supplies one.
        int color = config.isThemeColorEnabled() ? config.getThemeColor() : Color.rgb(0xFF, 0xC3, 0x00);
        button.setBackgroundColor(enabled ? color : Color.LTGRAY);
        if (config.hasButtonTextColor()) {
            button.setTextColor(config.getButtonTextColor());
        }
    }
}

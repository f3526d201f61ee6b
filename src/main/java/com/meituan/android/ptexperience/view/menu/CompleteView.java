/*
 * Shows the submit-complete screen. The inflated layout supplies the prompt and countdown views;
 * showWithCountdown then fills the prompt from a list of descriptions, registers the finish
 * listener on the countdown view and starts its three-second timer. Both fields are set only in
 * onFinishInflate, so showWithCountdown must run after inflation.
 */
package com.meituan.android.ptexperience.view.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.retail.v.android.R;

import java.util.List;

public class CompleteView extends LinearLayout {
    public TextView feedbackPrompt;
    public TimeRunTextView countdownText;

    /**
     * 问题提交完成页面
     */
    public CompleteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 展示提交完成页面，并开启3s倒计时
     *
     * @param descriptionList 描述文本
     */
    public final void showWithCountdown(@Nullable List<String> descriptionList, TimeRunTextView.CountdownListener listener) {
        this.setText(descriptionList);
        // The listener is set before the timer starts, because the timer reads it from the view
        // when it finishes.
        countdownText.setTimeViewListener(listener);
        countdownText.startCountdown();
    }

    /**
     * 初始化完成视图
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // 反馈问题提交完成提示
        feedbackPrompt = findViewById(R.id.feedback_success_prompt);

        // 倒计时文字
        countdownText = findViewById(R.id.countdown_text);

    }

    /**
     * 设置完成视图展示文字
     *
     * @param itemDescriptionList 视图展示文字集合
     */
    public void setText(@Nullable List<String> itemDescriptionList) {
        try {
            final StringBuilder sb = new StringBuilder();
            // Null and empty entries are skipped and the trailing newline is trimmed, so ["a", "",
            // "b"] becomes "a\nb". A null or empty list gives an empty prompt, and any exception
            // leaves the prompt unchanged.
            if (itemDescriptionList != null) {
                for (String desc : itemDescriptionList) {
                    if (TextUtils.isEmpty(desc)) {
                        continue;
                    }
                    sb.append(desc).append("\n");
                }
            }
            feedbackPrompt.setText(sb.toString().trim());
        } catch (Exception ignored) {
        }
    }
}

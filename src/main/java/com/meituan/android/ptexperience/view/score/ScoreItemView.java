/*
 * A single score choice showing a score line and a split description, plus the question ids to go
 * to when it is picked. The two text views come from the inflated layout; select and deselect flip
 * the selected state and the description color.
 */
package com.meituan.android.ptexperience.view.score;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.ptexperience.model.FeedbackStyle;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分项目组件
 */
public class ScoreItemView extends LinearLayout {

    /**
     * Both are null until onFinishInflate; the setters check for null, but select and deselect do
     * not, so items must come from a layout that has both ids.
     */
    public TextView scoreTextView;
    public AutoSplitTextView descTextView;

    // 评分点击之后，会定向跳转指定题目
    public List<String> questionIds;

    /**
     * This two-argument form is the one layout inflation calls.
     */
    public ScoreItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        scoreTextView = findViewById(R.id.score_textview);
        descTextView = findViewById(R.id.desc_textview);
    }

    public String getScoreText() {
        // Returns an empty string when no score view was found, so the answer content is never
        // null.
        return scoreTextView != null ? scoreTextView.getText().toString() : "";
    }

    public void setScoreText(String score) {
        if (scoreTextView != null) {
            scoreTextView.setText(score);
        }
    }

    public void setDescText(String desc) {
        if (descTextView != null) {
            // AutoSplitTextView inserts the line break for short descriptions.
            descTextView.setContent(desc);
        }
    }

    public List<String> getQuestionIds() {
        // Returns a fresh list, so callers can change it without touching this item; null gives an
        // empty list.
        return questionIds != null ? new ArrayList<>(questionIds) : new ArrayList<>();
    }

    public void setQuestionIds(List<String> questionIds) {
        // The list is kept as passed, without copying.
        this.questionIds = questionIds;
    }

    /**
     * 选中状态
     */
    public final void select() {
        // The selected flag drives the state background chosen in ScoreGroupView; the description
        // color changes with it.
        setSelected(true);
        descTextView.setTextColor(NeoCommonUtils.parseColorOrDefault("#B3000000", Color.WHITE));
    }

    /**
     * 未选中状态
     */
    public final void deselect() {
        setSelected(false);
        descTextView.setTextColor(NeoCommonUtils.parseColorOrDefault("#60000000", Color.WHITE));
    }

    /**
     * 设置入口样式
     *
     * @param style 样式
     */
    public void setEntranceConfig(FeedbackStyle style) {
        if (scoreTextView != null) {
            LinearLayout.LayoutParams params = (LayoutParams) scoreTextView.getLayoutParams();
            // Bottom margins are cleared on both texts to tighten the item.
            params.bottomMargin = 0;

            scoreTextView.setLayoutParams(params);
            // The score text size comes from style.cornerSize and the description size from
            // style.iconSize.
            scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.cornerSize);
        }
        if (descTextView != null) {
            LinearLayout.LayoutParams params = (LayoutParams) descTextView.getLayoutParams();
            params.bottomMargin = 0;

            descTextView.setLayoutParams(params);
            descTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.iconSize);
        }
    }
}

/*
 * Builds the rating card for one survey question. create checks the entrance data, inflates the
 * card, styles the title and adds one ScoreItemView per choice, each with a two-state background
 * and click and long-click listeners. When every choice is added, create reports the question as
 * shown once, then registers a foreground listener that reports it again on each return to
 * foreground until the view is detached. create stores entranceData, pageInfo and scoringMode only
 * when there are choices, and the click listeners read selectedItem and activity from this view.
 */
package com.meituan.android.ptexperience.view.score;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.ptexperience.core.FeedBackMenuManager2;
import com.meituan.android.ptexperience.model.FeedbackParams;
import com.meituan.android.ptexperience.model.FeedbackStyle;
import com.meituan.android.ptexperience.model.Survey;
import com.meituan.android.ptexperience.utils.DrawableBuilder;
import com.meituan.android.ptexperience.utils.ParamMap;
import com.meituan.android.ptexperience.utils.UiUtils;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.passport.standard.PassportUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.Lifecycle.ForegroundListener;
import com.sankuai.meituan.Lifecycle.ForegroundMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.util.List;

/**
 * 调研评分组件，对应项目 {@link Survey.Data.EntranceData} 下的评分设置
 */
public final class ScoreGroupView extends LinearLayout {

    // 前台状态监听器
    public ForegroundListener lifecycleListener = new ForegroundListener() {
        // Reports only when create stored entranceData, which it does only when the choice list is
        // non-empty; it reuses the scoringMode and pageInfo stored at the same time.
        @Override
        public void onForeground() {
            // 前台状态用于记录小页卡曝光事件
            if (entranceData != null) {
                Survey.Data.EntranceData.Content content = entranceData.content;
                if (content != null && !PassportUtils.isNullOrEmpty(content.choiceList)) {
                    FeedBackMenuManager2.getInstance().reportQuestionShow(
                            getContext(), true, entranceData.questionId, scoringMode, pageInfo);
                }
            }
        }

        @Override
        public void onBackground() {
            // no-op
        }
    };
    /**
     * Read by ScoreItemClickListener, which calls the callback only when this is non-null.
     */
    public Activity activity;

    // 当前选项
    public ScoreItemView selectedItem;
    /**
     * These three stay null unless create found a non-empty choice list, and onForeground uses the
     * null entranceData to skip reporting.
     */
    public Survey.Data.EntranceData entranceData;
    public FeedbackParams pageInfo;
    public String scoringMode;

    /**
     * The layout is attached to this view, so title_view and items_view are found directly on it
     * afterwards.
     */
    public ScoreGroupView(Activity activity) {
        super(activity);
        this.activity = activity;

        // 加载顶部小问卡
        LayoutInflater.from(getContext()).inflate(R.layout.ptcem_score_view, this, true);
    }

    /**
     * 构建视图
     *
     * @param activity       页面
     * @param data           当前评分页面的调研数据
     * @param feedbackParams 埋点参数
     * @param callback       回调
     */
    public static ScoreGroupView create(Activity activity,
                                        Survey.Data.EntranceData data,
                                        @NonNull FeedbackParams feedbackParams,
                                        ScoreCallback callback) {

        // 检查调研数据
        if (data.inValid()) {
            // Invalid data is logged and reported to monitoring, and create returns null, so
            // callers must check the result before adding it to a layout.
            MiscMonitor.log("当前需要展示的数据不合法");
            ParamMap params = new ParamMap();
            params.put("entranceSource", feedbackParams.entranceSource);
            params.put("pageCid", feedbackParams.cid);
            // An empty title is blamed first; any other failure is reported as missing content.
            params.put("param", TextUtils.isEmpty(data.title) ? "title null" : "content null");
            params.put("type", "小页卡");
            SkyeyeMonitorFacade.report("biz_cem_survey",
                    "api_entrance_data",
                    "failure_data_invalid", "调研入口数据校验失败", params);
            return null;
        }

        // 构建根部视图
        ScoreGroupView scoreView = new ScoreGroupView(activity);

        // Background and vertical orientation are set in code on top of whatever the inflated
        // layout declares.
        scoreView.setBackgroundColor(Color.WHITE);
        scoreView.setOrientation(LinearLayout.VERTICAL);

        // 加载样式
        FeedbackStyle style = FeedbackStyle.FeedbackStyleBuilder.create(activity).build();

        // 评分控件必须具备内容
        if (data.content != null) {
            // When content is null this block is skipped: title and items keep their inflated
            // defaults, but the 24dp margin and foreground listener are still applied below.
            TextView titleTextView = scoreView.findViewById(R.id.title_view);
            LinearLayout itemGroupView = scoreView.findViewById(R.id.items_view);

            // 设置评分列表上边距
            MarginLayoutParams params = (MarginLayoutParams) itemGroupView.getLayoutParams();
            // The margin set here is later replaced by setChildMarginTop near the end of create,
            // which resets all four margins.
            params.topMargin = style.topMargin;
            itemGroupView.setLayoutParams(params);

            // 调研标题
            titleTextView.setText(data.title);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.titleSize);
            titleTextView.setTextColor(style.textColor);
            titleTextView.setTypeface(style.typeface);

            // Only this branch stores entranceData, pageInfo and scoringMode, so an entry without
            // choices shows a title but never reports on foreground.
            if (data.content != null && !PassportUtils.isNullOrEmpty(data.content.choiceList)) {
                // 打分模式
                scoreView.scoringMode = "独立打分";

                scoreView.entranceData = data;
                scoreView.pageInfo = feedbackParams;

                List<Survey.Data.EntranceData.Content.ChoiceList> list = data.content.choiceList;

                // 加载组成项目
                if (list != null) {
                    // 遇到空选项时停止添加，且不上报展示
                    boolean allItemsAdded = true;
                    // The loop stops at the first null choice; items before it stay on screen but
                    // no show event is sent. For [A, null, C], only A is added and nothing is
                    // reported.
                    for (Survey.Data.EntranceData.Content.ChoiceList item : list) {
                        if (item == null) {
                            allItemsAdded = false;
                            break;
                        }

                        // 创建评分项目组件
                        ScoreItemView itemView = (ScoreItemView) LayoutInflater.from(scoreView.getContext()).inflate(R.layout.ptcem_item_score_view, null);
                        // 设置评分文本信息
                        itemView.setScoreText(item.getScore());
                        // 设置描述文本信息
                        itemView.setDescText(item.title);
                        // 设置题目列表
                        itemView.setQuestionIds(item.nextQuestionIds);
                        // 设置样式
                        itemView.setEntranceConfig(style);

                        // Each item gets its own pair of rounded drawables with corner radius
                        // style.spacing; an unparseable color falls back to white.
                        DrawableBuilder unselectedBuilder = DrawableBuilder.create();
                        unselectedBuilder.setColor(NeoCommonUtils.parseColorOrDefault("#F8F8F8", Color.WHITE));
                        unselectedBuilder.setCornerRadius(style.spacing);
                        Drawable unselected = unselectedBuilder.build();

                        DrawableBuilder selectedBuilder = DrawableBuilder.create();
                        selectedBuilder.setColor(NeoCommonUtils.parseColorOrDefault("#FFD100", Color.WHITE));
                        selectedBuilder.setCornerRadius(style.spacing);
                        Drawable selected = selectedBuilder.build();

                        // ScoreItemView.select and deselect toggle the item's selected flag, which
                        // is the view state this selector background reacts to.
                        Drawable background = DrawableBuilder.create().createStateSelector(unselected, selected);
                        itemView.setBackground(background);

                        // Width WRAP_CONTENT with weight 1 splits the row's spare width equally,
                        // so three choices get equal extra space each.
                        LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        p.weight = 1;

                        // Only the top padding is replaced, with style.largeSpacing; the other
                        // three keep the values from the item layout.
                        itemView.setPadding(itemView.getPaddingLeft(),
                                style.largeSpacing,
                                itemView.getPaddingRight(),
                                itemView.getPaddingBottom());

                        // 添加点击监听
                        itemView.setOnClickListener(new ScoreItemClickListener(scoreView, itemView, data, callback, feedbackParams));
                        // 添加长按监听
                        itemView.setOnLongClickListener(new ScoreItemLongClickListener(scoreView));

                        // 设置评分间距
                        DrawableBuilder dividerBuilder = DrawableBuilder.create();
                        // The divider is re-created and reset on every pass with the same width,
                        // which sets the gap between items.
                        dividerBuilder.setWidth(style.smallSpacing);

                        itemGroupView.setDividerDrawable(dividerBuilder.build());
                        // Items are appended in choice-list order.
                        itemGroupView.addView(itemView, p);
                    }
                    // The child count guards against a list that was non-empty yet produced no
                    // views; the mode string matches scoringMode above.
                    if (allItemsAdded && itemGroupView.getChildCount() > 0) {
                        // 上报题目展示
                        FeedBackMenuManager2.getInstance().reportQuestionShow(
                                scoreView.getContext(), true, data.questionId, "独立打分", feedbackParams);
                    }
                }
            }

            // 添加焦点
            scoreView.requestFocus();
        }

        // A 24dp top gap for the score row, converted to pixels for this activity.
        scoreView.setChildMarginTop(UiUtils.dpToPx(activity, 24.0F));

        // 添加前台状态监听
        ForegroundMonitor.getInstance().addListener(scoreView.lifecycleListener);

        return scoreView;
    }

    private void setSurveyData(Survey.Data surveyData) {
        // no-op
    }

    /**
     * ScoreItemClickListener casts the callback to ScoreListener before calling it, so the object
     * passed to create must implement that type too.
     */
    public interface ScoreCallback {
    }

    private void setChildMarginTop(int topMarginPx) {
        View childView = findViewById(R.id.items_view);

        // items_view must carry LinearLayout.LayoutParams or this cast throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
        params.setMargins(0, topMarginPx, 0, 0);
        childView.setLayoutParams(params);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Unregistering here stops foreground reports once the card leaves the window.
        super.onDetachedFromWindow();
        // 移除监听
        ForegroundMonitor.getInstance().removeListener(lifecycleListener);
    }
}

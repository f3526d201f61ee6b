/*
 * Binds one home-page module from a SecKillModuleInfo: a title, a countdown timer, an optional
 * "more" entry and a horizontal goods list. It also passes remaining-time updates on to the timer.
 * start() creates the presenter on first use from this view and a new SecKillModel, then starts
 * it. setData and setRemainingTime are the contract's entry points. setData stores the info type
 * in sectionType before binding, and setRemainingTime reads it, so binding order matters. A tap on
 * the title and the list's more action both end in reportAndJump, using the jump protocol kept in
 * the title panel's tag or captured by the stretch listener.
 */
package com.meituan.retail.c.android.newhome.componentsb.seckill;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.newhome.model.apimodel.SecKillGoodsItem;
import com.meituan.retail.c.android.newhome.model.apimodel.SecKillModuleInfo;
import com.meituan.retail.c.android.newhome.report.ExposureReporter;
import com.meituan.retail.c.android.utils.AbTestUtils;
import com.meituan.retail.c.android.utils.ClickHandler;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.c.android.widget.stretchmore.StretchWithMoreView;
import com.meituan.retail.c.android.widget.stretchmore.listener.OnStretchListener;
import com.meituan.retail.v.android.R;

import java.util.List;
import java.util.Map;

public class SecKillModuleView extends NovaConstraintLayout implements SecKillContract.ModuleView {

    private TextView titleView;
    private CountDownTimerView countDownTimerView;
    private TextView moreButton;
    private View titlePanel;
    private StretchWithMoreView goodsList;
    private SecKillGoodsAdapter adapter;
    /**
     * Holds a reference to the static onTitleClick, which takes the link from the clicked view's
     * tag instead of from this instance; it is wrapped in a ClickHandler each time a bind has a
     * jump link.
     */
    private OnClickListener clickListener;
    /**
     * Created only once, in start(), and reused by later start/stop cycles.
     */
    private SecKillContract.Presenter homeTaskHelper;
    /**
     * Type of the most recent info passed to setData, or 0 when it was null; it decides whether
     * remaining-time updates reach the timer.
     */
    private int sectionType;


    public SecKillModuleView(Context context) {
        this(context, null);
    }

    public SecKillModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecKillModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clickListener = SecKillModuleView::onTitleClick;
        initView(context);
    }


    private void initView(Context context) {
        inflate(context, com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_new_sec_kill_module), this);
        bindViews();
    }

    /**
     * Repeated calls restart the same presenter rather than creating a second one.
     */
    public void start() {
        if (homeTaskHelper == null) {
            homeTaskHelper = new SecKillPresenter(this, new SecKillModel());
        }
        homeTaskHelper.start();
    }

    /**
     * Calling stop before any start is a no-op.
     */
    public void stop() {
        if (homeTaskHelper != null) {
            homeTaskHelper.stop();
        }
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_module_title);
        titleView.getPaint().setFakeBoldText(true);
        countDownTimerView = findViewById(R.id.view_sec_kill_count_down_timer);

        moreButton = findViewById(R.id.btn_view_more);
        titlePanel = findViewById(R.id.panel_module_title);
        goodsList = findViewById(R.id.swmv_sec_kill_goods_list);

        // 代码设置recycleview的分隔
        Resources resources = getContext().getResources();
        // sep becomes the list's outer padding and middleSep the gap between adjacent items.
        int sep = resources.getDimensionPixelOffset(
                R.dimen.maicai_home_sec_kill_goods_item_new_start_sep);
        int middleSep = resources
                .getDimensionPixelOffset(R.dimen.maicai_home_sec_kill_goods_item_new_middle_sep);
        goodsList.setItemMargin(middleSep);
        goodsList.setPadding(sep);
    }

    /**
     * A null info, or one with show false, hides the whole module and returns before exposure
     * reporting, so hidden modules are never reported.
     */
    private void bindData(@Nullable SecKillModuleInfo info) {
        if (info == null) {
            setVisibility(GONE);
            return;
        }

        if (!info.show){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Reported on every visible bind, so each setData with show true reports again.
        ExposureReporter.reportView(this);

        titleView.setText(AbTestUtils.formatTitle(info.title));
        bindTimer(info);

        String jumpProtocol = info.jumpProtocol;
        // A null or empty protocol hides the more button, makes the title not clickable and turns
        // off the list's more action.
        boolean hasJump = !TextUtils.isEmpty(jumpProtocol);
        if (hasJump) {
            moreButton.setVisibility(VISIBLE);
            titlePanel.setOnClickListener(new ClickHandler(clickListener));
            // onTitleClick reads this tag at tap time.
            titlePanel.setTag(jumpProtocol);

            // The anonymous listener captures this bind's jumpProtocol; a later bind with a link
            // installs a new listener holding the new value.
            goodsList.setOnStretchListener(new OnStretchListener() {
                @Override
                public void onStretchChanged(boolean isStretch) {
                }

                @Override
                public void onMoreClick() { //点击查看更多
                    reportAndJump(goodsList.getContext(), jumpProtocol);
                }
            });
        } else {
            moreButton.setVisibility(GONE);
            titlePanel.setClickable(false);
        }
        goodsList.setMoreEnable(hasJump);

        List<SecKillGoodsItem> items = info.secKillGoodsItems;
        Map<String, Style> style = info.styleMap;
        // The first bind creates the adapter; later binds reuse it, swap the style map and items,
        // scroll back to position 0 and refresh the list.
        if (adapter == null) {
            adapter = new SecKillGoodsAdapter(items, style);
            goodsList.setRecyclerAdapter(adapter);
        } else {
            adapter.setStyleMap(style);
            adapter.setItems(items);
            goodsList.scrollToPosition(0);
            goodsList.notifyDataChanged();
        }
    }

    //倒计时
    private void bindTimer(SecKillModuleInfo info) {
        int timeType;
        // Types 1 and 2 pass through unchanged; any other value, e.g. 5, becomes timer type 0.
        switch (info.type){
            case 1:
                timeType = 1;
                break;
            case 2:
                timeType = 2;
                break;
            default:
                timeType = 0;
                break;
        }
        CountDownInfo countDownInfo = new CountDownInfo(timeType, info.timeText);
        countDownTimerView.setCountDownTimerInfo(countDownInfo);
    }

    /**
     * The click is reported before the jump starts.
     */
    private static void reportAndJump(@NonNull Context context, @NonNull String jumpLink) {
        ExposureReporter.reportClick();
        JumpUtil.jump(context, jumpLink);
    }



    /**
     * 标题点击：打开标题上记录的跳转链接
     */
    private static void onTitleClick(View view) {
        // Only the title panel is handled, and a tag that is not a String, such as null when no
        // link was ever bound, does nothing.
        if (view.getId() == R.id.panel_module_title) {
            Object tag = view.getTag();
            if (tag instanceof String) {
                reportAndJump(view.getContext(), (String) tag);
            }
        }
    }


    @Override
    public void setData(@Nullable SecKillModuleInfo info) {
        // A null info sets sectionType to 0, so later remaining-time updates are ignored until a
        // type-1 info arrives.
        sectionType = info != null ? info.type : 0;
        bindData(info);
    }

    @Override
    //修改秒杀剩余时间
    public void setRemainingTime(long remainingTime){
        // Only type 1 takes live remaining time; types 2 and 0 return without touching the timer.
        if (sectionType != 1){
            return;
        }
        countDownTimerView.setRemainingTime(remainingTime);
    }
}

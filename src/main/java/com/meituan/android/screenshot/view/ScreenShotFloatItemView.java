/*
 * Builds the vertical list of clickable text rows for the screenshot float layer from
 * ScreenShotItemModel entries. updateItems keeps only the entries meant for the activity that
 * ScreenShotManager reports as current, and puts thin dividers between the rows. A click on a row
 * opens the model's jumpUrl, calls the model's listener, or starts ScreenShotActivity, in that
 * order of preference. Each of these paths passes the screenshot image URI along.
 */
package com.meituan.android.screenshot.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.screenshot.R;
import com.meituan.android.screenshot.ScreenShotActivity;
import com.meituan.android.screenshot.manager.ScreenShotManager;
import com.meituan.android.screenshot.model.ScreenShotItemModel;
import com.meituan.android.screenshot.utils.ScreenShotUtils;

import java.util.List;

/**
 * 浮层View
 */
public class ScreenShotFloatItemView extends LinearLayout {

    public ScreenShotFloatItemView(Context context) {
        this(context, null);
    }

    public ScreenShotFloatItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenShotFloatItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * The view fills its parent's width, wraps its height and stacks rows top to bottom.
     */
    private void initLayout() {
        setOrientation(VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * 刷新内容项
     */
    public void updateItems(List<ScreenShotItemModel> dataList, final String imageUri) {
        // A null or empty list returns before removeAllViews, so the rows already shown stay on
        // screen instead of being cleared.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        this.removeAllViews();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            final ScreenShotItemModel model = dataList.get(i);
            // An entry is shown when its showActivityName is empty or equals the current activity
            // name. Entries tied to any other activity are skipped.
            if (model != null && (TextUtils.isEmpty(model.showActivityName) ||
                    TextUtils.equals(model.showActivityName, ScreenShotManager.getInstance().getCurrentActivityName()))) {
                // position is the index in dataList, not among the visible rows. If entry 0 is
                // filtered out, the first row shown reports position 1.
                final int position = i;
                // A divider goes before every item except the first one shown.
                if (getChildCount() > 0) {
                    addView(createDividerView());
                }
                addView(createItemView(model, imageUri, position));
            }

        }

    }

    private TextView createItemView(final ScreenShotItemModel model, final String imageUri, final int position) {
        TextView itemView = new TextView(getContext());
        itemView.setText(model.itemText);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 12sp.
        itemView.setTextSize(2, 12);
        itemView.setTextColor(getResources().getColorStateList(R.color.screenshot_floatwindow_text_selector));
        itemView.setCompoundDrawablesWithIntrinsicBounds(model.imageDrawable, null, null, null);
        itemView.setCompoundDrawablePadding(ScreenShotUtils.dp2px(getContext(), 3f));

        itemView.setPadding(ScreenShotUtils.dp2px(getContext(), 10f), 0, 0, 0);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setSingleLine();
        // -1 is MATCH_PARENT, so each row spans the full width and is a fixed 36dp tall.
        itemView.setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, ScreenShotUtils.dp2px(getContext(), 36f)));

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty jumpUrl wins over the listener. Its intent is limited to this app's
                // package and carries the image URI under "screen_shot_img_uri".
                if (!TextUtils.isEmpty(model.jumpUrl)) {
                    Intent intent = ScreenShotUtils.createIntentFromUri(Uri.parse(model.jumpUrl));
                    intent.setPackage(getContext().getPackageName());
                    intent.putExtra("screen_shot_img_uri", imageUri);
                    getContext().startActivity(intent);
                } else {
                    if (model.listener != null) {
                        // The view's context must be an Activity here, or this cast throws
                        // ClassCastException.
                        model.listener.onItemClick((Activity) getContext(), model, imageUri, position);
                    } else {
                        // When there is no jumpUrl and no listener, the default screenshot screen
                        // opens with the same image URI extra.
                        Intent intent = new Intent(getContext(), ScreenShotActivity.class);
                        intent.putExtra("screen_shot_img_uri", imageUri);
                        getContext().startActivity(intent);
                    }
                }
            }
        });
        return itemView;
    }

    private View createDividerView() {
        View divider = new View(getContext());
        divider.setBackground(getResources().getDrawable(R.color.screenshot_item_divider_color));
        // The divider is a 0.5dp line, inset 10dp on each side to line up with the rows' 10dp left
        // padding.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenShotUtils.dp2px(getContext(), 0.5f));
        layoutParams.leftMargin = layoutParams.rightMargin = ScreenShotUtils.dp2px(getContext(), 10f);
        divider.setLayoutParams(layoutParams);
        return divider;
    }
}

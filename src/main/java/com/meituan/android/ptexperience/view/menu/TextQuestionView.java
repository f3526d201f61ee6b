/*
 * Builds a single-line text question from survey entrance data: a title and, when the entrance has
 * content, a card with one EditText. An InputTextWatcher enforces maxLength, reports the answered
 * state to the callback, stores virtualAnswer and sets clearIcon. onTouch uses that icon to clear
 * the text when the right edge is tapped. getAnswerJsonObject turns the text into the answer
 * payload, and entrance and editText stay null when content is null.
 */
package com.meituan.android.ptexperience.view.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.ptexperience.callback.AnswerCallback;
import com.meituan.android.ptexperience.callback.PanelCallback;
import com.meituan.android.ptexperience.model.Survey;
import com.meituan.android.ptexperience.utils.UiUtils;
import com.meituan.retail.v.android.R;

import java.util.Objects;

/**
 * 单行文本输入框视图
 */
@SuppressLint("ViewConstructor")
public final class TextQuestionView extends LinearLayout implements AnswerCallback, View.OnTouchListener, AnswerView {

    /**
     * 核心参数，保存着答案和问题ID等
     */
    public Survey.Data.EntranceData entrance;


    /**
     * 文本输入框
     */
    public EditText editText;

    /**
     * Receives onStateChanged from the InputTextWatcher. It is assigned at the end of the
     * constructor, after the watcher is attached, which works because no text change happens in
     * between.
     */
    public PanelCallback callback;


    /**
     * 输入框文本最大字数限制
     */
    public int maxLength = 50;


    /**
     * 编辑框内容删除按钮图标
     */
    public Drawable clearIcon;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param entrance 问题对象
     * @param callback 面板回调
     */
    public TextQuestionView(Context context, Survey.Data.EntranceData entrance, PanelCallback callback) {
        super(context);

        //设置视图布局是垂直的，而不是横向
        this.setOrientation(LinearLayout.VERTICAL);


        //设置底部内边距
        this.setPadding(
                0,
                0,
                0,
                UiUtils.dpToPx(context, 15)
        );

        //设置视图
        LayoutParams box = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //外边距
        box.setMargins(0, 0, 0, 0);
        this.setLayoutParams(box);


        // entrance must be non-null, since its title is read before the content check.
        String title = entrance.title;

        //标题在视图内的第一行
        final TextView questionDesc = new TextView(context);

        //设置布局属性
        LayoutParams viewProperty = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewProperty.setMargins(
                //左
                0,
                //顶部
                UiUtils.dpToPx(context, 24),
                //右
                0,
                //底部
                UiUtils.dpToPx(context, 9));
        questionDesc.setLayoutParams(viewProperty);

        //设置标题文字内容
        questionDesc.setText(title);


        //设置文字颜色
        questionDesc.setTextColor(
                NeoCommonUtils.parseColorOrDefault("#80000000", Color.WHITE)
        );

        // A long title is cut to two lines ending in an ellipsis, with a width of at most 24 ems.
        questionDesc.setEllipsize(TextUtils.TruncateAt.END);

        //设置文字大小
        questionDesc.setTextSize(14);

        //设置标题最多2行
        questionDesc.setMaxLines(2);
        //设置标题最大宽度24EM
        questionDesc.setMaxEms(24);

        //添加标题可见文字
        this.addView(questionDesc);


        Survey.Data.EntranceData.Content content = entrance.content;
        // Without content no input is built: entrance and editText remain null, no listeners are
        // attached and getAnswerJsonObject returns null.
        if (Objects.nonNull(content)) {
            this.entrance = entrance;


            //线性布局
            final LinearLayout container = new LinearLayout(context);

            //设置背景图片

            container.setBackgroundResource(R.drawable.bg_edittext_container);

            //设置方向为水平，也就是相当于行
            container.setOrientation(LinearLayout.HORIZONTAL);

            //设置左右内边距
            container.setPadding(
                    //左
                    UiUtils.dpToPx(context, 12),
                    //顶
                    0,
                    //右
                    UiUtils.dpToPx(context, 12),
                    //底
                    0);

            //创建编辑框
            this.editText = new EditText(context);

            //设置布局管理器
            LayoutParams wfLayoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    UiUtils.dpToPx(context, 43));


            //设置布局
            editText.setLayoutParams(wfLayoutParams);
            //清除内边距
            this.editText.setPadding(
                    //左
                    0,
                    //顶
                    0,
                    //右
                    0,
                    //底
                    0);

            // Text starts at the left and sits vertically centred in the 43dp row.
            this.editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            //取消滚动
            this.editText.setHorizontallyScrolling(false);

            //设置默认的提示文字
            this.editText.setHint(content.tips);

            //设置提示文字颜色
            editText.setHintTextColor(NeoCommonUtils.parseColorOrDefault("#59000000", Color.WHITE));

            //设置文本字号14号
            editText.setTextSize(14);

            //设置输入框最多显示50个字
            editText.setMaxEms(maxLength);
            // 设置最大显示1行（不能折行显示）
            editText.setLines(1);
            //设置输入类型，默认可以输入文字

            //联系方式为电话时
            if ("PHONE".equals(content.userInfoType)) {
                //设置输入类型为电话号码
                this.editText.setInputType(InputType.TYPE_CLASS_PHONE);

            }

            //恢复虚拟答案
            if (!TextUtils.isEmpty(this.entrance.virtualAnswer)) {
                // The restore happens before the InputTextWatcher is attached, so it fires no
                // state callback and leaves clearIcon unset until the next edit.
                this.editText.setText(this.entrance.virtualAnswer);
            }

            //设置文本输入颜色
            //设置默认文字颜色
            this.editText.setTextColor(NeoCommonUtils.parseColorOrDefault("#000000", Color.BLACK));

            //设置背景透明
            this.editText.setBackground(null);


            //将edittext加入视图
            container.addView(this.editText);

            //将容器加入视图
            this.addView(container);

            //添加监听
            this.editText.addTextChangedListener(new InputTextWatcher(this, this.editText));
            // Touches on the input go to onTouch, which handles taps on the clear area.
            editText.setOnTouchListener(this);
        }

        // The callback is assigned whether or not content exists.
        this.callback = callback;
    }


    /**
     * 获取用户的答案
     *
     * @return 用户的答案，如果没有答案，那么就返回null
     */
    @Nullable
    @Override
    public JsonObject getAnswerJsonObject() {

        // 这里要对editText做空指针检测，以及文本内容做二次检测
        if (Objects.nonNull(this.editText) && !TextUtils.isEmpty(this.editText.getText()) && Objects.nonNull(this.entrance)) {
            JsonObject answers = new JsonObject();
            answers.addProperty("questionId", this.entrance.questionId);
            answers.addProperty("questionType", this.entrance.questionType);
            answers.addProperty("answerContent", this.editText.getText() == null ? "" : this.editText.getText().toString().trim());
            return answers;
        }
        return null;
    }

    public int getTextSize() {
        // Counts the untrimmed length, and returns 0 when there is no input box or no text.
        if ((Objects.nonNull(this.editText) && !TextUtils.isEmpty(this.editText.getText().toString()))) {
            return this.editText.getText().toString().length();
        }
        return 0;

    }

    @Override
    public final void onPanelHidden() {
        // Only logs to standard output; the typed text and virtualAnswer are kept.
        System.out.println("面板隐藏了，需要清除联系方式！");
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP, and only once the watcher has set clearIcon, which happens after
        // the first edit.
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            final int eventX = (int) event.getRawX();
            final int eventY = (int) event.getRawY();
            final Rect rect = new Rect();
            // 取整个视图右侧100像素作为删除按钮点击区域
            getGlobalVisibleRect(rect);
            // The hit area is the rightmost 100 pixels of this whole question view in screen
            // coordinates, matching the raw event coordinates. For a view 1080 pixels wide at left
            // 0, taps with x from 980 up to 1079 clear the text. Clearing fires the watcher, which
            // hides the icon and reports the empty state.
            rect.left = rect.right - 100;
            if (rect.contains(eventX, eventY)) {
                this.editText.setText("");
            }
        }
        // Returns this container's own onTouchEvent result; when that is false, the EditText still
        // handles the event itself.
        return onTouchEvent(event);
    }
}

/*
 * Builds a multi-line text question from survey entrance data. It shows a title line and, when the
 * entrance has content, a card holding an EditText and a character counter that a TextCountWatcher
 * keeps in step. A stored virtualAnswer is put back into the box and the counter at build time,
 * and getAnswerJsonObject turns the current text into the answer payload. When content is null,
 * the entrance and editText fields stay null, and the answer and size methods check for that.
 */
package com.meituan.android.ptexperience.view.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
 * 答案采用多行文本输入
 */
@SuppressLint("ViewConstructor")
public final class TextAreaQuestionView extends LinearLayout implements AnswerCallback, AnswerView {

    /**
     * 核心参数，保存着答案和问题ID等
     */
    public Survey.Data.EntranceData entrance;


    /**
     * 文本输入框
     */
    public EditText editText;


    /**
     * 面板回调
     */
    public PanelCallback callback;


    /**
     * 字数统计视图
     */
    public TextView counterView;


    /**
     * 构造函数
     *
     * @param context  上下文
     * @param entrance 问题对象
     * @param callback 面板回调
     */
    public TextAreaQuestionView(@NonNull Context context, Survey.Data.EntranceData entrance, PanelCallback callback) {
        super(context);

        //设置视图布局是垂直的，而不是横向
        this.setOrientation(LinearLayout.VERTICAL);


        // The title is read before any null check, so entrance itself must not be null.
        String topicTitle = entrance.title;

        //标题在视图内的第一行
        final TextView topicTitleTextView = new TextView(context);

        //设置布局属性
        LayoutParams viewProperty = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title gets 28dp of space on its right and 24dp below it, separating it from the
        // input card.
        viewProperty.setMargins(
                //左
                0,
                //顶
                0,
                //右
                UiUtils.dpToPx(context, 28),
                //底
                UiUtils.dpToPx(context, 24));
        topicTitleTextView.setLayoutParams(viewProperty);

        //设置标题文字内容
        topicTitleTextView.setText(topicTitle);


        //设置文字颜色
        topicTitleTextView.setTextColor(NeoCommonUtils.parseColorOrDefault("#E6000000", Color.BLACK));


        //设置文字大小
        topicTitleTextView.setTextSize(16);

        //设置标题最大行
        topicTitleTextView.setMaxEms(32);
        // A long title wraps to at most two lines and then ends in an ellipsis.
        topicTitleTextView.setMaxLines(2);
        topicTitleTextView.setClickable(false);
        topicTitleTextView.setEllipsize(TextUtils.TruncateAt.END);


        //设置文字位于起始方向
        topicTitleTextView.setGravity(Gravity.START);

        //添加标题可见文字
        this.addView(topicTitleTextView);

        Survey.Data.EntranceData.Content content = entrance.content;
        // Without content no input is built, so entrance and editText remain null and
        // getAnswerJsonObject returns null.
        if (Objects.nonNull(content)) {
            // 首先记录问题内容
            this.entrance = entrance;

            //线性布局作为容器
            LinearLayout containerLinearLayout = new LinearLayout(context);
            // 最外层卡片背景样式
            containerLinearLayout.setBackgroundResource(R.drawable.bg_edittext_container);
            //设置方向为垂直
            containerLinearLayout.setOrientation(LinearLayout.VERTICAL);


            final LayoutParams box = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //外边距
            box.setMargins(0, 0, 0, 0);
            // The outer view's layout params are set only in this branch, so it fills the parent
            // width only when content exists.
            this.setLayoutParams(box);

            //设置内边距
            final int paddingDp = UiUtils.dpToPx(context, 12);
            // Padding is 12dp on three sides and none at the bottom, where the counter row closes
            // the card.
            containerLinearLayout.setPadding(
                    //左
                    paddingDp,
                    //顶
                    paddingDp,
                    //右
                    paddingDp,
                    //底
                    0);

            //创建编辑框
            this.editText = new EditText(context);

            //设置布局管理器
            LayoutParams editTextLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 106));
            //设置布局
            editText.setLayoutParams(editTextLayoutParams);
            //设置PADDING
            editText.setPadding(
                    //左
                    0,
                    //顶
                    0,
                    //右
                    0,
                    //底
                    0);

            //设置顶部居左
            editText.setGravity(Gravity.LEFT | Gravity.TOP);

            //设置占位文字
            editText.setHint(content.tips);

            //设置提示文字颜色
            editText.setHintTextColor(NeoCommonUtils.parseColorOrDefault("#59000000", Color.BLACK));

            //设置文本字号14号
            editText.setTextSize(14);

            //获取焦点
            editText.requestFocus();

            // 设置垂直滚动条（EditText内部可滚动）
            editText.setVerticalScrollBarEnabled(true);

            //按字数限制设置输入框最大宽度
            editText.setMaxEms(entrance.content.textCountLimit);


            //设置文本输入颜色
            //设置默认文字颜色
            editText.setTextColor(NeoCommonUtils.parseColorOrDefault("#000000", Color.BLACK));


            //清除背景
            editText.setBackground(null);


            // The restore happens before the watcher is attached below, so it fires no watcher
            // callback, which is why the counter is set by hand next.
            if (!TextUtils.isEmpty(this.entrance.virtualAnswer)) {
                //恢复虚拟答案到文字
                this.editText.setText(this.entrance.virtualAnswer);
            }


            //将edittext加入视图
            containerLinearLayout.addView(editText);


            //字数统计组件
            counterView = new TextView(context);

            //设置布局管理器
            LayoutParams counterLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 26));

            //设置布局
            counterView.setLayoutParams(counterLayoutParams);


            //设置字号
            counterView.setTextSize(12);

            //设置文字颜色
            counterView.setTextColor(NeoCommonUtils.parseColorOrDefault("#59000000", Color.BLACK));

            //字数统计居右
            counterView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);


            if (!TextUtils.isEmpty(this.entrance.virtualAnswer)) {
                //如果虚拟答案不为空，那么就设置字数统计为对应内容
                counterView.setText(this.entrance.virtualAnswer.length() + "/" + entrance.content.textCountLimit);
            } else {
                //如果虚拟答案为空，那么就设置字数统计为默认提示
                counterView.setText("0/" + entrance.content.textCountLimit);
            }

            //字数统计组件加入容器
            containerLinearLayout.addView(counterView);

            this.addView(containerLinearLayout);

            // 绑定输入框变更监听器
            this.editText.addTextChangedListener(new TextCountWatcher(this, this.editText, null == entrance.content ? 300 : entrance.content.textCountLimit, this.counterView));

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
            answers.addProperty("questionId", entrance.questionId);
            answers.addProperty("questionType", entrance.questionType);
            answers.addProperty("answerContent", this.editText.getText() == null ? "" : this.editText.getText().toString().trim());
            return answers;
        }
        return null;
    }

    public int getTextSize() {
        // Counts the untrimmed text, so spaces count; with no input box or no text the size is 0.
        if ((Objects.nonNull(this.editText) && !TextUtils.isEmpty(this.editText.getText().toString()))) {
            return this.editText.getText().toString().length();
        }
        return 0;

    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onPanelHidden() {
        // Only logs to standard output; the typed text and virtualAnswer are left as they are.
        System.out.println("面板隐藏了，需要清除输入的文本内容！");
    }
}

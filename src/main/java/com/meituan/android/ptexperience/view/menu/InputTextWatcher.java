/*
 * Reacts to each edit of a TextQuestionView's input. It caps the text at the owner's maxLength and
 * tells the panel callback whether the question now counts as answered. It also shows or hides the
 * clear icon and copies the text into entrance.virtualAnswer so it can be restored later. It reads
 * and writes the owner's fields directly and swallows any Throwable.
 */
package com.meituan.android.ptexperience.view.menu;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.meituan.retail.v.android.R;

/***
 * 输入框监听器
 */
public final class InputTextWatcher implements TextWatcher {
    public final TextQuestionView owner;

    public final EditText editText;

    public InputTextWatcher(TextQuestionView owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        //不做任何事情
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //不做任何事情
    }

    @Override
    public final void afterTextChanged(Editable s) {
        try {

            //统计输入框文字数量
            int textSize = this.editText.getText().length();

            //输入框限制了文字数量最大50字
            if (textSize > this.owner.maxLength) {
                // Replacing the text re-enters this method; on that pass the length equals
                // maxLength, so no second cut happens. With maxLength 50 and 60 pasted characters,
                // the first 50 are kept and the cursor moves to the end.
                editText.setText(s.subSequence(0, this.owner.maxLength));
                editText.setSelection(this.owner.maxLength);
            }

            //表示有文字了
            if (textSize > 0) {
                this.owner.callback.onStateChanged(true);
            }
            //输入为空时，根据是否必答触发回调刷新页面
            else {
                // Empty input counts as valid only when the question is not required.
                this.owner.callback.onStateChanged(!this.owner.entrance.answerRequired);
            }


            // Sets the owner's clearIcon, which TextQuestionView.onTouch checks before it treats a
            // tap as a clear request.
            this.owner.clearIcon = this.owner.getContext().getDrawable(R.drawable.feedback_one_key_delete);
            // 空字符串，隐藏图标
            if (this.owner.editText.length() < 1) {
                this.owner.editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                this.owner.editText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.owner.clearIcon, null);
            }

            //赋值给虚拟答案变量
            this.owner.entrance.virtualAnswer = this.editText.getText().toString();

        } catch (Throwable ignored) {
        }

    }
}

/*
 * Click handler for a suggestion entry. It puts the suggestion's display text into the item's
 * field and stores the suggestion's value as a tag on that field. It then makes the field
 * unfocusable, hides the keyboard and logs a click event.
 */
package com.meituan.android.pay.widget.bankinfoitem;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.pay.model.bean.FactorValueSug;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

public final class SuggestionClickListener implements View.OnClickListener {
    public final BankInfoItem item;
    public final String suggestionText;
    public final FactorValueSug suggestion;

    public final void onClick(View v) {
        BankInfoItem bankInfoItem = this.item;
        String suggestionText = this.suggestionText;
        FactorValueSug suggestion = this.suggestion;
        bankInfoItem.editText.setText(suggestionText);
        // The shown text and the stored value are kept apart: the text comes from suggestionText
        // and the tag from getSugValue.
        bankInfoItem.editText.setTag(R.id.mpay__suggestion_phone_edit_tag, suggestion.getSugValue());
        bankInfoItem.editText.setFocusable(false);
        // keyboardController is used without a null check, so the item must have been built with a
        // controller.
        bankInfoItem.keyboardController.hide();
        HashMap<String, String> params = new HashMap<>();
        String sugText = suggestion.getSugText();
        // The entry is added only when sugText is non-null; otherwise the event is logged with an
        // empty map.
        if (!TextUtils.isEmpty("IS_INTRODUCE") && sugText != null) {
            params.put("IS_INTRODUCE", sugText);
        }
        AnalyseUtils.logEvent("b_eia1q", params, AnalyseUtils.EventType.CLICK, -1);
    }

    public SuggestionClickListener(BankInfoItem bankInfoItem, String suggestionText, FactorValueSug suggestion) {
        this.item = bankInfoItem;
        this.suggestionText = suggestionText;
        this.suggestion = suggestion;
    }
}

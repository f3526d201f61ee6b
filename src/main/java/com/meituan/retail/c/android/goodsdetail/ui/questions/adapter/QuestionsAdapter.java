/*
 * Keeps its own growing list of question items and binds each to a row whose question and answer
 * texts go through Styles with one shared style map. setData only appends to that list, and change
 * notification is left to the caller. Row positions index the list directly.
 */
package com.meituan.retail.c.android.goodsdetail.ui.questions.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsItemType;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.client.android.utils.Styles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The questions list's rows: a question and, under it, its answer; setData appends a page. */
public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.QuestionHolder> {

    private final List<GoodsItemType.QuestionItem> items = new ArrayList<>();
    /**
     * One map styles every row, so it should be set before the rows bind.
     */
    private Map<String, Style> styleMap;

    public void setData(List<GoodsItemType.QuestionItem> data) {
        // null is ignored, and so is the adapter's own list, which would otherwise be appended to
        // itself and doubled.
        if (data != null && data != items) {
            items.addAll(data);
        }
    }

    public void setStyleMap(Map<String, Style> styleMap) {
        this.styleMap = styleMap;
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_detail_item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionHolder holder, int position) {
        // position comes from the range getItemCount reports, which is the size of this list.
        GoodsItemType.QuestionItem item = items.get(position);
        Styles.setStyledText(holder.question, item.question, styleMap);
        Styles.setStyledText(holder.answer, item.answer, styleMap);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class QuestionHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final TextView answer;

        QuestionHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.tv_question);
            answer = itemView.findViewById(R.id.tv_answer);
        }
    }
}

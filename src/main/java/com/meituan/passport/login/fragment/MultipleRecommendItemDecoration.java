/*
 * Item decoration for the multiple-recommend list that puts a 42.3dp top gap, converted to pixels
 * with the fragment's context, above every row except the first.
 */
package com.meituan.passport.login.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.passport.utils.Utils;

public final class MultipleRecommendItemDecoration extends RecyclerView.ItemDecoration {
    public final MultipleRecommendFragment fragment;

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // Position 0 keeps only the offsets from super, so the list starts flush. A view with no
        // adapter position returns -1, which is not 0, so it also gets the gap.
        if (recyclerView.getChildAdapterPosition(view) != 0) {
            rect.top = Utils.dpToPx(this.fragment.getContext(), 42.3f);
        }
    }

    public MultipleRecommendItemDecoration(MultipleRecommendFragment multipleRecommendFragment) {
        this.fragment = multipleRecommendFragment;
    }
}

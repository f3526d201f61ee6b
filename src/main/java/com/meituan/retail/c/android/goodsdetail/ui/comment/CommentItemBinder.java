/*
 * Inflates one comment row per item and fills its two text views. The user name is set as plain
 * text, and the content goes through Styles with the item's style map.
 */
package com.meituan.retail.c.android.goodsdetail.ui.comment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.client.android.utils.Styles;

import me.drakeet.multitype.ItemViewBinder;

/** Shows a comment row: who wrote it over what they wrote. */
public class CommentItemBinder extends ItemViewBinder<CommentItem, CommentItemBinder.CommentHolder> {

    @NonNull
    @Override
    protected CommentHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; attaching here
        // would give the view two parents.
        return new CommentHolder(inflater.inflate(R.layout.goods_detail_item_goods_comment, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommentHolder holder, @NonNull CommentItem item) {
        holder.userName.setText(item.comment.userName);
        Styles.setStyledText(holder.content, item.comment.content, item.styleMap);
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView userName;
        final TextView content;

        /**
         * Both views are looked up once per holder, so each bind only sets text.
         */
        CommentHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tv_comment_user);
            content = itemView.findViewById(R.id.tv_comment_content);
        }
    }
}

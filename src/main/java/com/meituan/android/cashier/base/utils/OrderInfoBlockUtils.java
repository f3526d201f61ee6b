/*
 * Rebuilds an order-info panel inside a view's order_info_container from an OrderInfo's list of
 * blocks. Each block is inflated with an optional title and, for block types type_1 and type_2,
 * one row per content item. Blocks or rows with no text are discarded rather than added. Dividers
 * go between shown blocks, and a running count of added views lets the final block remove a
 * dangling divider.
 */
package com.meituan.android.cashier.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.android.cashier.model.bean.OrderInfo;
import com.meituan.android.cashier.model.bean.OrderInfoBlock;
import com.meituan.android.cashier.model.bean.OrderInfoContent;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.retail.v.android.R;

public final class OrderInfoBlockUtils {
    /**
     * Clears the container first, so calling this again replaces earlier content, and a null
     * OrderInfo or null block list leaves the container empty. The passed view is expected to
     * contain order_info_container.
     */
    public static void showOrderInfoBlock(Context context, View view, @Nullable OrderInfo orderInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("OrderInfoBlockUtils", "showOrderInfoBlock");
        LinearLayout orderInfoContainer = (LinearLayout) view.findViewById(R.id.order_info_container);
        orderInfoContainer.removeAllViews();
        if (orderInfo != null && orderInfo.getOrderInfoBlocks() != null) {
            // Counts every child added to the container, blocks and dividers alike, so viewCount -
            // 1 is the index of the last child added.
            int viewCount = 0;
            for (int blockIndex = 0; blockIndex < orderInfo.getOrderInfoBlocks().size(); ++blockIndex) {
                // Set once the block has a visible title or at least one kept row. A block that
                // ends the loop without it is not shown.
                boolean havContent = false;
                OrderInfoBlock orderInfoBlock = orderInfo.getOrderInfoBlocks().get(blockIndex);
                LinearLayout orderInfoBlockContainer = null;
                if (orderInfoBlock != null) {
                    orderInfoBlockContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cashier__order_info_block, null);
                    TextView blockTitle = (TextView) orderInfoBlockContainer.findViewById(R.id.block_title);
                    if (!TextUtils.isEmpty(orderInfoBlock.getBlockTitle())) {
                        blockTitle.setText(orderInfoBlock.getBlockTitle());
                        blockTitle.setVisibility(View.VISIBLE);
                        havContent = true;
                    }
                    // Only type_1 and type_2 produce rows. Any other block type, including null,
                    // can show only its title.
                    if (TextUtils.equals("type_1", orderInfoBlock.getBlockType())) {
                        if (orderInfoBlock.getOrderInfoContents() != null) {
                            for (int contentIndex = 0; contentIndex < orderInfoBlock.getOrderInfoContents().size(); ++contentIndex) {
                                OrderInfoContent orderInfoContent = orderInfoBlock.getOrderInfoContents().get(contentIndex);
                                ViewGroup orderItemContainer1 = null;
                                if (orderInfoContent != null) {
                                    // A type_1 row shows just the item name, and a row whose name
                                    // is empty is dropped after inflation.
                                    orderItemContainer1 = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cashier__order_info_block_item_1, null);
                                    TextView type1ItemContent = (TextView) orderItemContainer1.findViewById(R.id.type_1_item_content);
                                    if (!TextUtils.isEmpty(orderInfoContent.getItemName())) {
                                        type1ItemContent.setText(orderInfoContent.getItemName());
                                    } else {
                                        orderItemContainer1 = null;
                                    }
                                }
                                // A kept row marks the block as having content even when the block
                                // title is empty.
                                if (orderItemContainer1 != null) {
                                    orderInfoBlockContainer.addView(orderItemContainer1);
                                    havContent = true;
                                }
                            }
                        }
                    } else if (TextUtils.equals("type_2", orderInfoBlock.getBlockType())) {
                        if (orderInfoBlock.getOrderInfoContents() != null) {
                            for (int contentIndex = 0; contentIndex < orderInfoBlock.getOrderInfoContents().size(); ++contentIndex) {
                                OrderInfoContent orderInfoContent = orderInfoBlock.getOrderInfoContents().get(contentIndex);
                                ViewGroup orderItemContainer2 = null;
                                if (orderInfoContent != null) {
                                    orderItemContainer2 = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cashier__order_info_block_item_2, null);
                                    TextView type2ItemContentKey = (TextView) orderItemContainer2.findViewById(R.id.type_2_item_content_key);
                                    TextView type2ItemContentValue = (TextView) orderItemContainer2.findViewById(R.id.type_2_item_content_value);
                                    // True while the row has neither a name nor a value. It is set
                                    // when the name is empty and cleared again if a value is
                                    // present.
                                    boolean notSetName=false;
                                    if (!TextUtils.isEmpty(orderInfoContent.getItemName())) {
                                        type2ItemContentKey.setText(orderInfoContent.getItemName());
                                    }else{
                                        notSetName =true;
                                    }
                                    // the item is kept when either its name or its value is set
                                    if (!TextUtils.isEmpty(orderInfoContent.getItemValue())) {
                                        type2ItemContentValue.setText(orderInfoContent.getItemValue());
                                        notSetName =false;
                                    }
                                    if(notSetName){
                                        orderItemContainer2=null;
                                    }else{
                                        // Null parts become empty strings so the text null never
                                        // appears in the accessibility description. For example,
                                        // name Total and value 12.00 give Total12.00.
                                        String itemName = orderInfoContent.getItemName() == null ? "" : orderInfoContent.getItemName();
                                        String itemValue = orderInfoContent.getItemValue() == null ? "" : orderInfoContent.getItemValue();
                                        orderItemContainer2.setContentDescription(itemName + itemValue);
                                    }
                                }
                                if (orderItemContainer2 != null) {
                                    orderInfoBlockContainer.addView(orderItemContainer2);
                                    havContent = true;
                                }
                            }
                        }
                    }
                    if(!havContent){
                        orderInfoBlockContainer=null;
                    }
                }
                if (orderInfoBlockContainer != null) {
                    orderInfoContainer.addView(orderInfoBlockContainer);
                    viewCount += 1;
                }
                // A divider follows every shown block except the last one in the list, even if all
                // later blocks turn out to be empty.
                if (orderInfoBlockContainer != null && blockIndex != orderInfo.getOrderInfoBlocks().size() - 1) {
                    orderInfoContainer.addView(LayoutInflater.from(context).inflate(R.layout.cashier__order_info_divider, null));
                    viewCount += 1;
                }else{
                    // drop the trailing divider when the last block shows nothing
                    if(orderInfoBlockContainer ==null&&blockIndex == orderInfo.getOrderInfoBlocks().size()-1&&viewCount>0){
                        orderInfoContainer.removeViewAt(viewCount-1);
                    }
                }
            }
        }
    }
}

/*
 * Assigns each chat message an integer view type that picks how its item is displayed.
 * getMessageViewType reads the message's type code, confirms that the object is the matching model
 * class, and for some codes refines the choice by category, sender or text length. An unknown code
 * or a class mismatch falls back to VIEW_TYPE_18. ALL_VIEW_TYPES gathers all 22 constants in one
 * set, and EMPTY_VIEW_TYPES is a shared zero-length array.
 */
package com.sankuai.xm.imui.session.view;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.util.ArrayUtils;
import com.sankuai.xm.im.message.model.AudioMessage;
import com.sankuai.xm.im.message.model.CardMessage;
import com.sankuai.xm.im.message.model.CommonCardMessage;
import com.sankuai.xm.im.message.model.ContactMessage;
import com.sankuai.xm.im.message.model.CustomMessage;
import com.sankuai.xm.im.message.model.FileMessage;
import com.sankuai.xm.im.message.model.ForwardMessage;
import com.sankuai.xm.im.message.model.IMMessage;
import com.sankuai.xm.im.message.model.LocationMessage;
import com.sankuai.xm.im.message.model.QuoteMessage;
import com.sankuai.xm.im.message.model.RevokeMessage;
import com.sankuai.xm.im.message.model.ShopCardMessage;
import com.sankuai.xm.im.message.model.TextMessage;
import com.sankuai.xm.im.message.model.TipMessage;
import com.sankuai.xm.im.message.model.VideoMessage;
import com.sankuai.xm.im.utils.MessageUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Set;

/**
 * IM UI 层测定义的消息Item显示类型
 */
public class MsgViewType {

    /**
     * Robust patch hook checked by the constructor and by getMessageViewType.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * For the plain cases in getMessageViewType, constants 0 to 17 equal the message type code
     * minus one: code 9, a LocationMessage, gives VIEW_TYPE_8. Types 19, 20 and 21 are the refined
     * variants.
     */
    public static final int VIEW_TYPE_0 = 0;
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;
    public static final int VIEW_TYPE_4 = 4;
    public static final int VIEW_TYPE_5 = 5;
    public static final int VIEW_TYPE_6 = 6;
    public static final int VIEW_TYPE_7 = 7;
    public static final int VIEW_TYPE_8 = 8;
    public static final int VIEW_TYPE_9 = 9;
    public static final int VIEW_TYPE_10 = 10;
    public static final int VIEW_TYPE_11 = 11;
    public static final int VIEW_TYPE_12 = 12;
    public static final int VIEW_TYPE_13 = 13;
    public static final int VIEW_TYPE_14 = 14;
    public static final int VIEW_TYPE_15 = 15;
    public static final int VIEW_TYPE_16 = 16;
    public static final int VIEW_TYPE_17 = 17;
    /**
     * Used instead of VIEW_TYPE_7 for a QuoteMessage that MessageUtils.isLongTextMsg accepts.
     */
    public static final int VIEW_TYPE_19 = 19; //长句消息
    /**
     * Used instead of VIEW_TYPE_5 for a category-3 CustomMessage whose fromUid equals its chatId.
     */
    public static final int VIEW_TYPE_20 = 20;
    /**
     * Used instead of VIEW_TYPE_6 for a FileMessage of category 3.
     */
    public static final int VIEW_TYPE_21 = 21;
    //其他类型消息
    public static final int VIEW_TYPE_18 = 18;

    /**
     * Shared zero-length array; having no elements, it has nothing that callers could change.
     */
    public static final int[] EMPTY_VIEW_TYPES = new int[0];

    /**
     * Holds every constant from 0 to 21, 22 in all; a HashSet ignores listing order, so having
     * VIEW_TYPE_18 listed last changes nothing.
     */
    public static final Set<Integer> ALL_VIEW_TYPES = new HashSet<>(ArrayUtils.asList(new int[]{
            VIEW_TYPE_0, VIEW_TYPE_1,
            VIEW_TYPE_2, VIEW_TYPE_3,
            VIEW_TYPE_4, VIEW_TYPE_5,
            VIEW_TYPE_6, VIEW_TYPE_7,
            VIEW_TYPE_8, VIEW_TYPE_9,
            VIEW_TYPE_10, VIEW_TYPE_11,
            VIEW_TYPE_12, VIEW_TYPE_13,
            VIEW_TYPE_14, VIEW_TYPE_15,
            VIEW_TYPE_16, VIEW_TYPE_17,
            VIEW_TYPE_19, VIEW_TYPE_20,
            VIEW_TYPE_21, VIEW_TYPE_18}));

    /**
     * Instances carry no state; every other member here is static.
     */
    public MsgViewType() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "602bfea38d026f36c09ecc260df7db8e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "602bfea38d026f36c09ecc260df7db8e", new Class[0], Void.TYPE);
        }
    }

    /**
     * Needs a non-null message, because its type code is read before any other check. Unless a
     * patch handles the call, the result is always one of the 22 values in ALL_VIEW_TYPES.
     */
    public static int getMessageViewType(IMMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, changeQuickRedirect, true, "981a6404977d58de5659563e90b89cd2", 4611686018427387904L, new Class[]{IMMessage.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{message}, null, changeQuickRedirect, true, "981a6404977d58de5659563e90b89cd2", new Class[]{IMMessage.class}, Integer.TYPE)).intValue();
        }
        // Each case returns only when the object is the model class expected for that code; on a
        // mismatch, such as code 2 on an object that is not an ImageMessage, it breaks out to the
        // VIEW_TYPE_18 return at the end.
        switch (message.getMsgType()) {
            case 1:
                if (message instanceof TextMessage) {
                    return VIEW_TYPE_0;
                }
                break;
            case 2:
                if (message instanceof com.sankuai.xm.im.message.model.ImageMessage) {
                    return VIEW_TYPE_1;
                }
                break;
            case 3:
                if (message instanceof AudioMessage) {
                    return VIEW_TYPE_2;
                }
                break;
            case 4:
                if (message instanceof VideoMessage) {
                    return VIEW_TYPE_3;
                }
                break;
            case 5:
                if (message instanceof com.sankuai.xm.im.message.model.LinkMessage) {
                    return VIEW_TYPE_4;
                }
                break;
            case 6:
                if (message instanceof CustomMessage) {
                    // Category 3 alone is not enough: a category-3 message whose fromUid differs
                    // from its chatId still gets VIEW_TYPE_5.
                    int category = message.getCategory();
                    if (category == 3) {
                        // 分类为 3 且 fromUid 与 chatId 相同时使用单独的类型
                        if (message.getFromUid() == message.getChatId()) {
                            return VIEW_TYPE_20;
                        }
                    }
                    return VIEW_TYPE_5;
                }
                break;
            case 7:
                if (message instanceof FileMessage) {
                    // Category 3 gives 21, and any other category gives 6.
                    return message.getCategory() == 3 ? VIEW_TYPE_21 : VIEW_TYPE_6;
                }
                break;
            case 8:
                if (message instanceof QuoteMessage) {
                    // Long quoted text maps to 19, and any other quote maps to 7.
                    if (MessageUtils.isLongTextMsg((QuoteMessage) message)) {
                        return VIEW_TYPE_19;
                    } else {
                        return VIEW_TYPE_7;
                    }
                }
                break;
            case 9:
                if (message instanceof LocationMessage) {
                    return VIEW_TYPE_8;
                }
                break;
            case 10:
                // Codes 10 and 18 both expect a RevokeMessage but map to different types, 9 and
                // 17, so the type code, not the class, tells them apart.
                if (message instanceof RevokeMessage) {
                    return VIEW_TYPE_9;
                }
                break;
            case 11:
                if (message instanceof ForwardMessage) {
                    return VIEW_TYPE_10;
                }
                break;
            case 12:
                if (message instanceof ContactMessage) {
                    return VIEW_TYPE_11;
                }
                break;
            case 13:
                if (message instanceof TipMessage) {
                    return VIEW_TYPE_12;
                }
                break;
            case 14:
                if(message instanceof CardMessage){
                    return VIEW_TYPE_13;
                }
                break;
            case 15:
                if (message instanceof com.sankuai.xm.im.message.model.OrderMessage) {
                    return VIEW_TYPE_14;
                }
                break;
            case 16:
                if (message instanceof CommonCardMessage) {
                    return VIEW_TYPE_15;
                }
                break;
            case 17:
                if (message instanceof ShopCardMessage) {
                    return VIEW_TYPE_16;
                }
                break;
            case 18:
                if (message instanceof RevokeMessage) {
                    return VIEW_TYPE_17;
                }
                break;
            default:
                // Codes outside 1 to 18 come here directly, with no class check.
                return VIEW_TYPE_18;// 未支持的消息类型
        }
        // Reached only when a case above finds the wrong class for its code.
        return VIEW_TYPE_18;
    }


    /**
     * 消息Item显示类型注解
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }
}

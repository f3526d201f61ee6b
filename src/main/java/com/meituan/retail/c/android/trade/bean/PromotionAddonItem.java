/*
 * Serializable data holder for an add-on promotion: its descriptive texts, a link, id, name and
 * end time. It also holds a list of gift groups, and each group holds its rule text, a validity
 * flag and its gift items.
 */
package com.meituan.retail.c.android.trade.bean;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionAddonItem implements Serializable {
  public static ChangeQuickRedirect changeQuickRedirect;
  public String addOnDesc;
  public String addOnTitle;
  public String addonRule;
  public PromotionAddonItem.ClickUrl clickUrl;
  public String giftAccessDesc;
  /**
   * A newly constructed item starts with an empty list rather than null.
   */
  public List<GiftItemsInfo> giftItemsInfo = new ArrayList<>();
  public long promotionId;
  public String promotionName;
  public String promotionEndTime;

  /**
   * The nested classes are non-static, so each instance is bound to an enclosing
   * PromotionAddonItem; Java serialization of one also writes that enclosing item, which is why
   * the outer class is Serializable too.
   */
  public class GiftItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int count;
    public long finalPrice;
    public String pic;
    /**
     * Held as an int, unlike the long ids used elsewhere in this class.
     */
    public int poiId;
    public long sellerPrice;
    public long skuId;
    public String spec;
    public long spuId;
    public String title;
  }

  public class GiftItemsInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A newly constructed group starts with an empty gift list.
     */
    public List<PromotionAddonItem.GiftItem> giftItems = new ArrayList<>();
    public String promotionCurRule;
    public boolean valid;
  }

  public class ClickUrl implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String text;
    public String url;
  }
}

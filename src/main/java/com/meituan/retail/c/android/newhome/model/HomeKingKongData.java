/*
 * Holds the king-kong entry list for serializing; the setter keeps the caller's list and the
 * getter returns that same list, so later changes to it show through.
 */
package com.meituan.retail.c.android.newhome.model;

import com.meituan.retail.c.android.newhome.model.apimodel.HomepageKingKongItem;

import java.io.Serializable;
import java.util.List;

/** The home's king-kong area (page A): its entries, ten to a page. */
public class HomeKingKongData implements Serializable {
    /**
     * Null until set, so readers must allow for that.
     */
    private List<HomepageKingKongItem> homepageKingKongItemList;

    public List<HomepageKingKongItem> getHomepageKingKongItemList() {
        return homepageKingKongItemList;
    }

    public void setHomepageKingKongItemList(List<HomepageKingKongItem> homepageKingKongItemList) {
        this.homepageKingKongItemList = homepageKingKongItemList;
    }
}

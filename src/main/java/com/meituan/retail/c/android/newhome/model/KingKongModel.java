package com.meituan.retail.c.android.newhome.model;

/**
 * Page B's king-kong area: the same entry list as page A's HomeKingKongData, under the name that
 * page B registers its module for.
 */
public class KingKongModel extends HomeKingKongData {
}

/*
 * Carries one leaderboard card of the home feed: its tab data, an int board type, a styled name
 * and description, and a background image, each bound to a JSON key.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.newhome.model.leaderboard.LeaderBoardData;

import java.io.Serializable;

public class BoardVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("cboardTabVO")
    public LeaderBoardData.BoardList mBoardList;

    @SerializedName("boardType")
    public int boardType;

    @SerializedName("cboardName")
    public StyleText cboardName;

    @SerializedName("cboardDesc")
    public StyleText cboardDesc;

    @SerializedName("cboardBackGroundPic")
    public LeaderBoardData.Image cboardBackGroundPic;

    /**
     * The boardType value for the daily-hot board. An absent boardType key parses as 0, which does
     * not match this value.
     */
    public static final int BOARD_TYPE_DAILY_HOT = 1;
}

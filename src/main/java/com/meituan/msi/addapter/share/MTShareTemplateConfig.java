/*
 * A data class with one public string per card text; nothing here checks which fields are set, so
 * fields the caller omits simply stay null.
 */
package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The texts of a mini-program card template: shop (0), deal (1), hotel (2) or movie (3).
 */
@MsiSupport
public class MTShareTemplateConfig {
    public String address;
    public String landmarkName;
    public String poiPhone;
    public String poiCategory;
    public String poiStar;
    public String poiPerPrice;
    /**
     * Like every field here, the deal prices are strings, so they travel as text rather than as
     * numbers.
     */
    public String dealPoiName;
    public String dealGroupName;
    public String dealGroupPrice;
    public String dealMarketPrice;
    public String hotelScore;
    public String hotelArea;
    public String hotelScoreDesc;
    public String hotelLevel;
    public String movieCinemaName;
    public String movieName;
    public String movieFilmType;
    public String movieDuration;
    public String moviePlayer;
    public String movieLanguageType;
    public String movieShowDate;
    public String movieScoreOrHeat;
}

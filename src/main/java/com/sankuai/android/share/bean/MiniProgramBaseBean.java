/*
 * Packs the card's 23 string fields into a Parcel and rebuilds them from one: writeToParcel writes
 * them in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR is
 * how the platform reaches that constructor. Prices, scores, durations and times are kept as
 * display strings, not numbers, so nothing here parses or checks them.
 */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields a WeChat mini-program share card shows for its template: the image, address and
 * landmark, then the POI, deal, hotel or movie details of the shared item.
 */
public class MiniProgramBaseBean implements Parcelable {
    /**
     * Every field is public and may be null; no template's required fields are checked here.
     */
    public String imageUrl;
    public String addressName;
    public String landMarkName;
    public String poiPhone;
    public String poiCategory;
    public String poiStar;
    public String poiPerPrice;
    public String dealPoiName;
    public String dealGroupName;
    public String dealGroupPrice;
    public String dealMarketPrice;
    public String hotelScore;
    public String hotelArea;
    public String hotelDescription;
    public String hotelLevel;
    public String movieName;
    public String filmName;
    public String filmType;
    public String movieDuration;
    public String moviePlayer;
    public String movieLanguageType;
    public String moviePlayTime;
    public String movieScoreOrHeat;

    public MiniProgramBaseBean() {
    }

    /**
     * Reads by position, since the Parcel holds no field names, so this order must match
     * writeToParcel line for line. For example, swapping the two price reads would put the market
     * price into dealGroupPrice and the group price into dealMarketPrice.
     */
    protected MiniProgramBaseBean(Parcel in) {
        imageUrl = in.readString();
        addressName = in.readString();
        landMarkName = in.readString();
        poiPhone = in.readString();
        poiCategory = in.readString();
        poiStar = in.readString();
        poiPerPrice = in.readString();
        dealPoiName = in.readString();
        dealGroupName = in.readString();
        dealGroupPrice = in.readString();
        dealMarketPrice = in.readString();
        hotelScore = in.readString();
        hotelArea = in.readString();
        hotelDescription = in.readString();
        hotelLevel = in.readString();
        movieName = in.readString();
        filmName = in.readString();
        filmType = in.readString();
        movieDuration = in.readString();
        moviePlayer = in.readString();
        movieLanguageType = in.readString();
        moviePlayTime = in.readString();
        movieScoreOrHeat = in.readString();
    }

    /**
     * Zero because the bean holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null and readString returns it as null, so unset fields come back unset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(addressName);
        dest.writeString(landMarkName);
        dest.writeString(poiPhone);
        dest.writeString(poiCategory);
        dest.writeString(poiStar);
        dest.writeString(poiPerPrice);
        dest.writeString(dealPoiName);
        dest.writeString(dealGroupName);
        dest.writeString(dealGroupPrice);
        dest.writeString(dealMarketPrice);
        dest.writeString(hotelScore);
        dest.writeString(hotelArea);
        dest.writeString(hotelDescription);
        dest.writeString(hotelLevel);
        dest.writeString(movieName);
        dest.writeString(filmName);
        dest.writeString(filmType);
        dest.writeString(movieDuration);
        dest.writeString(moviePlayer);
        dest.writeString(movieLanguageType);
        dest.writeString(moviePlayTime);
        dest.writeString(movieScoreOrHeat);
    }

    /**
     * Parcelable requires a public static field with exactly this name; the platform reads it to
     * rebuild the bean from a Parcel.
     */
    public static final Creator<MiniProgramBaseBean> CREATOR = new Creator<MiniProgramBaseBean>() {
        @Override
        public MiniProgramBaseBean createFromParcel(Parcel source) {
            return new MiniProgramBaseBean(source);
        }

        @Override
        public MiniProgramBaseBean[] newArray(int size) {
            // Only allocates the array; its slots stay null.
            return new MiniProgramBaseBean[size];
        }
    };
}

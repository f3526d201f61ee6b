/*
 * Carries the data for a share poster: text and link fields, an optional list of image strings,
 * display flags and bitmaps held through weak references. The Parcel constructor and writeToParcel
 * must read and write the same fields in the same order, so they must change together. imageUrl
 * and the two bitmaps live only in this object and are not written to a Parcel. A cached bitmap
 * can disappear once nothing else holds it.
 */
package com.sankuai.android.share.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.util.List;

@Keep
public class PosterConfig implements Parcelable {

    /**
     * Key names matching the customPoster, directPoster and directPosterHideLoading flags; this
     * class itself never reads them.
     */
    public static final String KEY_CUSTOM_POSTER = "customPoster";
    public static final String KEY_DIRECT_POSTER = "directPoster";
    public static final String KEY_DIRECT_POSTER_HIDE_LOADING = "directPosterHideLoading";

    /**
     * Leaves every field null or false; callers fill it through the setters.
     */
    public PosterConfig() {
    }

    /**
     * Sets five fields; all the others stay null or false until their setters run.
     */
    public PosterConfig(String posterImageString, String posterTitle, String logoImageUrl, String qrCodeDesc, String qrCodeJumpUrl) {
        this.posterImageString = posterImageString;
        this.posterTitle = posterTitle;
        this.logoImageUrl = logoImageUrl;
        this.qrCodeDesc = qrCodeDesc;
        this.qrCodeJumpUrl = qrCodeJumpUrl;
    }

    private String posterImageString;

    /**
     * 海报标题
     */
    private String posterTitle;

    /**
     * 海报logo
     */
    private String logoImageUrl;

    /**
     * 海报备注
     */
    private String posterDesc;

    /**
     * 海报二维码描述
     */
    private String qrCodeDesc;

    /**
     * 海报二维码副标题
     */
    private String qrCodeSubDesc;

    /**
     * 海报二维码链接
     */
    private String qrCodeJumpUrl;

    private String posterMainTitle;

    private List<String> posterImgList;

    /**
     * transient keeps these flags out of Java serialization and any serializer that honours the
     * modifier. writeToParcel still writes them as single bytes, so they do survive a Parcel round
     * trip.
     */
    private transient boolean hidePosterMainTitle;
    /**
     * 是否使用自定义海报样式
     */
    private transient boolean customPoster;
    private transient boolean directPoster;
    private transient boolean directPosterHideLoading;


    /**
     * Reads fields in exactly the order writeToParcel writes them. A string list written as null
     * comes back null, and any non-zero flag byte reads as true.
     */
    public PosterConfig(Parcel in) {
        posterImageString = in.readString();
        posterTitle = in.readString();
        logoImageUrl = in.readString();
        qrCodeDesc = in.readString();
        qrCodeSubDesc = in.readString();
        qrCodeJumpUrl = in.readString();
        posterMainTitle = in.readString();
        posterImgList = in.createStringArrayList();
        hidePosterMainTitle = in.readByte() != 0;
        customPoster = in.readByte() != 0;
        directPoster = in.readByte() != 0;
        directPosterHideLoading = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(posterImageString);
        dest.writeString(posterTitle);
        dest.writeString(logoImageUrl);
        dest.writeString(qrCodeDesc);
        dest.writeString(qrCodeSubDesc);
        dest.writeString(qrCodeJumpUrl);
        dest.writeString(posterMainTitle);
        dest.writeStringList(posterImgList);
        dest.writeByte((byte) (hidePosterMainTitle ? 1 : 0));
        dest.writeByte((byte) (customPoster ? 1 : 0));
        dest.writeByte((byte) (directPoster ? 1 : 0));
        dest.writeByte((byte) (directPosterHideLoading ? 1 : 0));
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PosterConfig> CREATOR = new Creator<PosterConfig>() {
        @Override
        public PosterConfig createFromParcel(Parcel in) {
            return new PosterConfig(in);
        }

        @Override
        public PosterConfig[] newArray(int size) {
            return new PosterConfig[size];
        }
    };

    public List<String> getPosterImgList() {
        return posterImgList;
    }

    public void setPosterImgList(List<String> posterImgList) {
        this.posterImgList = posterImgList;
    }

    public String getPosterImageString() {
        return posterImageString;
    }

    public void setPosterImageString(String posterImageString) {
        this.posterImageString = posterImageString;
    }

    public String getPosterTitle() {
        return posterTitle;
    }

    public void setPosterTitle(String posterTitle) {
        this.posterTitle = posterTitle;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getPosterDesc() {
        return posterDesc;
    }

    public void setPosterDesc(String posterDesc) {
        this.posterDesc = posterDesc;
    }

    public String getQrCodeDesc() {
        return qrCodeDesc;
    }

    public void setQrCodeDesc(String qrCodeDesc) {
        this.qrCodeDesc = qrCodeDesc;
    }

    public String getQrCodeSubDesc() {
        return qrCodeSubDesc;
    }

    public void setQrCodeSubDesc(String qrCodeSubDesc) {
        this.qrCodeSubDesc = qrCodeSubDesc;
    }

    public String getQrCodeJumpUrl() {
        return qrCodeJumpUrl;
    }

    public void setQrCodeJumpUrl(String qrCodeJumpUrl) {
        this.qrCodeJumpUrl = qrCodeJumpUrl;
    }

    public boolean isDirectPoster() {
        return directPoster;
    }

    public void setDirectPoster(boolean directPoster) {
        this.directPoster = directPoster;
    }

    public boolean isDirectPosterHideLoading() {
        return directPosterHideLoading;
    }

    public void setDirectPosterHideLoading(boolean directPosterHideLoading) {
        this.directPosterHideLoading = directPosterHideLoading;
    }

    /**
     * Backed by imageUrl, which is separate from posterImageString and is not part of the Parcel.
     */
    public String getPosterImageUrl() {
        return imageUrl;
    }

    public void setPosterImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String imageUrl;
    /**
     * Weak references let a bitmap be collected once nothing else holds it, so the getters may
     * return null even after a set; callers must handle null.
     */
    private WeakReference<Bitmap> logoBitmapWeakRef;
    private WeakReference<Bitmap> posterBitmapWeakRef;

    /**
     * Returns null both when no bitmap was ever set and when the weakly held bitmap has been
     * collected.
     */
    public Bitmap getLogoBitmap() {
        return logoBitmapWeakRef != null ? logoBitmapWeakRef.get() : null;
    }

    /**
     * Always replaces the reference; passing null makes getLogoBitmap return null.
     */
    public void setLogoBitmap(Bitmap bitmap) {
        logoBitmapWeakRef = new WeakReference<>(bitmap);
    }

    public Bitmap getPosterBitmap() {
        return posterBitmapWeakRef != null ? posterBitmapWeakRef.get() : null;
    }

    public void setPosterBitmap(Bitmap bitmap) {
        posterBitmapWeakRef = new WeakReference<>(bitmap);
    }

    public String getPosterMainTitle() {
        return posterMainTitle;
    }

    public void setPosterMainTitle(String posterMainTitle) {
        this.posterMainTitle = posterMainTitle;
    }

    public boolean isCustomPoster() {
        return customPoster;
    }

    public boolean isHidePosterMainTitle() {
        return hidePosterMainTitle;
    }

    public void setHidePosterMainTitle(boolean hidePosterMainTitle) {
        this.hidePosterMainTitle = hidePosterMainTitle;
    }

    /**
     * 自定义海报样式
     */
    public void setCustomPoster(boolean customPoster) {
        this.customPoster = customPoster;
    }
}

/*
 * Parcelable value object carrying one page's share settings between ScreenShareManager, the
 * callbacks and the share screen, which gets it as an intent extra. buName, cid, pageUrl and
 * identifier decide whether two registrations match, while url, qrCodeId and scPid can be
 * rewritten after registration. Parceling writes and reads the same fifteen fields in one fixed
 * order, so a new field must go at the same position in writeToParcel and the Parcel constructor.
 */
package com.meituan.screenshare.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenShareBean implements Parcelable {

    public String buName; // 行业名
    public String cid;
    public String pageUrl; // 页面名称
    public String url; // 分享地址
    public String identifier;
    public String qrCodeId; // 单色码id
    public boolean customQR; // 是否使用自定义二维码
    public boolean addQRCode; // 截图分享时是否使用二维码分享
    public String qrCodeDesc; // 二维码描述
    public String qrCodeSubtitle; // 二维码提示
    public int qrViewStyle = 1; // 二维码展示样式，取值1或2，默认1

    /**
     * Not parceled, so it is null in a copy rebuilt from a Parcel; ShortUrlCallback sets it on the
     * live instance.
     */
    public String scPid;
    public String logoImageUrl; // 二维码中logo地址
    public boolean isShowShareSwitch = false; // 是否展示分享开关
    public boolean hideMoreEntry = false; // 是否隐藏更多入口
    public boolean isOneCodeMultiPlatforms; // 单二维码多平台分享
    /**
     * Set only by markShown, never reset here, and not parceled.
     */
    public boolean isShown = false; //是否已展示分享图
    /**
     * Has a getter but no setter and is not parceled, so it stays null unless assigned directly.
     */
    public String shareExtra;

    /**
     * 设置展示样式
     * 入参：1或2，其他值按1处理
     */
    public void setQrViewStyle(int qrViewStyle) {
        // Any value other than 2 stores 1: 0 or 3 become 1, and 2 stays 2.
        if (qrViewStyle != 2) {
            this.qrViewStyle = 1;
        } else {
            this.qrViewStyle = qrViewStyle;
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; addQRCode comes before customQR on both
     * sides.
     */
    public ScreenShareBean(Parcel in) {
        buName = in.readString();
        cid = in.readString();
        pageUrl = in.readString();
        url = in.readString();
        identifier = in.readString();
        addQRCode = in.readByte() != 0;
        customQR = in.readByte() != 0;
        qrCodeDesc = in.readString();
        qrCodeSubtitle = in.readString();
        // Taken as read, without the normalization setQrViewStyle applies.
        qrViewStyle = in.readInt();
        logoImageUrl = in.readString();
        isShowShareSwitch = in.readByte() != 0;
        hideMoreEntry = in.readByte() != 0;
        isOneCodeMultiPlatforms = in.readByte() != 0;
        qrCodeId = in.readString();
    }

    /**
     * Lets the platform rebuild beans, such as the one put in the share intent, through the Parcel
     * constructor.
     */
    public static final Creator<ScreenShareBean> CREATOR = new Creator<ScreenShareBean>() {
        @Override
        public ScreenShareBean createFromParcel(Parcel in) {
            return new ScreenShareBean(in);
        }

        @Override
        public ScreenShareBean[] newArray(int size) {
            return new ScreenShareBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buName);
        dest.writeString(cid);
        dest.writeString(pageUrl);
        dest.writeString(url);
        dest.writeString(identifier);
        // Each boolean goes out as one byte, 1 or 0, matching the != 0 reads.
        dest.writeByte((byte) (addQRCode ? 1 : 0));
        dest.writeByte((byte) (customQR ? 1 : 0));
        dest.writeString(qrCodeDesc);
        dest.writeString(qrCodeSubtitle);
        dest.writeInt(qrViewStyle);
        dest.writeString(logoImageUrl);
        dest.writeByte((byte) (isShowShareSwitch ? 1 : 0));
        dest.writeByte((byte) (hideMoreEntry ? 1 : 0));
        dest.writeByte((byte) (isOneCodeMultiPlatforms ? 1 : 0));
        dest.writeString(qrCodeId);
    }

    /**
     * Sets only these five fields; the rest keep defaults, with qrViewStyle 1 and all flags false.
     */
    public ScreenShareBean(String buName, String cid, String pageUrl, String url, String identifier) {
        this.buName = buName;
        this.cid = cid;
        this.pageUrl = pageUrl;
        this.url = url;
        this.identifier = identifier;
    }

    public String getCid() {
        return cid;
    }

    public String getBuName() {
        return buName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isAddQRCode() {
        return addQRCode;
    }

    public boolean isCustomQR() {
        return customQR;
    }

    public void setCustomQR(boolean customQR) {
        this.customQR = customQR;
    }

    public String getQrCodeDesc() {
        return qrCodeDesc;
    }

    public void setQrCodeDesc(String qrCodeDesc) {
        this.qrCodeDesc = qrCodeDesc;
    }

    public String getQrCodeSubtitle() {
        return qrCodeSubtitle;
    }

    public void setQrCodeSubtitle(String qrCodeSubtitle) {
        this.qrCodeSubtitle = qrCodeSubtitle;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getScPid() {
        return scPid;
    }

    public void setScPid(String scPid) {
        this.scPid = scPid;
    }

    public void setAddQRCode(boolean addQRCode) {
        this.addQRCode = addQRCode;
    }

    public boolean isShowShareSwitch() {
        return isShowShareSwitch;
    }

    public void setShowShareSwitch(boolean isShowShareSwitch) {
        this.isShowShareSwitch = isShowShareSwitch;
    }

    public boolean isHideMoreEntry() {
        return hideMoreEntry;
    }

    public void setHideMoreEntry(boolean hideMoreEntry) {
        this.hideMoreEntry = hideMoreEntry;
    }

    public boolean isOneCodeMultiPlatforms() {
        return isOneCodeMultiPlatforms;
    }

    /**
     * One-way: nothing here clears the flag again. The manager calls it for share-page URLs.
     */
    public void enableOneCodeMultiPlatforms() {
        isOneCodeMultiPlatforms = true;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public String getQrCodeId() {
        return qrCodeId;
    }

    public String getShareExtra() {
        return shareExtra;
    }

    /** No QR code is drawn for a custom one that comes without its URL, so none is shown. */
    public boolean isHideQrCode() {
        // For example, customQR true with a null or empty url gives true; with customQR false the
        // result is false whatever url holds.
        return customQR && (url == null || url.isEmpty());
    }

    public void markShown(){
        this.isShown = true;
    }

    public boolean isShown() {
        return isShown;
    }

    /**
     * scPid, shareExtra and isShown are left out of the text.
     */
    @Override
    public String toString() {
        return "ScreenShareBean{" +
                "buName='" + buName + '\'' +
                ", cid='" + cid + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", url='" + url + '\'' +
                ", identifier='" + identifier + '\'' +
                ", addQRCode='" + addQRCode + '\'' +
                ", customQR='" + customQR + '\'' +
                ", qrCodeDesc='" + qrCodeDesc + '\'' +
                ", qrCodeSubtitle='" + qrCodeSubtitle + '\'' +
                ", qrViewStyle=" + qrViewStyle +
                ", logoImageUrl='" + logoImageUrl + '\'' +
                ", isShowShareSwitch='" + isShowShareSwitch + '\'' +
                ", hideMoreEntry='" + hideMoreEntry + '\'' +
                ", isOneCodeMultiPlatforms='" + isOneCodeMultiPlatforms + '\'' +
                ", qrCodeId='" + qrCodeId + '\'' +
                '}';
    }

}

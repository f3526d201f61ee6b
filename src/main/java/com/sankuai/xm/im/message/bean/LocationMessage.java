/*
 * Keeps a place as two doubles plus a name and a map picture URL; the constructor fixes the
 * message type at 9, which a later setMsgType call can still change.
 */
package com.sankuai.xm.im.message.bean;

/** A location message (type 9): the place's coordinates, its name and a picture of the map. */
public class LocationMessage extends IMMessage {
    /**
     * Coordinates are stored as given, with no range check, and read 0.0 until set.
     */
    private double latitude;
    private double longitude;
    private String name;
    private String imgUrl;

    public LocationMessage() {
        setMsgType(9);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

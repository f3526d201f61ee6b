/*
 * Carries a live player's configuration, URL map, stream URL, status, tag and extra maps, item
 * list and a deprecated player mode, so the whole set can be passed through an Android Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them. Maps and
 * lists are raw types, so any values the Parcel can encode may be stored. The getters return the
 * stored objects themselves, so a caller's later changes show up in the model.
 */
package com.dianping.live.live.livefloat;

import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.meituan.mtlive.core.MTLiveConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class MLiveFloatPlayerModel implements Parcelable {
    /**
     * Lets the platform rebuild instances and arrays of instances from a Parcel.
     */
    public static final Creator<MLiveFloatPlayerModel> CREATOR = new Creator<MLiveFloatPlayerModel>() {
        @Override
        public MLiveFloatPlayerModel createFromParcel(Parcel in) {
            return new MLiveFloatPlayerModel(in);
        }

        @Override
        public MLiveFloatPlayerModel[] newArray(int size) {
            return new MLiveFloatPlayerModel[size];
        }
    };
    private HashMap playerConfig;
    private HashMap urlMap;
    private String streamUrl;
    private HashMap statusMap;
    private HashMap tagMap;
    private HashMap extraInfo;
    private ArrayList itemList;
    /**
     * Has no setter or getter here, so it keeps PLAYER_MODE_DEFAULT unless a parcel supplies
     * another value; it is still written and read last to keep the layout aligned.
     */
    @Deprecated
    private int playerMode = MTLiveConstants.PLAYER_MODE_DEFAULT;

    /**
     * Reading order must match writeToParcel field for field; adding or moving a field on one side
     * only shifts every later value. Map and list contents are decoded with the class loader of
     * HashMap or ArrayList, so any custom Parcelable stored inside must be loadable by it.
     */
    protected MLiveFloatPlayerModel(Parcel in) {
        playerConfig = in.readHashMap(HashMap.class.getClassLoader());
        urlMap = in.readHashMap(HashMap.class.getClassLoader());
        streamUrl = in.readString();
        statusMap = in.readHashMap(HashMap.class.getClassLoader());
        tagMap = in.readHashMap(HashMap.class.getClassLoader());
        extraInfo = in.readHashMap(HashMap.class.getClassLoader());
        itemList = in.readArrayList(ArrayList.class.getClassLoader());
        playerMode = in.readInt();
    }

    /**
     * Leaves every field null except playerMode; null maps, lists and strings come back as null
     * after a Parcel round trip.
     */
    public MLiveFloatPlayerModel() {

    }

    public HashMap getExtraInfo() {
        return extraInfo;
    }

    public HashMap getTagMap() {
        return tagMap;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public ArrayList getItemList() {
        return itemList;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(playerConfig);
        dest.writeMap(urlMap);
        dest.writeString(streamUrl);
        dest.writeMap(statusMap);
        dest.writeMap(tagMap);
        dest.writeMap(extraInfo);
        dest.writeList(itemList);
        dest.writeInt(playerMode);
    }

    public HashMap getPlayerConfig() {
        return playerConfig;
    }

    public HashMap getUrlMap() {
        return urlMap;
    }

    public HashMap getStatusMap() {
        return statusMap;
    }

    public void setExtraInfo(HashMap extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTagMap(HashMap tagMap) {
        this.tagMap = tagMap;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setItemList(ArrayList itemList) {
        this.itemList = itemList;
    }

    public void setPlayerConfig(HashMap playerConfig) {
        this.playerConfig = playerConfig;
    }

    public void setUrlMap(HashMap urlMap) {
        this.urlMap = urlMap;
    }

    public void setStatusMap(HashMap statusMap) {
        this.statusMap = statusMap;
    }
}

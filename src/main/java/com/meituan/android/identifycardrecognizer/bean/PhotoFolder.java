package com.meituan.android.identifycardrecognizer.bean;

import java.util.ArrayList;

/**
 * One album of the photo selector: its name, a thumbnail path and the paths of its photos.
 */
public class PhotoFolder {
    public String name;
    public String thumbnail;
    public ArrayList<String> photoList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ArrayList<String> getPhotoList() {
        return photoList;
    }
}

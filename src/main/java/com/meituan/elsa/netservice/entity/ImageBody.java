/*
 * Holds one image result as four plain fields (a url, a text content, an int vector and an int
 * bbox), with getters, setters and a toString that prints both arrays element by element.
 */
package com.meituan.elsa.netservice.entity;

import androidx.annotation.Keep;

import java.util.Arrays;

@Keep
public class ImageBody {
    private int[] bbox;

    private String content;

    private String url;

    private int[] vector;

    @Override
    public String toString() {
        return "ImageBody{" +
                "url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", vector=" + Arrays.toString(vector) +
                ", bbox=" + Arrays.toString(bbox) +
                '}';
    }

    /**
     * The array getters return the stored array itself, and the setters keep the caller's array,
     * so a change made on either side shows through.
     */
    public int[] getBbox(){
        return this.bbox;
    }
    public String getContent(){
        return this.content;
    }
    public String getUrl(){
        return this.url;
    }
    public int[] getVector(){
        return this.vector;
    }
    public void setBbox(int[] bbox){
        this.bbox = bbox;
    }
    public void setContent(String content){
        this.content = content;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public void setVector(int[] vector){
        this.vector = vector;
    }
}

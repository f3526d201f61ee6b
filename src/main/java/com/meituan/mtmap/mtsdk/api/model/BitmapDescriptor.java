/*
 * Immutable, parcelable wrapper pairing a bitmap with a string id, with the bitmap's width and
 * height cached at creation. Equality and hashing depend only on the bitmap and id. toRender and
 * getFromRender convert to and from the rendering layer's descriptor by passing that same id and
 * bitmap across.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class BitmapDescriptor implements Parcelable{
    /**
     * 图标
     * */
    private final Bitmap bitmap;
    /**
     * id
     * */
    private final String id;
    /**
     * 宽
     * */
    private final int width;
    /**
     * 高
     * */
    private final int height;

    /**
     * Width and height are read once here, so later changes to the bitmap's size are not
     * reflected. A null bitmap would fail on getWidth, which the factory avoids by returning null
     * before calling this.
     */
    BitmapDescriptor(@NonNull String id, @NonNull Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();

    }


    /**
     * Fields are read in the exact order writeToParcel writes them: bitmap, id, width, height.
     * Changing one side without the other misreads the parcel.
     */
    protected BitmapDescriptor(Parcel in) {
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        id = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<BitmapDescriptor> CREATOR = new Creator<BitmapDescriptor>() {
        @Override
        public BitmapDescriptor createFromParcel(Parcel in) {
            return new BitmapDescriptor(in);
        }

        @Override
        public BitmapDescriptor[] newArray(int size) {
            return new BitmapDescriptor[size];
        }
    };

    public String getId(){
        return  id;
    }

    public int getWidth(){
        return  width;
    }

    public int getHeight(){
        return  height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BitmapDescriptor that = (BitmapDescriptor) obj;
        // Width and height are left out because they derive from the bitmap, which keeps equals
        // consistent with hashCode.
        if (!bitmap.equals(that.bitmap)) {
            return false;
        }
        return id.equals(that.id);
    }

    public Bitmap getBitmap(){
        return  bitmap;
    }
    @Override
    public int hashCode() {
        int result = bitmap.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bitmap, flags);
        dest.writeString(id);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public com.meituan.mtmap.rendersdk.BitmapDescriptor toRender(){
        com.meituan.mtmap.rendersdk.BitmapDescriptor bitmapDescriptor = new com.meituan.mtmap.rendersdk.BitmapDescriptor(id,bitmap);
        return bitmapDescriptor;
    }
    /**
     * Reuses the render descriptor's id and bitmap, so a round trip through toRender yields a
     * descriptor equal to the original.
     */
    public static BitmapDescriptor getFromRender(com.meituan.mtmap.rendersdk.BitmapDescriptor pIcon){
        BitmapDescriptor pBitmapDescriptor = new BitmapDescriptor(pIcon.getId(),pIcon.getBitmap());
        return pBitmapDescriptor;
    }
}

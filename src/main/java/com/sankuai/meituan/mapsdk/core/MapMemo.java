/*
 * Holds a snapshot of map display state and moves it across a Parcel: the cluster, label, traffic,
 * building and indoor layers are each an enabled flag, an int array and a number, and there is
 * also a camera position. The setters fill one layer group at a time. writeToParcel and the Parcel
 * constructor write and read the fields in one fixed order, and CREATOR uses that order to rebuild
 * the object. The active flag is set on its own and is not part of the parcel, so a rebuilt memo
 * has it false.
 */
package com.sankuai.meituan.mapsdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public final class MapMemo implements Parcelable {

    boolean active;

    boolean clusterEnabled;
    public int clusterIds[];
    public int clusterSize;

    boolean labelEnabled;
    public int labelIds[];
    public int labelCount;

    public boolean trafficEnabled;
    public int trafficIds[];
    public int trafficLevel;
    public boolean trafficFlag;

    public boolean buildingEnabled;
    public int buildingIds[];
    public int buildingLevel;

    public boolean indoorEnabled;
    public int indoorIds[];
    public int indoorFloor;

    private CameraPosition cameraPosition;

    public MapMemo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel data carries no
     * field names, so adding, removing or reordering a field on only one side shifts every later
     * read. A null array written by writeIntArray comes back as null from createIntArray.
     */
    protected MapMemo(Parcel in) {
        this.clusterEnabled = in.readByte() != 0;
        this.clusterIds = in.createIntArray();
        this.clusterSize = in.readInt();
        this.labelEnabled = in.readByte() != 0;
        this.labelIds = in.createIntArray();
        this.labelCount = in.readInt();
        this.trafficEnabled = in.readByte() != 0;
        this.trafficIds = in.createIntArray();
        this.trafficLevel = in.readInt();
        this.trafficFlag = in.readByte() != 0;
        this.buildingEnabled = in.readByte() != 0;
        this.buildingIds = in.createIntArray();
        this.buildingLevel = in.readInt();
        this.indoorEnabled = in.readByte() != 0;
        this.indoorIds = in.createIntArray();
        this.indoorFloor = in.readInt();
        // Uses the CameraPosition class loader so the nested Parcelable class can be found; a null
        // camera position written by writeParcelable reads back as null.
        this.cameraPosition = in.readParcelable(CameraPosition.class.getClassLoader());
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition glPosition) {
        this.cameraPosition = glPosition;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The array is stored by reference, not copied, as in the other setters, so later changes the
     * caller makes to it show in this memo and in any parcel written afterwards.
     */
    public void setClusterState(boolean enabled, int[] ids, int size) {
        this.clusterEnabled = enabled;
        this.clusterIds = ids;
        this.clusterSize = size;
    }

    public void setLabelState(boolean enabled, int[] ids, int count) {
        this.labelEnabled = enabled;
        this.labelIds = ids;
        this.labelCount = count;
    }

    public void setTrafficState(boolean enabled, int[] ids, int level, boolean flag) {
        this.trafficEnabled = enabled;
        this.trafficIds = ids;
        this.trafficLevel = level;
        this.trafficFlag = flag;
    }

    public void setIndoorState(boolean enabled, int[] ids, int floor) {
        this.indoorEnabled = enabled;
        this.indoorIds = ids;
        this.indoorFloor = floor;
    }

    public void setBuildingState(boolean enabled, int[] ids, int level) {
        this.buildingEnabled = enabled;
        this.buildingIds = ids;
        this.buildingLevel = level;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (clusterEnabled ? 1 : 0));
        dest.writeIntArray(clusterIds);
        dest.writeInt(clusterSize);
        dest.writeByte((byte) (labelEnabled ? 1 : 0));
        dest.writeIntArray(labelIds);
        dest.writeInt(labelCount);
        dest.writeByte((byte) (trafficEnabled ? 1 : 0));
        dest.writeIntArray(trafficIds);
        dest.writeInt(trafficLevel);
        dest.writeByte((byte) (trafficFlag ? 1 : 0));
        dest.writeByte((byte) (buildingEnabled ? 1 : 0));
        dest.writeIntArray(buildingIds);
        dest.writeInt(buildingLevel);
        dest.writeByte((byte) (indoorEnabled ? 1 : 0));
        dest.writeIntArray(indoorIds);
        dest.writeInt(indoorFloor);
        dest.writeParcelable(this.cameraPosition, flags);
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<MapMemo> CREATOR = new Parcelable.Creator<MapMemo>() {

        @Override
        public MapMemo createFromParcel(Parcel in) {
            return new MapMemo(in);
        }

        @Override
        public MapMemo[] newArray(int size) {
            return new MapMemo[size];
        }
    };
}

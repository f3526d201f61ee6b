/*
 * Holds a floor number with a weight and carries both across Android parcels. writeToParcel writes
 * the int before the double, and the parcel constructor reads them back in that same order.
 */
package com.meituan.android.common.locate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MTFloorInfo implements Parcelable {

	private int num;  
    private double weight;  

	public MTFloorInfo() {
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeInt(num); 
		dest.writeDouble(weight);
	}
	
	/**
	 * Reads num then weight, matching writeToParcel; swapping the two reads would take a double's
	 * bytes as the int and give wrong values.
	 */
	public MTFloorInfo(Parcel source) {
		num = source.readInt();
		weight = source.readDouble();
	}
 
	@Override
	public int describeContents() {
		return 0;
	}
 
	public static final Parcelable.Creator<MTFloorInfo> CREATOR = new Parcelable.Creator<MTFloorInfo>() { 
		public MTFloorInfo createFromParcel(Parcel source) {
			MTFloorInfo mt = new MTFloorInfo(source); 
			return mt;
		} 

		public MTFloorInfo[] newArray(int size) {
			return new MTFloorInfo[size]; 
		} 
	}; 

	public int getNum() {
		return num;
	}
 
	public double getWeight() {
		return weight;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

}

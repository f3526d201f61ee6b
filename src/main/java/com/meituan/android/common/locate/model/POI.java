/*
 * Holds a point of interest: its numeric id, name and weight, plus string identifiers for itself,
 * a parent entry and a building, along with a floor, a distance and type fields. The
 * three-argument constructor fills only id, name and weight, and setters fill the rest.
 * writeToParcel writes every field in a fixed order, and the Parcel constructor reads them back in
 * that order. CREATOR calls that constructor to rebuild instances on the receiving side, and the
 * getters return the stored values unchanged.
 */
package com.meituan.android.common.locate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class POI implements Parcelable {
    private long id;
    private String name;
    private double weight;
    
	private String bid;
	private String buildingId;
	private String buildingMtId;
	private double distance;
	private String dpId;
	private String mtId;//美团id
	private String dpidEncrypt;
	private String mtidEncrypt;
	/**
	 * Stays -1000 until setFloor or the Parcel constructor replaces it.
	 */
	private int floor = -1000;//poi的楼层信息。
	
	private String location;
	private String mainId;
    private String mainName;
    private String mainKind;
	private String pNewTypeName;
	private String typeCode;
	private String pId;
	private String pType; 
	private String pMtId;
	private String pName;
	/**
	 * Starts as "main" for constructed objects and has no setter, so only the Parcel constructor
	 * can change it.
	 */
	private String idtype = "main";
	
    /**
     * Every other string stays null, distance stays 0 and floor stays -1000.
     */
    public POI(long id, String name, double weight) {
        this.id = id;
        this.name = name;
        this.weight = weight;
    }


	/**
	 * This write order is the parcel layout: id, name and weight first, then the other fields in
	 * groups, and the Parcel constructor must read them in exactly this sequence.
	 * Parcel.writeString accepts null, so unset string fields come back as null.
	 */
	@Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(weight);

        dest.writeString(this.idtype);
        dest.writeString(this.typeCode);
        dest.writeInt(this.floor);
        dest.writeString(this.location);
        dest.writeDouble(this.distance);

        dest.writeString(this.mainId);
        dest.writeString(this.mainName);
        dest.writeString(this.mainKind);
        dest.writeString(this.pNewTypeName);
        dest.writeString(this.pId);

        dest.writeString(this.mtId);
        dest.writeString(this.dpId);
        dest.writeString(this.pName);
        dest.writeString(this.pType);
        dest.writeString(this.pMtId);

        dest.writeString(this.buildingMtId);
        dest.writeString(this.bid);
        dest.writeString(this.buildingId);
        dest.writeString(this.mtidEncrypt);
        dest.writeString(this.dpidEncrypt);
    }

    /**
     * Mirrors writeToParcel field for field. If a field is added or moved in one method but not
     * the other, every later read takes the wrong bytes, for example reading floor where a string
     * was written.
     */
    public POI(Parcel source) {
        id = source.readLong();
        name = source.readString();
        weight = source.readDouble();

        idtype = source.readString();
        typeCode = source.readString();
        floor = source.readInt();
        location = source.readString();
        distance = source.readDouble();

        mainId = source.readString();
        mainName = source.readString();
        mainKind = source.readString();
        pNewTypeName = source.readString();
        pId = source.readString();

        mtId = source.readString();
        dpId = source.readString();
        pName= source.readString();
        pType = source.readString();
        pMtId = source.readString();

        buildingMtId = source.readString();
        bid = source.readString();
        buildingId =source.readString();
        mtidEncrypt = source.readString();
        dpidEncrypt = source.readString();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel POI objects, and newArray returns an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<POI> CREATOR = new Parcelable.Creator<POI>() {
        public POI createFromParcel(Parcel source) {
            POI mt = new POI(source);
            return mt;
        }

        public POI[] newArray(int size) {
            return new POI[size];
        }
    };

    /**
     * Any string getter may return null when that field was never set or was parceled as null.
     */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getWeight() {
        return weight;
    }

    public String getBid() {
        return bid;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getBuildingMtId() {
        return buildingMtId;
    }

    public double getDistance() {
        return distance;
    }

    public String getDpId() {
        return dpId;
    }

    public String getMtId() {
        return mtId;
    }

    public String getDpidEncrypt() {
        return dpidEncrypt;
    }

    public String getMtidEncrypt() {
        return mtidEncrypt;
    }

    public int getFloor() {
        return floor;
    }

    public String getLocation() {
        return location;
    }

    public String getMainId() {
        return mainId;
    }

    public String getMainName() {
        return mainName;
    }

	public String getMainKind() {
		return mainKind;
	}

    public String getPNewTypeName() {
        return pNewTypeName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getPId() {
        return pId;
    }

    public String getPType() {
        return pType;
    }

    public String getPMtId() {
        return pMtId;
    }

    public String getPName() {
        return pName;
    }

    public String getIdtype() {
        return idtype;
    }

    /**
     * Setters only store the value and do no checks or normalizing.
     */
    public  void setBid(String bid) {
        this.bid = bid;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setBuildingMtId(String buildingMtId) {
        this.buildingMtId = buildingMtId;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public void setMtId(String mtId) {
        this.mtId = mtId;
    }

    public void setDpidEncrypt(String dpidEncrypt) {
        this.dpidEncrypt = dpidEncrypt;
    }

    public void setMtidEncrypt(String mtidEncrypt) {
        this.mtidEncrypt = mtidEncrypt;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public void setMainKind(String mainKind) {
        this.mainKind = mainKind;
    }


    public void setPNewTypeName(String pNewTypeName) {
        this.pNewTypeName = pNewTypeName;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public void setPType(String pType) {
        this.pType = pType;
    }

    /**
     * Spelled with a lowercase p, unlike setPId and setPType, so callers must use this exact name.
     */
    public void setpMtId(String pMtId) {
        this.pMtId = pMtId;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    /**
     * Lists every field, the encrypted ids included, and prints null strings inside quotes as
     * 'null'.
     */
    @Override
	public String toString() {
		return "POI{" +
				"id=" + id +
				", name='" + name + '\'' +
				", weight=" + weight +
				", idtype='" + idtype + '\'' +
				", typeCode='" + typeCode + '\'' +
				", floor=" + floor +
				", location='" + location + '\'' +
				", distance=" + distance +
				", mainId='" + mainId + '\'' +
				", mainName='" + mainName + '\'' +
                ", mainKind='" + mainKind + '\'' +
                ", pNewTypeName='" + pNewTypeName + '\'' +
				", pId='" + pId + '\'' +
				", mtId='" + mtId + '\'' +
				", dpId='" + dpId + '\'' +
				", pName='" + pName + '\'' +
				", pType='" + pType + '\'' +
				", pMtId='" + pMtId + '\'' +
				", buildingMtId='" + buildingMtId + '\'' +
				", bid='" + bid + '\'' +
				", buildingId='" + buildingId + '\'' +
				", mtidEncrypt='" + mtidEncrypt + '\'' +
				", dpidEncrypt='" + dpidEncrypt + '\'' +
				'}';
	}
}

/*
 * Base model that is both Parcelable and archive-decodable and holds only the present flag. Its
 * own parcel writing, parcel reading and decoding do nothing, so subclasses override them. The
 * static block builds a Gson instance and discards it.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveDecoder;
import com.dianping.archive.ArchiveDecoder2;
import com.dianping.archive.ArchiveException;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class BasicModel implements Parcelable, ArchiveDecoder {

    /**
     * is the DPObject is available ?
     */
	@SerializedName("isPresent")
    public boolean present;

    static {
        new GsonBuilder()
                .setPrettyPrinting()
                .serializeSpecialFloatingPointValues()
                .create();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, so CREATOR rebuilds a default instance with present false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public BasicModel() {
    }

    /**
     * The Parcel constructor reads nothing, matching writeToParcel, which writes nothing.
     */
    public static final Creator<BasicModel> CREATOR = new Creator<BasicModel>() {
        public BasicModel createFromParcel(final Parcel in) {
            return new BasicModel(in);
        }

        public BasicModel[] newArray(final int size) {
            return new BasicModel[size];
        }
    };

    public BasicModel(final Parcel in) {
    }

	/**
	 * Consumes no fields; subclasses read their own tags.
	 */
	@Override
	public void decode(final ArchiveDecoder2 unarchiver) throws ArchiveException {

	}
}

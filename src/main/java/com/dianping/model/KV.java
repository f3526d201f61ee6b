/*
 * Key/value model with a ModulesExtra attachment. decode reads tagged fields from an archive, and
 * writeToParcel and CREATOR share a tag-then-value format ended by -1. toDPObjects converts arrays
 * into DPObject form for callers that need it.
 */
package com.dianping.model;

import android.os.Parcel;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveDecoder2;
import com.dianping.archive.ArrayFactory;
import com.dianping.archive.DPObject;
import com.google.gson.annotations.SerializedName;

public class KV extends BasicModel {
    /**
     * Only hash 2411 yields a present instance; any other hash yields a placeholder with present
     * false.
     */
    public static final ArrayFactory<KV> FACTORY = new ArrayFactory<KV>() {
        @Override
        public final KV createInstance(int hash) {
            return hash == 2411 ? new KV() : new KV(false);
        }

        @Override
        public final KV[] createArray(int size) {
            return new KV[size];
        }
    };

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;

    @SerializedName("extra")    // 扩展信息
    public ModulesExtra extra;

    public KV() {
        this.present = true;
        this.key = "";
        this.value = "";
        // This ModulesExtra constructor ignores its arguments, so extra always starts with present
        // false and frame 0.
        this.extra = new ModulesExtra(false, 0);
    }

    /**
     * The argument is ignored; the result is always marked not present.
     */
    public KV(boolean present) {
        this.present = false;
        this.key = "";
        this.value = "";
        this.extra = new ModulesExtra(false, 0);
    }

    /**
     * A null or empty array returns null rather than an empty array, and null elements stay null
     * in the output.
     */
    public static DPObject[] toDPObjects(KV[] kvs) {
        DPObject[] dpObjects = null;
        if (kvs != null && kvs.length > 0) {
            dpObjects = new DPObject[kvs.length];
            for (int i = 0, length = kvs.length; i < length; i++) {
                if (kvs[i] == null) {
                    dpObjects[i] = null;
                    continue;
                }
                KV kv = kvs[i];
                DPObject.BuilderImpl builder = new DPObject("KV").builder();
                builder.putBoolean("IsPresent", kv.present);
                builder.putString("Key", kv.key);
                builder.putString("Value", kv.value);
                // Extra is written only when extra.present is true; new KV() therefore gets a null
                // Extra.
                builder.putObject("Extra", kv.extra.present ? kv.extra.toDPObject() : null);
                dpObjects[i] = builder.build();
            }
        }
        return dpObjects;
    }

	@Override
	public final void decode(final ArchiveDecoder2 unarchiver) throws ArchiveException {
		int tag;
		// Reading stops when nextTag returns 0 or less. Unrecognised tags are skipped so that
		// unknown fields do not break decoding.
		while ((tag = unarchiver.nextTag()) > 0) {
			if (tag == 2633) {
				this.present = unarchiver.readBoolean();
			} else if (tag == 9790) {
				this.key = unarchiver.readString();
			} else if (tag == 42424) {
				this.value = unarchiver.readString();
			} else if (tag == 42996) {
				this.extra = unarchiver.readObject(ModulesExtra.FACTORY);
			} else {
				unarchiver.skipField();
			}
		}
	}

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
		// Each field is a tag int followed by its value, and -1 ends the record. CREATOR reads the
		// same tags, so the two must change together.
		dest.writeInt(2633);
		dest.writeInt(this.present ? 1 : 0);
		dest.writeInt(9790);
		dest.writeString(this.key);
		dest.writeInt(42424);
		dest.writeString(this.value);
		dest.writeInt(42996);
		// writeParcelable records the class name as well, which CREATOR resolves through
		// SingleClassLoader.
		dest.writeParcelable(this.extra, flags);
		dest.writeInt(-1);
    }

    public static final Creator<KV> CREATOR = new Creator<KV>() {
        @Override
        public KV createFromParcel(final Parcel in) {
            // Starting from new KV() means any tag absent from the parcel keeps its default,
            // including present true.
            KV kv = new KV();
			while (true) {
				int key = in.readInt();
				if (key == -1) {
					break;
				}
				switch (key) {
					case 2633:
						kv.present = in.readInt() == 1;
						break;
					case 9790:
						kv.key = in.readString();
						break;
					case 42424:
						kv.value = in.readString();
						break;
					case 42996:
						// The loader returns ModulesExtra for its own class name and delegates
						// every other name.
						kv.extra = in.readParcelable(new SingleClassLoader(ModulesExtra.class));
						break;
				}
			}
            return kv;
        }

        public KV[] newArray(final int size) {
            return new KV[size];
        }
    };
}

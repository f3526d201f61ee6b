/*
 * Model holding one int, frame, plus the present flag. It uses the same tagged archive decoding
 * and tag-then-value parcel format ended by -1 as KV, and toDPObject converts it for
 * KV.toDPObjects.
 */
package com.dianping.model;

import android.os.Parcel;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveDecoder2;
import com.dianping.archive.ArrayFactory;
import com.dianping.archive.DPObject;
import com.google.gson.annotations.SerializedName;

public class ModulesExtra extends BasicModel {

    public static final ArrayFactory<ModulesExtra> FACTORY = new ArrayFactory<ModulesExtra>() {
        @Override
        public final ModulesExtra createInstance(int hash) {
            // Only hash 58700 yields a present instance; any other hash yields a placeholder.
            return hash == 58700 ? new ModulesExtra() : new ModulesExtra(false);
        }

        @Override
        public final ModulesExtra[] createArray(int size) {
            return new ModulesExtra[size];
        }
    };

    @SerializedName("frame")
    public int frame = 0;

    public ModulesExtra() {
        this.present = true;
        this.frame = 0;
    }

    /**
     * The argument is ignored; the result is always not present.
     */
    public ModulesExtra(boolean present) {
        this.present = false;
        this.frame = 0;
    }

    /**
     * Both arguments are ignored: ModulesExtra(true, 5) gives present false and frame 0.
     */
    public ModulesExtra(boolean present, int frame) {
        this.present = false;
        this.frame = 0;
    }

    public final DPObject toDPObject() {
        // DPObject field names are "IsPresent" and "frame", while parcel and archive use numeric
        // tags.
        DPObject.BuilderImpl builder = new DPObject("ModulesExtra").builder();
        builder.putBoolean("IsPresent", this.present);
        builder.putInt("frame", this.frame);
        return builder.build();
    }

	@Override
	public final void decode(final ArchiveDecoder2 unarchiver) throws ArchiveException {
		int tag;
		// Reads tags until nextTag returns 0 or less and skips unknown ones.
		while ((tag = unarchiver.nextTag()) > 0) {
			if (tag == 2633) {
				this.present = unarchiver.readBoolean();
			} else if (tag == 44223) {
				this.frame = unarchiver.readInt();
			} else {
				unarchiver.skipField();
			}
		}
	}

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
		// The tag order written here does not matter to CREATOR, which matches each tag, but the
		// -1 terminator must stay last.
		dest.writeInt(2633);
		dest.writeInt(this.present ? 1 : 0);
		dest.writeInt(44223);
		dest.writeInt(this.frame);
		dest.writeInt(-1);
    }

    public static final Creator<ModulesExtra> CREATOR = new Creator<ModulesExtra>() {
        @Override
        public ModulesExtra createFromParcel(final Parcel in) {
            // Built with the no-argument constructor, so present is true until tag 2633 is read.
            ModulesExtra modulesExtra = new ModulesExtra();
			while (true) {
				int key = in.readInt();
				if (key == -1) {
					break;
				}
				if (key == 2633) {
					modulesExtra.present = in.readInt() == 1;
				} else if (key == 44223) {
					modulesExtra.frame = in.readInt();
				}
			}
            return modulesExtra;
        }

        public ModulesExtra[] newArray(final int size) {
            return new ModulesExtra[size];
        }
    };
}

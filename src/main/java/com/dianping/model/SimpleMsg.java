/*
 * Message model with code, name, text, detail, title and ordering fields. It is decoded from a
 * tagged archive, while its parcel form is positional, with no tags or terminator. Constructors
 * give a present empty message, a placeholder, a three-field message, or a fixed 418 "yoda"
 * message that carries the given text in detail.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveDecoder;
import com.dianping.archive.ArchiveDecoder2;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArrayFactory;

public class SimpleMsg implements Parcelable, ArchiveDecoder {
    /**
     * Only hash 37021 yields a present instance; any other hash yields a placeholder.
     */
    public static final ArrayFactory<SimpleMsg> FACTORY = new ArrayFactory<SimpleMsg>() {
        @Override
        public final SimpleMsg createInstance(int hash) {
            return hash == 37021 ? new SimpleMsg() : new SimpleMsg(false);
        }

        @Override
        public final SimpleMsg[] createArray(int size) {
            return new SimpleMsg[size];
        }
    };
    public int code;
    public String name;
    public String message;
    public int type;
    public int level;
    public String detail;
    public String title;
    public int priority;
    public int offset;
    public boolean present;
    /**
     * hint is the only field with an initializer, so every constructor that skips it still leaves
     * it "".
     */
    public String hint = "";

    /**
     * Only present, message, name and code are set. detail and title stay null, the other ints
     * stay 0, and hint stays "".
     */
    public SimpleMsg(String message, String name, int code) {
        present = true;
        this.message = message;
        this.name = name;
        this.code = code;
    }

    public final String getMessage() {
        return this.message;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

	@Override
	public final void decode(final ArchiveDecoder2 unarchiver) throws ArchiveException {
		int tag;
		// Each recognised tag fills one field. Unknown tags are skipped, and reading ends when
		// nextTag returns 0 or less.
		while ((tag = unarchiver.nextTag()) > 0) {
			switch (tag) {
				case 141:
					this.code = unarchiver.readInt();
					break;
				case 2633:
					this.present = unarchiver.readBoolean();
					break;
				case 14057:
					this.name = unarchiver.readString();
					break;
				case 17659:
					this.priority = unarchiver.readInt();
					break;
				case 22454:
					this.message = unarchiver.readString();
					break;
				case 25578:
					this.detail = unarchiver.readString();
					break;
				case 29544:
					this.title = unarchiver.readString();
					break;
				case 29613:
					this.level = unarchiver.readInt();
					break;
				case 36933:
					this.hint = unarchiver.readString();
					break;
				case 45243:
					this.type = unarchiver.readInt();
					break;
				case 61413:
					this.offset = unarchiver.readInt();
					break;
				default:
					unarchiver.skipField();
					break;
			}
		}
	}

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
		// Positional layout: fields are written with no tags, so this order must match the Parcel
		// constructor exactly, and a new field needs the same position on both sides.
		dest.writeInt(this.present ? 1 : 0);
		dest.writeInt(this.code);
		dest.writeString(this.name);
		dest.writeString(this.message);
		dest.writeInt(this.type);
		dest.writeInt(this.level);
		dest.writeString(this.detail);
		dest.writeString(this.title);
		dest.writeInt(this.priority);
		dest.writeInt(this.offset);
		dest.writeString(this.hint);
		
    }

    public static final Creator<SimpleMsg> CREATOR = new Creator<SimpleMsg>() {
        public SimpleMsg createFromParcel(final Parcel in) {
            return new SimpleMsg(in);
        }

        public SimpleMsg[] newArray(final int size) {
            return new SimpleMsg[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes: present, code, name, message, type, level,
     * detail, title, priority, offset, hint.
     */
    public SimpleMsg(final Parcel in) {
		this.present = in.readInt() == 1;
		this.code = in.readInt();
		this.name = in.readString();
		this.message = in.readString();
		this.type = in.readInt();
		this.level = in.readInt();
		this.detail = in.readString();
		this.title = in.readString();
		this.priority = in.readInt();
		this.offset = in.readInt();
		this.hint = in.readString();
    }

    /**
     * The given text goes into detail, not message. The code is fixed at 418 with fixed name and
     * message, and title stays null.
     */
    public SimpleMsg(String message) {
        this.present = true;
        this.code = 418;
        this.name = "yoda";
        this.message = "request hit yoda logic";
        this.type = 0;
        this.level = 0;
        this.detail = message;
    }

    public SimpleMsg() {
        this.present = true;
        this.code = 0;
        this.name = "";
        this.message = "";
        this.type = 0;
        this.level = 0;
        this.detail = "";
        this.title = "";
        this.priority = 0;
        this.offset = 0;
        this.hint = "";
    }

    /**
     * The argument is ignored; every field gets its empty default and present is false.
     */
    public SimpleMsg(boolean present) {
        this.present = false;
        this.code = 0;
        this.name = "";
        this.message = "";
        this.type = 0;
        this.level = 0;
        this.detail = "";
        this.title = "";
        this.priority = 0;
        this.offset = 0;
        this.hint = "";
    }

    /**
     * Gives "name : message", so SimpleMsg("m", "n", 1) prints "n : m". A null name or message
     * shows as "null".
     */
    @Override
    public final String toString() {
        return name + " : " + message;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }
}

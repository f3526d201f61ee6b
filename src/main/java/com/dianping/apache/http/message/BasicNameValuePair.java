package com.dianping.apache.http.message;

import com.dianping.apache.http.NameValuePair;

import java.io.Serializable;

public class BasicNameValuePair implements NameValuePair, Cloneable, Serializable {

    private static final long serialVersionUID = -6437800749411518984L;

    /** The name. */
    private final String name;

    /** The value. */
    private final String value;

    /**
     * Default Constructor taking a name and a value. The value may be null.
     *
     * @param name
     *            The name.
     * @param value
     *            The value.
     */
    public BasicNameValuePair(final String name, final String value) {
        super();
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name.
     *
     * @return String name The name
     */
    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * Returns the value.
     *
     * @return String value The current value.
     */
    @Override
    public final String getValue() {
        return this.value;
    }

    /**
     * Get a string representation of this pair.
     *
     * @return A human-readable string representation of this name-value pair.
     */
    @Override
    public final String toString() {
        // don't call complex default formatting for a simple toString

        if (this.value == null) {
            return this.name;
        }
        final int len = this.name.length() + 1 + this.value.length();
        final StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name).append("=").append(this.value);
        return buffer.toString();
    }

    @Override
    public final boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof NameValuePair) {
            final BasicNameValuePair that = (BasicNameValuePair) object;
            return this.name.equals(that.name)
                    && (this.value == null ? that.value == null : this.value.equals(that.value));
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int hash = 17;
        hash = hash * 37 + (this.name != null ? this.name.hashCode() : 0);
        hash = hash * 37 + (this.value != null ? this.value.hashCode() : 0);
        return hash;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

/*
 * The version and then the content are stored as two length-prefixed strings using ConfigItem's
 * helpers, so the order of the calls in read and write defines the file layout. getDefault hands
 * out one shared instance whose fields are both null.
 */
package com.meituan.android.privacy.interfaces.config;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

/** How a config file is read: its version and its content; the default has neither. */
public class ConfigSpec implements ConfigSerializable {
    private static final ConfigSpec DEFAULT = new ConfigSpec();
    public String version;
    public String content;

    public static ConfigSpec getDefault() {
        return DEFAULT;
    }

    public void read(DataInput in, ByteBuffer buffer) throws IOException {
        // read must follow write's order, version first and then content, or the two values swap.
        this.version = ConfigItem.readString(in);
        this.content = ConfigItem.readString(in);
    }

    @Override
    public void write(DataOutput out, ByteBuffer buffer) throws IOException {
        ConfigItem.writeString(out, version);
        ConfigItem.writeString(out, content);
    }
}

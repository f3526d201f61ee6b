package com.meituan.android.privacy.interfaces.config;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

/** A config part that writes itself in the launch-config file's binary form. */
public interface ConfigSerializable {
    void write(DataOutput out, ByteBuffer buffer) throws IOException;
}

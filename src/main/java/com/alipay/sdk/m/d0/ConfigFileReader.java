package com.alipay.sdk.m.d0;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a config file into its settings: an absolute path as it is, another one under the app's
 * files folder. A file that is missing or can't be read gives null. (App code the shrinker put
 * under this package.)
 */
public final class ConfigFileReader {

    private ConfigFileReader() {
    }

    public static ConfigFileSettings read(Context context, String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), filePath);
        }
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            return null;
        }
        return new ConfigFileSettings(values);
    }
}

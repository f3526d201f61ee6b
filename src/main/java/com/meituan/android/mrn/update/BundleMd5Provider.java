package com.meituan.android.mrn.update;

import com.meituan.android.mrn.engine.BundleStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The md5 of a downloaded bundle's zip0 file ("<name>_<version>.zip0" in the download folder). */
public enum BundleMd5Provider {
    INSTANCE;

    /** Lower-case hex, or null when that bundle's zip0 was never downloaded. */
    public String getZip0Md5(String name, String version) throws IOException {
        File file = new File(BundleStorage.getInstance().getBundleDownloadDir(), name + "_" + version + ".zip0");
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}

package com.meituan.android.mrn.update;

import com.meituan.android.mrn.engine.BundleStorage;
import com.meituan.met.mercury.load.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** The md5 of a downloaded bundle's zip0 file ("<name>_<version>.zip0" in the download folder). */
public enum BundleMd5Provider {
    INSTANCE;

    /** Lower-case hex, or null when that bundle's zip0 was never downloaded. */
    public String getZip0Md5(String name, String version) throws IOException {
        File file = new File(BundleStorage.getInstance().getBundleDownloadDir(), name + "_" + version + ".zip0");
        if (!file.isFile()) {
            return null;
        }
        return FileUtils.computeMd5(new FileInputStream(file));
    }
}

package com.meituan.met.mercury.load.download;

import com.meituan.met.mercury.load.core.DDLoaderException;
import com.meituan.met.mercury.load.core.LoaderManager;
import com.meituan.met.mercury.load.utils.FileUtils;
import com.sankuai.android.share.monitor.ErrorChecker;
import com.sankuai.meituan.retrofit2.downloader.NetworkType;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The loader's own plain download of one file, used when the retrofit downloader is switched off. */
public final class Downloader {

    private Downloader() {
    }

    /**
     * Downloads url into file and returns its length. A Wi-Fi-only download off Wi-Fi, a failed
     * answer and a file whose md5 isn't the given one throw; the broken file is deleted.
     */
    public static long download(String business, String url, File file, String md5, boolean limitWifi) throws Exception {
        if (limitWifi && !ErrorChecker.isNetworkTypeOk(LoaderManager.getContext(), NetworkType.WIFI_ONLY)) {
            throw new IOException("network not wifi, business: " + business);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed, http code: " + code + ", url: " + url);
            }
            long total = FileUtils.writeStreamToFile(file, connection.getInputStream());
            if (!FileUtils.isFileMatchingMd5(file, md5)) {
                file.delete();
                throw new DDLoaderException((short) 4, "md5 not same!");
            }
            return total;
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Reads whole text from a file path, an asset or a raw resource. Each source goes through a
 * BufferedReader line by line, and a newline is appended after every line, so "a\r\nb" becomes
 * "a\nb\n". Asset and resource reads go through readAndClose, which closes the stream after
 * getString.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.content.res.Resources;

import com.sankuai.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextFileUtils {
    public static String getFileContent(String path) throws IOException {
        return getFileContent(new File(path));
    }

    /**
     * An IOException partway through is printed, and the text read so far is returned. Bytes are
     * decoded with the platform default charset.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader;
        try {
            inputStreamReader = new InputStreamReader(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            inputStreamReader = null;
        }
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuffer stringBuffer = new StringBuffer("");
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuffer.append(line);
                stringBuffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * Returns null when the asset cannot be opened or read.
     */
    public static String getStringFromAsset(Context context, String fileName) {
        try {
            return readAndClose(context.getAssets().open(fileName));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the asset variant, a failure to open the resource is thrown to the caller.
     */
    public static String getStringFromResource(Resources resources, int i) {
        return readAndClose(resources.openRawResource(i));
    }

    private static String readAndClose(InputStream inputStream) {
        try {
            return getString(inputStream);
        } finally {
            // Runs even if getString throws, so the opened stream is closed either way.
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * An open or read failure is thrown as IOException. The finally block closes the reader and
     * both streams beneath it.
     */
    public static String getFileContent(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        FileInputStream fileInputStream = new FileInputStream(file);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    sb.append(line);
                    sb.append("\n");
                } else {
                    break;
                }
            }
        } finally {
            bufferedReader.close();
            inputStreamReader.close();
            fileInputStream.close();
        }
        return sb.toString();
    }
}

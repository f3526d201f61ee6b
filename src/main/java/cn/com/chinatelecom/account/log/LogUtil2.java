/*
 * Gathers logging helpers, a SHA-256 hex helper, an OpenGL error check and the HTTP POST used by
 * LogStore.encodeLogs. The Log.println helpers write under tags prefixed with "unknown:", and the
 * format helpers build their text with String.format and a null locale. httpPost stands apart from
 * the other members: it opens a connection, writes an optional UTF-8 body, and returns the
 * response text only for status 200.
 */
package cn.com.chinatelecom.account.log;

import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.metrics.traffic.hurl.ConnectionWrapper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class LogUtil2 {


    public static final int LEVEL_NONE = 0;


    /**
     * 错误日志
     *
     * @param tag 标签
     * @param msg 错误日志
     * @param t   异常
     */
    public static void logErrorThrowable(String tag, String msg, Throwable t) {
        // The same Log.ERROR value is passed to both the check call and the write call.
        com.alipay.sdk.m.b.b_2 logger = com.alipay.sdk.m.b.b_2.f;
        if (logger.o(Log.ERROR)) {
            logger.v(Log.ERROR, tag, msg, t);
        }
    }



    /**
     * 检测是否支持sha256加密
     *
     * @return 是否支持
     */
    public static boolean supportsSha256() {
        // HASH_ALGORITHMS lists "SHA-256" first, so the loop returns true on its first pass as
        // long as the array keeps that element.
        for (String hashAlgorithm : HASH_ALGORITHMS) {
            if (hashAlgorithm.equals("SHA-256")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read by supportsSha256, which looks only for the "SHA-256" entry.
     */
    public static final String[] HASH_ALGORITHMS = new String[] {
            "SHA-256",
            "SHA-384",
            "SHA-512"
    };

    /**
     * 生成sha256 hex值
     *
     * @param input 输入内容
     * @return sha256 hex值
     */
    public static String sha256Hex(String input) {
        // TextUtils.isEmpty treats null as empty, so a null input also returns an empty string
        // without hashing.
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty("SHA-256") || !supportsSha256()) {
            // 输入为空或无法生成相关算法，返回空串文本
            return "";
        }
        byte[] bytes;
        byte[] data;
        try {
            // Every Java platform must support UTF-8, so the catch branch is not expected to run.
            bytes = input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 转化为字节数据失败，返回空字节数据
            bytes = new byte[0];
        }
        if (bytes == null || TextUtils.isEmpty("SHA-256")) {
            // 字节数据为空或无法生成相关算法，返回空字节数据
            data = new byte[0];
        } else if (!supportsSha256()) {
            data = new byte[0];
        } else {
            try {
                // A SHA-256 digest is 32 bytes; if the algorithm cannot be found, an empty array
                // is passed to bytesToHex instead.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(bytes);
                // 生成sha256字节数据
                data = messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                // 无此加密算法，返回空字节数据
                data = new byte[0];
            }
        }
        return androidx.core.math.CommonUtils.bytesToHex(data);
    }




    /**
     * 警告级异常日志
     *
     * @param tag 标签
     * @param msg 日志内容
     * @param t   异常
     */
    public static void logWarnThrowable(String tag, String msg, Throwable t) {
        com.alipay.sdk.m.b.b_2 logger = com.alipay.sdk.m.b.b_2.f;
        if (logger.o(Log.WARN)) {
            logger.v(Log.WARN, tag, msg, t);
        }
    }



    /**
     * 检查 OpenGL 错误，有错误时输出日志
     *
     * @param glOperation 日志前缀
     */
    public static  void checkGlError(String glOperation) {
        // glGetError returns 0 when no error flag is set and clears one flag per call, so this
        // reports at most one pending error. It needs a current GL context on the calling thread.
        int error = GLES20.glGetError();
        if (error != 0) {
            // The code is appended right after glOperation with no separator; for example, "draw"
            // and error 5 give "drawcheckError: 5".
            DebugLogger2.logError("ElsaLog_", "a", glOperation + "checkError: " + error);
        }
    }



    /**
     * 信息级异常日志
     *
     * @param linkName 标签
     * @param tr       异常对象
     */
    public static void logInfoThrowable(String linkName, Throwable tr) {
        com.alipay.sdk.m.b.b_2 logger = com.alipay.sdk.m.b.b_2.f;
        if (logger.o(Log.INFO)) {
            // The message text is fixed; only the tag and the throwable vary.
            logger.v(Log.INFO, linkName, "Unhandled SoftException", tr);
        }
    }




    /**
     * 错误日志
     *
     * @param tag 标签
     * @param msg 错误日志
     */
    public static void logError(String tag, String msg) {
        Log.println(Log.ERROR, "unknown:" + tag, msg);
    }


    /**
     * 错误日志
     *
     * @param tag      标签
     * @param strRes   错误日志模板
     * @param formatId 错误日志占位符替换内容
     */
    public static void logErrorFormat(String tag, String strRes, Object... formatId) {
        // A null locale means no localization is applied. Too few arguments for the template throw
        // MissingFormatArgumentException, which is not caught here.
        String message = String.format(null, strRes, formatId);
        Log.println(Log.ERROR, "unknown:" + tag, message);
    }

    /**
     * 警告日志
     *
     * @param tag 标签
     * @param msg 日志内容
     */
    public static void logWarn(String tag, String msg) {
        Log.println(Log.WARN, "unknown:" + tag, msg);
    }


    /**
     * 警告日志
     *
     * @param strRes   日志模板
     * @param formatId 日志占位符
     */
    public static void logWarnFormat(String strRes, Object... formatId) {
        String message = String.format(null, strRes, formatId);
        // The tag is fixed, so callers cannot choose it.
        Log.println(Log.WARN, "unknown:HeadlessJsTaskSupportModule", message);
    }

    /**
     * 日志
     *
     * @param formatArgs 日志占位符
     */
    public static void logUnsupportedProperty(Object... formatArgs) {
        String infoFormat = "%s doesn't support property '%s'";
        // The format needs two arguments: fewer throw MissingFormatArgumentException, and extra
        // ones are ignored.
        String message = String.format(null, infoFormat, formatArgs);
        Log.println(Log.WARN, "unknown:ReactNative", message);
    }

    /**
     * 以 POST 方式发送请求，返回 200 时的响应内容，否则返回空串
     *
     * @param path 请求地址
     * @param body 请求体
     * @return 响应内容
     */
    public static String httpPost(String path, String body) {
        StringBuilder stringBuilder;
        String result = "";
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        HttpURLConnection connection = null;
        try {
            // The opened connection goes through ConnectionWrapper.wrap, and its return value is
            // cast to HttpURLConnection for the settings below.
            connection = (HttpURLConnection) ConnectionWrapper.wrap(new URL(path).openConnection());
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Connect and read each time out after 5000 ms. A timeout lands in the catch, and the
            // method returns an empty string.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            connection.addRequestProperty("Accept-Charset", "UTF-8");
            // With an empty or null body nothing is written, and connect() sends the request
            // instead.
            if (!TextUtils.isEmpty(body)) {
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
                // path is reused to hold the body; the URL has already been opened, so this does
                // not change the target.
                path = body;
                try {
                    out.write(path.getBytes("UTF-8"));
                    out.flush();
                } finally {
                    out.close();
                }
            } else {
                connection.connect();
            }
            // Any status other than 200 returns an empty string, the same as a failure.
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
                stringBuilder = new StringBuilder();
                // No charset is given, so the reader uses the platform default, which is UTF-8 on
                // Android.
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    path = bufferedReader.readLine();
                    body = path;
                    if (path == null) {
                        break;
                    }
                    // Every line, the last one included, is followed by "\n", so a non-empty
                    // result ends with a newline.
                    stringBuilder.append(body).append("\n");
                }
                // result is set only after the whole body is read, so an exception partway through
                // leaves it empty.
                result = stringBuilder.toString();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Disconnect runs even when the request failed, after the streams are closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * 日志
     */
    public static void logNoFragmentManager() {
        Log.println(Log.WARN, "unknown:DialogModule", "onHostResume called but no FragmentManager found");
    }
}

/*
 * Supplies the map-corner logo bitmaps by integer type. It prefers an image downloaded earlier,
 * then falls back to a bundled drawable, and keeps results in bitmapCache when that map is set.
 * The constructor starts downloads for a fixed set of types. downloadLogo builds the configured
 * URL with "@3" appended and skips it if MapPreferences already holds that URL under
 * getLogoTypeName. Otherwise it queues the request on the shared Channel. On HTTP 200,
 * LogoResponse posts a LogoResponseTask to the main thread; the task writes the bytes to the file
 * that loadLogo reads and then saves the URL. Composite types 7, 11, 13 and 14 are drawn by
 * placing two single logos side by side.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import dianping.com.nvlinker.AppContextProvider;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.retail.v.android.R;
import com.sankuai.meituan.mapfoundation.starship.StarShipCarrier;
import com.sankuai.meituan.mapfoundation.starship.Channel;
import com.sankuai.meituan.mapfoundation.starship.interceptor.CatReportInterceptor;
import com.sankuai.meituan.mapfoundation.starship.interceptor.TimingInterceptor;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.preference.MapPreferences;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.mt.common.MapLogoResources;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class LogoImageProvider {

    /** The file names of the downloadable logos, as loadLogo reads them. */
    public static final String[] LOGO_IMAGE_NAMES = new String[19];

    static {
        // Indexed by logo type. Slots 0, 4, 6, 7, 10, 11, 13 and 14 stay null, so LogoResponseTask
        // writes nothing for those types, which include all four composite types.
        LOGO_IMAGE_NAMES[1] = "map_logo/mt_light";
        LOGO_IMAGE_NAMES[2] = "map_logo/mt_dark";
        LOGO_IMAGE_NAMES[3] = "map_logo/here_light";
        LOGO_IMAGE_NAMES[5] = "map_logo/mapbox_light";
        LOGO_IMAGE_NAMES[8] = "map_logo/mt_light_small";
        LOGO_IMAGE_NAMES[9] = "map_logo/mapbox_light_small";
        LOGO_IMAGE_NAMES[12] = "map_logo/here_light_small";
        LOGO_IMAGE_NAMES[15] = "map_logo/satellite_light";
        LOGO_IMAGE_NAMES[16] = "map_logo/satellite_light_small";
        LOGO_IMAGE_NAMES[17] = "map_logo/mapbox_dark";
        LOGO_IMAGE_NAMES[18] = "map_logo/mapbox_dark_small";
    }


    // 监控拦截器
    @SuppressLint("StaticFieldLeak")
    public static CatReportInterceptor starShipConfig;

    /**
     * The application context is derived from the constructor argument; it is used only to read
     * bundled drawables in loadLogo.
     */
    public final Context context;
    /**
     * Gap in pixels between the two halves of a small composite logo; the large composite uses a
     * fixed 20 px instead.
     */
    public static final int logoSpacing = CustomerServiceUtils.dpToPx(2f);
    public final Channel carrier;

    /**
     * Maps Integer logo types, boxed on put and get, to Bitmaps. Every read and write first checks
     * this field for null, so while it is unset each call decodes again.
     */
    public HashMap bitmapCache;

    public LogoImageProvider(Context context) {
        this.context = context.getApplicationContext();
        // The interceptor is static and created by the first provider only; later instances reuse
        // it when building their Channel.
        if (starShipConfig == null) {
            starShipConfig = new CatReportInterceptor(this.context, MapsInitializer.getCatAppId(), AppContextProvider.getUnionId());
        }
        this.carrier = StarShipCarrier.getOrCreateDefaultTimeout(true, starShipConfig, TimingInterceptor.getInstance());

        // 初始化时开始下载Logo图片
        downloadLogo(1);
        if (!TextUtils.isEmpty("mtLite")) {
            downloadLogo(5);
        }
        // Type 2 is not requested here, although downloadLogo maps a URL for it.
        downloadLogo(3);
        downloadLogo(8);
        downloadLogo(9);
        downloadLogo(12);
        downloadLogo(15);
        downloadLogo(16);
        downloadLogo(17);
        downloadLogo(18);

    }

    /**
     * Draws bitmap1 on the left and bitmap2 on the right, each centred vertically. Example with
     * 100x40 and 60x30 and small=false: the result is 180x40, bitmap1 sits at y=0, and bitmap2
     * sits at x=120, y=5.
     */
    public final Bitmap combineBitmaps(Bitmap bitmap1, Bitmap bitmap2, boolean small) {
        int width1 = bitmap1.getWidth();
        int height1 = bitmap1.getHeight();
        int width2 = bitmap2.getWidth();
        int height2 = bitmap2.getHeight();

        int combinedWidth = small ? width1 + width2 + logoSpacing : width1 + width2 + 20;
        int combinedHeight = Math.max(height1, height2);

        // A new ARGB_8888 bitmap starts fully transparent, so the gap and any area above or below
        // the shorter logo stay transparent.
        Bitmap combinedBitmap = Bitmap.createBitmap(combinedWidth, combinedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);

        // Draw bitmap1 on the left
        canvas.drawBitmap(bitmap1, 0, (combinedHeight - height1) / 2f, null);
        // Draw bitmap2 on the right
        canvas.drawBitmap(bitmap2, width1 + (small ? logoSpacing : 20), (combinedHeight - height2) / 2f, null);

        return combinedBitmap;
    }

    /**
     * A type with no URL mapping, or whose config returns an empty URL, returns at once without
     * any request.
     */
    public final void downloadLogo(int logoType) {
        String url = null;
        if (logoType == 1) {
            url = MapConfig.getMtLightLogoUrl();
        } else if (logoType == 2) {
            url = MapConfig.getMtDarkLogoUrl();
        } else if (logoType == 5) {
            url = MapConfig.getMapboxLightLogoUrl();
        } else if (logoType == 3) {
            url = MapConfig.getHereLightLogoUrl();
        } else if (logoType == 8) {
            url = MapConfig.getMtLightSmallLogoUrl();
        } else if (logoType == 9) {
            url = MapConfig.getMapboxLightSmallLogoUrl();
        } else if (logoType == 12) {
            url = MapConfig.getHereLightSmallLogoUrl();
        } else if (logoType == 15) {
            url = MapConfig.getSatelliteLightLogoUrl();
        } else if (logoType == 16) {
            url = MapConfig.getSatelliteLightSmallLogoUrl();
        } else if (logoType == 17) {
            url = MapConfig.getMapboxDarkLogoUrl();
        } else if (logoType == 18) {
            url = MapConfig.getMapboxDarkSmallLogoUrl();
        }

        if (TextUtils.isEmpty(url)) return;

        // The "@3" suffix becomes part of the URL that is compared below and later saved by
        // LogoResponseTask.
        url = url + "@3";

        // 读取已缓存的 Logo 信息
        String logoUrl = MapPreferences.getInstance().getMapLogoUrl(getLogoTypeName(logoType));
        // 检查 Logo 配置是否有变更
        if (TextUtils.isEmpty(url) || url.equals(logoUrl)) {
            return;
        }

        // 执行 Logo 下载
        try {
            Uri uri = Uri.parse(url);
            // Query parameters are moved into a separate map and the fragment is dropped. For a
            // repeated key only the first value survives, because getQueryParameter returns the
            // first one.
            String baseUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
            HashMap<String, Object> map = new HashMap<>();
            for (String key : uri.getQueryParameterNames()) {
                map.put(key, uri.getQueryParameter(key));
            }
            // The request is asynchronous. The result arrives in LogoResponse, which carries the
            // type and the full URL.
            this.carrier.enqueue(baseUrl, map, null, new LogoResponse(logoType, url));
        } catch (Exception e) {
            // Exceptions caught here come from parsing or enqueuing; network failures arrive later
            // in LogoResponse.onFailure.
            LogUtil.logError("[LogoImageProvider] Failed to download logo image, url=" + url + ", logoType=" + logoType + "\n errorMsg=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Joins the large parts (types 1 and 5) under cache key 7, or the small parts (types 8 and 9)
     * under key 11.
     */
    public final Bitmap getMtMapboxLogo(boolean small) {
        int logoType = small ? 11 : 7;

        // 检查缓存中是否已有图片
        if (bitmapCache != null) {
            Bitmap cachedBitmap = (Bitmap) bitmapCache.get(logoType);
            if (cachedBitmap != null) {
                return cachedBitmap;
            }
        }

        int type1 = small ? 8 : 1;
        int type2 = small ? 9 : 5;

        Bitmap bitmap1 = loadLogo(type1);
        Bitmap bitmap2 = loadLogo(type2);

        // If either half is missing, nothing is cached, so the next call loads both halves again.
        if (bitmap1 == null || bitmap2 == null) {
            return null;
        }

        Bitmap combinedBitmap = combineBitmaps(bitmap1, bitmap2, small);

        // 将合成后的图片添加到缓存
        if (bitmapCache != null) {
            bitmapCache.put(logoType, combinedBitmap);
        }

        return combinedBitmap;
    }

    /**
     * Joins types 15 and 17 under cache key 13, or the small types 16 and 18 under key 14.
     */
    public final Bitmap getSatelliteMixLogo(boolean small) {
        int logoType = small ? 14 : 13;

        // 检查缓存中是否已有图片
        if (bitmapCache != null) {
            Bitmap cachedBitmap = (Bitmap) bitmapCache.get(logoType);
            if (cachedBitmap != null) {
                return cachedBitmap;
            }
        }

        int type1 = small ? 16 : 15;
        int type2 = small ? 18 : 17;

        Bitmap bitmap1 = loadLogo(type1);
        Bitmap bitmap2 = loadLogo(type2);

        if (bitmap1 == null || bitmap2 == null) {
            return null;
        }

        Bitmap combinedBitmap = combineBitmaps(bitmap1, bitmap2, small);

        // 将合成后的图片添加到缓存
        if (bitmapCache != null) {
            bitmapCache.put(logoType, combinedBitmap);
        }

        return combinedBitmap;
    }

    /**
     * Sends composite types to the combining methods and single types to loadLogo. For composites
     * the cache is checked here and again inside those methods.
     */
    public final Bitmap getLogo(int logoType) {
        // 检查缓存中是否已有图片
        if (bitmapCache != null) {
            Bitmap cachedBitmap = (Bitmap) bitmapCache.get(logoType);
            if (cachedBitmap != null) {
                return cachedBitmap;
            }
        }

        // Accepts the eleven single types plus the four composites; any other value, such as 4 or
        // 6, returns null.
        if (logoType != 1
                && logoType != 2
                && logoType != 5
                && logoType != 3
                && logoType != 7
                && logoType != 8
                && logoType != 9
                && logoType != 12
                && logoType != 11
                && logoType != 13
                && logoType != 14
                && logoType != 15
                && logoType != 16
                && logoType != 17
                && logoType != 18) {
            return null;
        }

        if (logoType == 7) {
            return getMtMapboxLogo(false);
        } else if (logoType == 11) {
            return getMtMapboxLogo(true);
        } else if (logoType == 13) {
            return getSatelliteMixLogo(false);
        } else if (logoType == 14) {
            return getSatelliteMixLogo(true);
        }
        return loadLogo(logoType);
    }

    /**
     * Looks in the memory cache first, then in the file c_2.t0 returns for the image name, then in
     * a bundled drawable. A result from either source is cached when bitmapCache is set.
     */
    public final Bitmap loadLogo(int logoType) {
        Bitmap bitmap = null;

        // 从内存缓存中获取
        if (bitmapCache != null) {
            bitmap = (Bitmap) bitmapCache.get(logoType);
            if (bitmap != null) {
                return bitmap;
            }
        }

        // These names match LOGO_IMAGE_NAMES, so a downloaded file is written to the same place
        // this method reads from.
        String imageName = null;
        if (logoType == 1) {
            imageName = "map_logo/mt_light";
        } else if (logoType == 2) {
            imageName = "map_logo/mt_dark";
        } else if (logoType == 5) {
            imageName = "map_logo/mapbox_light";
        } else if (logoType == 3) {
            imageName = "map_logo/here_light";
        } else if (logoType == 8) {
            imageName = "map_logo/mt_light_small";
        } else if (logoType == 9) {
            imageName = "map_logo/mapbox_light_small";
        } else if (logoType == 12) {
            imageName = "map_logo/here_light_small";
        } else if (logoType == 15) {
            imageName = "map_logo/satellite_light";
        } else if (logoType == 16) {
            imageName = "map_logo/satellite_light_small";
        } else if (logoType == 17) {
            imageName = "map_logo/mapbox_dark";
        } else if (logoType == 18) {
            imageName = "map_logo/mapbox_dark_small";
        }

        if (imageName == null) {
            return null;
        }

        // 从本地缓存文件中获取
        File file = com.alipay.sdk.m.c.c_2.t0(imageName);
        // Missing or empty files are skipped. A file that exists but fails to decode falls through
        // to the bundled drawable.
        if (file != null && file.exists() && file.length() > 0) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                LogUtil.logInfo("[LogoImageProvider] Read cache logo resource, type=" + getLogoTypeName(logoType));
            } else {
                LogUtil.logError("[LogoImageProvider] Read cache logo resource failed, type=" + getLogoTypeName(logoType));
            }
        }

        if (bitmap == null) {
            Resources resources = this.context.getResources();
            Integer resourceId = null;

            if (logoType == 5) {
                resourceId = R.drawable.mtmapsdk_mapbox_logo;
            } else if (logoType == 3) {
                resourceId = R.drawable.here_map_logo;
            } else if (logoType == 9) {
                resourceId = R.drawable.mtmapsdk_mapbox_logo_small;
            } else if (logoType == 12) {
                resourceId = R.drawable.here_map_logo_small;
            } else if (logoType == 1) {
                resourceId = MapLogoResources.mapLogoRes;
            } else if (logoType == 2) {
                // Type 2 has no bundled drawable, so without a downloaded file it yields null and
                // a warning.
                resourceId = null;
            } else if (logoType == 8) {
                resourceId = MapLogoResources.mapLogoSmallRes;
            } else if (logoType == 15) {
                resourceId = R.drawable.mtmapsdk_satellite_logo;
            } else if (logoType == 16) {
                resourceId = R.drawable.mtmapsdk_satellite_logo_small;
            } else if (logoType == 17) {
                resourceId = R.drawable.mtmapsdk_mapbox_dark_logo;
            } else if (logoType == 18) {
                resourceId = R.drawable.mtmapsdk_mapbox_dark_logo_small;
            }

            if (resourceId != null) {
                bitmap = BitmapFactory.decodeResource(resources, resourceId);
                LogUtil.logInfo("[LogoImageProvider] Read default logo resource, type=" + getLogoTypeName(logoType));
            } else {
                LogUtil.logWarn("[LogoImageProvider] No relative resource, type=" + getLogoTypeName(logoType));
            }
        }

        // 将 Bitmap 添加到内存缓存
        if (bitmapCache != null && bitmap != null) {
            bitmapCache.put(logoType, bitmap);
        }

        return bitmap;
    }

    /**
     * Gives the MapPreferences key for a saved URL and the text used in log lines. For types 15 to
     * 18 the key differs from the file name; for example, 15 is satellite_geovis while its file is
     * map_logo/satellite_light.
     */
    public static String getLogoTypeName(int logoType) {
        if (logoType == 1) {
            return "mt_light";
        } else if (logoType == 2) {
            return "mt_dark";
        } else if (logoType == 5) {
            return "mapbox_light";
        } else if (logoType == 3) {
            return "here_light";
        } else if (logoType == 7) {
            return "mt_mapbox_light";
        } else if (logoType == 8) {
            return "mt_light_small";
        } else if (logoType == 9) {
            return "mapbox_light_small";
        } else if (logoType == 12) {
            return "here_light_small";
        } else if (logoType == 11) {
            return "mt_mapbox_light_small";
        } else if (logoType == 13) {
            return "satellite_mix";
        } else if (logoType == 14) {
            return "satellite_mix_small";
        } else if (logoType == 15) {
            return "satellite_geovis";
        } else if (logoType == 16) {
            return "satellite_geovis_small";
        } else if (logoType == 17) {
            return "satellite_mapbox";
        } else if (logoType == 18) {
            return "satellite_mapbox_small";
        }
        return "";
    }

    public static final class LogoResponse implements Channel.Callback<byte[]> {
        public final int logoType;
        public final String url;

        public LogoResponse(int logoType, String url) {
            this.logoType = logoType;
            this.url = url;
        }

        @Override
        public final void onResponse(int statusCode, Map map, byte[] resp) {
            // Any other status is dropped: no file is written and no URL is saved, so the next
            // downloadLogo call for that type requests it again.
            if (statusCode == 200) {
                androidx.core.math.CommonUtils.postOnMainThread(new LogoResponseTask(this, resp));
            }
        }

        /**
         * A failure is reported with the URL and exception text. Nothing is saved, so a later
         * downloadLogo call retries.
         */
        @Override
        public final void onFailure(Exception ex) {
            // 当下载失败上报监控告警
            ReportManager.report(
                    6,
                    null,
                    3,
                    "no_key",
                    "LogoImageProvider$LogoResponse#onFailure",
                    1100,
                    "[LogoImageProvider] Download failed, url=" + this.url + ", errorMsg=" + ex);
        }
    }

    /**
     * Stores a downloaded logo in the file loadLogo reads, then records its URL so that the same
     * URL is not fetched again. The memory cache keeps the old bitmap until the next start.
     */
    public static final class LogoResponseTask implements Runnable {
        public final LogoResponse response;
        public final byte[] body;

        public LogoResponseTask(LogoResponse response, byte[] body) {
            this.response = response;
            this.body = body;
        }

        @Override
        public void run() {
            int type = response.logoType;
            // The bounds check rejects types below 1 or above 18. A null slot or an empty body
            // also leaves the file null, so the method returns without writing.
            String imageName = type > 0 && type < LOGO_IMAGE_NAMES.length ? LOGO_IMAGE_NAMES[type] : null;
            File file = imageName == null || body == null || body.length == 0 ? null : com.alipay.sdk.m.c.c_2.t0(imageName);
            if (file == null) {
                return;
            }
            // try-with-resources closes the stream even when write throws; the file is truncated
            // and rewritten from the start.
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                out.write(body);
            } catch (java.io.IOException e) {
                LogUtil.logError("[LogoImageProvider] Failed to save logo, type=" + getLogoTypeName(type) + ", " + e);
                // Returning before the preference save leaves the old URL in place, so the next
                // downloadLogo call retries.
                return;
            }
            // The URL is saved only after the write succeeded, so a stored URL means its file was
            // fully written.
            MapPreferences.getInstance().setMapLogoUrl(getLogoTypeName(type), response.url);
        }
    }
}

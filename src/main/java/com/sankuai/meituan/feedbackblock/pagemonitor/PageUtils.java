/*
 * Derives a page type code and a page id for an activity or other page object from its TagProvider
 * tag and, for some types, from its ExtraInfoProvider metrics map. parsePageType maps tag strings
 * to small integers, and findPageInfo builds the id for each type, falling back to the class name.
 * The getters add a final fallback of type 1 with the class name for objects that are not tag
 * providers.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.ExtraInfoProvider;
import com.meituan.metrics.TagProvider;

import java.util.Map;

/** Page utils. */
public final class PageUtils {

  private static final String TAG = "PageMonitor";

  /** Parse page type. */
  public static int parsePageType(String pageTag) {
    // TextUtils.isEmpty also covers null, which the string switch below would reject. An empty or
    // missing tag gets the same code as "native", and any unlisted tag gets 6.
    if (TextUtils.isEmpty(pageTag)) {
      return 1;
    }

    switch (pageTag) {
      case "msc":
        return 2;
      case "native":
        return 1;
      case "mrn":
        return 3;
      case "knb":
        return 4;
      case "mach":
        return 5;

      default:
        return 6;
    }
  }

  /** Get activity PageInfo. */
  @MainThread
  @NonNull
  public static Pair<Integer, String> getActivityPageInfo(@NonNull Activity activity) {
    Pair<Integer, String> pageInfo = findPageInfo(activity);
    if (pageInfo == null) {
      pageInfo =
          Pair.create(
              1, activity.getClass().getName());
    }
    return pageInfo;
  }

  /** Get activity PageType. */
  @MainThread
  public static int getActivityPageType(@NonNull Activity activity) {
    // Objects that are not tag providers get type 1, matching the fallback in getActivityPageInfo.
    return activity instanceof TagProvider ?
        parsePageType(((TagProvider) activity).getTag()) :
        1;
  }

  /** Get PageInfo, if it is not found use className. */
  @MainThread
  @NonNull
  public static Pair<Integer, String> getPageInfo(@NonNull Object object) {
    Pair<Integer, String> pageInfo = findPageInfo(object);
    if (pageInfo == null) {
      pageInfo = Pair.create(1, object.getClass().getName());
    }
    return pageInfo;
  }

  /** Find PageInfo. */
  @MainThread
  @Nullable
  public static Pair<Integer, String> findPageInfo(@NonNull Object object) {
    if (object instanceof TagProvider) {
      int pageType = parsePageType(((TagProvider) object).getTag());
      String pageId;
      switch (pageType) {
        // Types 1 and 4 always use the class name without reading the metrics map.
        case 1:
        case 4:
          pageId = object.getClass().getName();
          break;
        default:
          pageId = null;
          if (object instanceof ExtraInfoProvider) {
            try {
              Map<String, Object> metricsMap =
                  ((ExtraInfoProvider) object).getExtraInfo("mobile.fps.scroll.avg.v2.n");
              // An empty or missing map sets an empty-string id, and this break leaves the outer
              // switch, so the class-name fallback below is skipped.
              if (metricsMap == null || metricsMap.isEmpty()) {
                pageId = "";
                break;
              }

              switch (pageType) {
                // E.g. mscAppId "app" and pagePath "pages/home" give "app/pages/home"; a missing
                // or non-string field leaves the id null.
                case 2:
                  {
                    Object appId = metricsMap.get("mscAppId");
                    Object path = metricsMap.get("pagePath");
                    if (path instanceof String && appId instanceof String) {
                      pageId = appId + "/" + path;
                    }
                    break;
                  }
                // E.g. biz "b", entry_name "e" and component_name "c" give "rn|b|e|c".
                case 3:
                  {
                    Object biz = metricsMap.get("biz");
                    Object jsBundle = metricsMap.get("entry_name");
                    Object path = metricsMap.get("component_name");
                    if (path instanceof String && biz instanceof String && jsBundle instanceof String) {
                      pageId = "rn|" + biz + '|' + jsBundle + '|' + path;
                    }
                    break;
                  }
                case 5:
                  {
                    Object nickname = metricsMap.get("pageNickname");
                    if (nickname instanceof String) {
                      pageId = (String) nickname;
                    }
                    break;
                  }
                default:
                  pageId = object.getClass().getName();
              }
            } catch (Throwable t) {
              // A failure while reading the map leaves pageId null, so the class name is used.
              Logger2.infoFormatted(TAG,
                  "PageUtils getMetricsPageId fail, page=%s, error=%s",
                  object,
                  t);
            }
          }
          // fall back to the class name when no page id could be built
          if (pageId == null) {
            pageId = object.getClass().getName();
          }
      }

      return Pair.create(pageType, pageId);
    }
    return null;
  }

}

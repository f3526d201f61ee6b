/*
 * Converts a location SDK fix (MTLocation) into the MsiLocation model, and an MsiLocation into a
 * GetCacheLocationResponse. toMsiLocation is the entry point. It fills coordinates, basic fields
 * and the token, then the JSON extra info and, when the config asks for detail, indoor data, each
 * step writing into the same MsiLocation. The extra info string is parsed with Gson into floor,
 * adcode, address, POI, AOI, mall and open-city parts, each with its own catch, so a bad part only
 * logs and leaves earlier fields set. Missing JSON keys fall back to fixed defaults through
 * getStringValue and getLongValue.
 */
package com.meituan.msi.location;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.location.api.GetCacheLocationResponse;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.sankuai.meituan.location.api.MTLocation;

import java.util.ArrayList;

/**
 * MTLocation 统一类型转换工具
 * 将 com.sankuai.meituan.location.api.MTLocation 转换为 MsiLocation
 */
public final class LocationConverter {


    /**
     * Fills one new MsiLocation step by step. config may be null: then the source is treated as
     * location_api, no businessId or token is copied, and the indoor detail step is skipped.
     */
    public static MsiLocation toMsiLocation(MTLocation location, LocationLoaderConfig config, String coordType) {
        // A null fix still returns a non-null object, carrying businessId and token when a config
        // exists, so callers never get null from this method.
        if (location == null) {
            // Token 信息总是要添加进去
            MsiLocation emptyResult = new MsiLocation();
            if (config != null) {
                emptyResult.businessId = config.businessId;
                emptyResult.token = config.token;
            }
            return emptyResult;
        }

        MsiLocation msiLocation = new MsiLocation();
        try {

            // 坐标处理
            fillCoordinates(msiLocation, location, config, coordType);

            // 基础位置信息
            fillLocationFields(msiLocation, location);

            // token
            if (config != null) {
                msiLocation.businessId = config.businessId;
                msiLocation.token = config.token;
            }

            // 解析扩展信息
            parseExtraInfo(msiLocation, location, config);

            // 室内外信息
            if (config != null && config.isNeedDetail()) {
                fillIndoorInfo(msiLocation, location);
            }

            MsiLogger.d("MTLocation converted successfully");
        } catch (Exception e) {
            MsiLogger.d("MTLocation conversion error: " + e.getMessage());
            // parseExtraInfo and fillIndoorInfo catch their own exceptions, so this catch sees
            // failures from coordinate or basic-field filling. Fields set before the failure stay,
            // and the status set by fillLocationFields is replaced by 500.
            msiLocation.statusCode = 500;
        }
        return msiLocation;
    }

    /**
     * Expects an MsiLocation passed as Object; any other type fails the cast with
     * ClassCastException. Values are copied as already converted, so latitude and longitude keep
     * whatever coordinate system toMsiLocation produced.
     */
    public static GetCacheLocationResponse toCacheLocationResponse(Object result, String coordType) {
        MsiLocation msiLocation = (MsiLocation) result;
        GetCacheLocationResponse response = new GetCacheLocationResponse();
        response.speed = msiLocation.speed;
        response.accuracy = msiLocation.accuracy;
        response.altitude = msiLocation.altitude;
        response.verticalAccuracy = msiLocation.verticalAccuracy;
        // Horizontal accuracy is always reported as 0 here, whatever the source accuracy is.
        response.horizontalAccuracy = 0;
        response.provider = msiLocation.provider;
        response._mtGotTimestamp = msiLocation.mtGotTimestamp;
        response.mtTimestamp = msiLocation.mtTimestamp;
        response.latitude = msiLocation.latitude;
        response.longitude = msiLocation.longitude;
        response.type = msiLocation.type;
        GetCacheLocationResponse.LocationExtra extra = new GetCacheLocationResponse.LocationExtra();
        // Address, POI, AOI, mall and city data go into the nested _mt extra object rather than
        // the top level of the response.
        response._mt = extra;
        extra.adcode = msiLocation.adcode;
        extra.country = msiLocation.country;
        extra.city = msiLocation.city;
        extra.province = msiLocation.province;
        extra.district = msiLocation.district;
        extra.detail = msiLocation.detail;
        extra.towncode = msiLocation.townCode;
        // Both spellings carry the same town code, so readers of either key get the value.
        extra.townCode = extra.towncode;
        extra.township = msiLocation.township;
        extra.simpleDistrict = msiLocation.simpleDistrict;
        extra.formattedDetail = msiLocation.formattedDetail;
        extra.formattedDetailType = msiLocation.formattedDetailType;
        extra.formattedDetailId = msiLocation.formattedDetailId;
        extra.detailTypeName = msiLocation.detailTypeName;
        extra.floor = msiLocation.floor;
        extra.direction = msiLocation.direction;
        extra.aois = msiLocation.aois;
        extra.pois = msiLocation.pois;
        extra.indoors = msiLocation.indoors;
        extra.openCity = msiLocation.openCity;
        extra.mall = msiLocation.mall;
        return response;
    }

    /**
     * 填充坐标信息
     */
    public static void fillCoordinates(MsiLocation msiLocation, MTLocation location,
                                       LocationLoaderConfig config, String coordType) {

        // With no config the source counts as location_api, so conversion to the requested
        // coordType happens by default; other sources keep the SDK coordinates as they are.
        if ((config != null ? config.source : LocationLoaderConfig.Source.location_api) == LocationLoaderConfig.Source.location_api) {
            // location_api 才做坐标转换
            double[] convertedCoords = MsiLocationUtils.convertCoordinates(coordType, location);
            // The converted array holds longitude at index 0 and latitude at index 1. A NaN in
            // either branch becomes 0, so NaN never reaches these two fields.
            msiLocation.latitude = Double.isNaN(convertedCoords[1]) ? 0 : convertedCoords[1];
            msiLocation.longitude = Double.isNaN(convertedCoords[0]) ? 0 : convertedCoords[0];
        } else {
            msiLocation.latitude = Double.isNaN(location.getLatitude()) ? 0 : location.getLatitude();
            msiLocation.longitude = Double.isNaN(location.getLongitude()) ? 0 : location.getLongitude();
        }

        // The type label combines the requested coordType with the fix's own coordinate type value
        // through resolveCoordType.
        msiLocation.type = resolveCoordType(coordType, location.getCoordinateType().getValue());
    }

    /**
     * 输出定位的坐标系
     */
    public static String resolveCoordType(String coordType, int coordinateType) {
        // Only "auto" looks at the fix: coordinateType 1 gives "gcj02" and any other value
        // "wgs84". Any other request is echoed back unchanged, e.g. ("wgs84", 1) returns "wgs84",
        // and a null request returns null.
        return "auto".equals(coordType)
                ? (coordinateType == 1 ?
                "gcj02" :
                "wgs84")
                : coordType;
    }

    /**
     * 填充基础字段
     */
    public static void fillLocationFields(MsiLocation msiLocation, MTLocation location) {
        // Copied straight from the SDK with no NaN or range checks, unlike the coordinates.
        // Further down, a SUCCESS status becomes 200 and any other status keeps its numeric value.
        msiLocation.accuracy = location.getAccuracy();
        msiLocation.altitude = location.getAltitude();
        msiLocation.speed = location.getSpeed();
        msiLocation.direction = location.getBearing();
        // Vertical accuracy is not read from the fix; it is always 0 in this path.
        msiLocation.verticalAccuracy = 0;

        // 时间戳
        msiLocation.mtTimestamp = location.getTimestamp();
        // Both timestamps come from the same SDK timestamp, so they are always equal here.
        msiLocation.mtGotTimestamp = location.getTimestamp();

        // 状态码
        msiLocation.statusCode = location.getStatusCode() == MTLocation.LocationStatus.SUCCESS ? 200 : location.getStatusCode().getValue();

        // 定位来源
        final String provider = location.getProvider();
        // Provider names are compared case-insensitively: "mars" maps to "gps", "gears" to "wifi",
        // "network" and "fused" keep their names, and anything else, null included, becomes
        // "unknown".
        if ("mars".equalsIgnoreCase(provider)) {
            msiLocation.provider = "gps";
        } else if ("network".equalsIgnoreCase(provider)) {
            msiLocation.provider = "network";
        } else if ("gears".equalsIgnoreCase(provider)) {
            msiLocation.provider = "wifi";
        } else if ("fused".equalsIgnoreCase(provider)) {
            msiLocation.provider = "fused";
        } else {
            msiLocation.provider = "unknown";
        }
    }

    /**
     * 解析extraInfo JSON字符串
     */
    public static void parseExtraInfo(MsiLocation msiLocation, MTLocation location, LocationLoaderConfig config) {
        // The outer try covers JSON parsing: text that is not a JSON object throws in
        // getAsJsonObject, is logged, and leaves every extra field unset.
        try {
            String extraInfoJson = location.getExtraInfo();
            // Null or empty extra info ends parsing early without touching the location.
            if (extraInfoJson == null || extraInfoJson.isEmpty()) {
                MsiLogger.d("ExtraInfo is empty");
                return;
            }

            // Floor and adcode are read whatever the config says; only the address group further
            // down depends on isNeedAddress or isNeedGeoInfo.
            JsonObject extraInfo = new JsonParser().parse(extraInfoJson).getAsJsonObject();

            // 1. 解析楼层信息
            parseFloor(msiLocation, extraInfo);

            // 2. 获取adcode（来自address）
            try {
                // The adcode failure is caught on its own, so it cannot stop the address, POI and
                // AOI parsing that follows.
                if (extraInfo.has("address")) {
                    msiLocation.adcode = getAdcode(extraInfo.getAsJsonObject("address"));
                }
            } catch (Exception e) {
                MsiLogger.d("Failed to parse adcode info: " + e.getMessage());
            }

            // 3. 解析地址信息、poi、aoi、mall、city（需要config判断是否需要）
            if (config.isNeedAddress() || config.isNeedGeoInfo()) {
                if (extraInfo.has("address")) {
                    parseAddress(msiLocation, extraInfo.getAsJsonObject("address"));
                }
                // The first POI feeds both the floor (via parseFloor) and the mall; an empty array
                // leaves both untouched.
                if (extraInfo.has("pois")) {
                    JsonArray pois = extraInfo.getAsJsonArray("pois");
                    parsePoiInfo(msiLocation, pois);
                    // 4. 解析商场信息（来自第一个poi）
                    if (pois.size() > 0) {
                        parseMall(msiLocation, pois.get(0).getAsJsonObject());
                    }
                }
                if (extraInfo.has("aois")) {
                    parseAoiInfo(msiLocation, extraInfo.getAsJsonArray("aois"));
                }
                if (extraInfo.has("openCity")) {
                    parseOpenCity(msiLocation, extraInfo.getAsJsonObject("openCity"));
                }
            }
        } catch (Exception e) {
            MsiLogger.d(" Failed to parse extraInfo JSON: " + e.getMessage());
        }
    }

    /**
     * 解析地址信息
     */
    public static void parseAddress(MsiLocation msiLocation, JsonObject address) {
        // A key that is missing or JSON null becomes an empty string. The assignments run in
        // order, so an exception on one key, such as an object where a string is expected, keeps
        // the fields already set and skips the rest.
        try {
            msiLocation.country = getStringValue(address, "country", "");
            msiLocation.province = getStringValue(address, "province", "");
            msiLocation.city = getStringValue(address, "city", "");
            msiLocation.district = getStringValue(address, "district", "");
            msiLocation.township = getStringValue(address, "township", "");
            msiLocation.detailTypeName = getStringValue(address, "detail_type_name", "");
            msiLocation.detail = getStringValue(address, "detail", "");
            msiLocation.formattedDetail = getStringValue(address, "formattedDetail", "");
            msiLocation.formattedDetailType = getStringValue(address, "formattedDetailType", "");
            msiLocation.simpleDistrict = getStringValue(address, "simpleDistrict", "");
            msiLocation.formattedDetailId = getStringValue(address, "formattedDetailId", "");
            msiLocation.townCode = getStringValue(address, "towncode", "");
        } catch (Exception e) {
            MsiLogger.d("Failed to parse address info: " + e.getMessage());
        }
    }

    /**
     * 获取adcode
     */
    public static String getAdcode(JsonObject address) {
        // A missing or null adcode yields an empty string, never null.
        String value = getStringValue(address, "adcode", "");
        return value;
    }

    /**
     * 解析楼层信息
     * 从 pois[0].floor 中获取firstFloor
     */
    public static void parseFloor(MsiLocation msiLocation, JsonObject extraInfo) {
        // Only the first POI is read. A missing floor key defaults to "-1000", so floor becomes
        // -1000; a non-numeric value such as "B1" throws in parseInt, is logged, and leaves the
        // previous floor value.
        try {
            // 尝试从 pois[0].floor 获取
            if (extraInfo.has("pois")) {
                JsonArray pois = extraInfo.getAsJsonArray("pois");
                if (pois.size() > 0) {
                    String floorValue = getStringValue(pois.get(0).getAsJsonObject(), "floor", "-1000");
                    msiLocation.floor = Integer.parseInt(floorValue);
                }
            }
        } catch (Exception e) {
            MsiLogger.d(" Failed to parse floor info: " + e.getMessage());
        }
    }

    /**
     * 解析 POI 信息
     */
    public static void parsePoiInfo(MsiLocation msiLocation, JsonArray pois) {
        try {
            // An empty array leaves pois and indoors as they were, instead of setting an empty
            // list.
            if (pois.size() > 0) {
                ArrayList<MsiLocation.PoiInfo> poiList = new ArrayList<>();
                for (JsonElement poiElem : pois) {
                    JsonObject poi = poiElem.getAsJsonObject();
                    MsiLocation.PoiInfo poiInfo = new MsiLocation.PoiInfo();
                    // POI ids are read as long, so a numeric string parses but other text throws.
                    // The list is assigned only after the loop, so one bad element discards the
                    // whole POI list.
                    poiInfo.id = getLongValue(poi, "id");
                    poiInfo.name = getStringValue(poi, "name", "");
                    poiInfo.location = getStringValue(poi, "location", "");
                    // The POI category comes from the "pType" key, while AOIs below use "type".
                    poiInfo.type = getStringValue(poi, "pType", "");
                    JsonElement distEl = poi.get("distance");
                    // A missing or null distance is stored as 0.
                    poiInfo.distance = (distEl != null && !distEl.isJsonNull()) ? distEl.getAsDouble() : 0d;
                    poiInfo.pId = getStringValue(poi, "pId", "");
                    poiInfo.pName = getStringValue(poi, "pName", "");
                    poiInfo.pMtId = getStringValue(poi, "mtid", "");
                    poiInfo.pDpId = getStringValue(poi, "dpid", "");
                    poiInfo.pNewTypeName = getStringValue(poi, "p_new_type_name", "");
                    poiList.add(poiInfo);
                }
                msiLocation.pois = poiList;
                // indoors is built from the same list just stored in pois.
                msiLocation.indoors = MsiLocationUtils.joinPoiIds(poiList);
            }
        } catch (Exception e) {
            MsiLogger.d(" Failed to parse poi info: " + e.getMessage());
        }
    }

    /**
     * 解析 AOI 信息（区域信息）
     */
    public static void parseAoiInfo(MsiLocation msiLocation, JsonArray aois) {
        try {
            // aoi 区域信息
            if (aois.size() > 0) {
                ArrayList<MsiLocation.AoiInfo> aoiList = new ArrayList<>();
                for (JsonElement aoiElem : aois) {
                    JsonObject aoi = aoiElem.getAsJsonObject();
                    MsiLocation.AoiInfo aoiInfo = new MsiLocation.AoiInfo();
                    aoiInfo.id = getLongValue(aoi, "id");
                    aoiInfo.name = getStringValue(aoi, "name", "");
                    aoiInfo.location = getStringValue(aoi, "location", "");
                    aoiInfo.type = getStringValue(aoi, "type", "");
                    JsonElement distEl = aoi.get("distance");
                    aoiInfo.distance = (distEl != null && !distEl.isJsonNull()) ? distEl.getAsDouble() : 0d;
                    aoiList.add(aoiInfo);
                }
                // As with POIs, the AOI list is assigned only after every element has parsed.
                msiLocation.aois = aoiList;
            }
        } catch (Exception e) {
            MsiLogger.d("Failed to parse aoi info: " + e.getMessage());
        }
    }

    /**
     * 解析商场信息
     */
    public static void parseMall(MsiLocation msiLocation, JsonObject firstPoi) {
        try {
            MsiLocation.Mall mall = new MsiLocation.Mall();
            // The mall reuses the first POI's fields. Its id is read as a string here, while
            // parsePoiInfo reads the same key as a long.
            mall.id = getStringValue(firstPoi, "id", "");
            mall.name = getStringValue(firstPoi, "name", "");
            // idtype defaults to "main" and floor to the string "-1000", unlike the integer floor
            // on MsiLocation.
            mall.idtype = getStringValue(firstPoi, "idtype", "main");
            mall.weight = getStringValue(firstPoi, "weight", "");
            mall.type = getStringValue(firstPoi, "type", "");
            mall.floor = getStringValue(firstPoi, "floor", "-1000");
            msiLocation.mall = mall;
        } catch (Exception e) {
            MsiLogger.d("Failed to parse mall info: " + e.getMessage());
        }
    }

    /**
     * 解析city信息
     */
    public static void parseOpenCity(MsiLocation msiLocation, JsonObject city) {
        try {
            MsiLocation.OpenCity openCity = new MsiLocation.OpenCity();

            // Numeric ids default to 0 when missing; dpDistrictId and mtLevel are kept as strings.
            openCity.mtId = getLongValue(city, "mtId");
            openCity.dpId = getLongValue(city, "dpId");
            openCity.originCityId = getLongValue(city, "originCityId");
            openCity.name = getStringValue(city, "name", "");
            openCity.frontAreaId = getLongValue(city, "frontAreaId");
            openCity.frontAreaName = getStringValue(city, "frontAreaName", "");
            openCity.pinyin = getStringValue(city, "pinyin", "");
            openCity.districtId = getLongValue(city, "districtId");
            openCity.dpName = getStringValue(city, "dpName", "");
            openCity.dpPinyin = getStringValue(city, "dpPinyin", "");
            openCity.dpDistrictId = getStringValue(city, "dpDistrictId", "");
            openCity.mtLevel = getStringValue(city, "mtLevel", "");
            msiLocation.openCity = openCity;
        } catch (Exception e) {
            MsiLogger.d("Failed to parse openCity info: " + e.getMessage());
        }
    }

    /**
     * 添加室内外信息
     */
    public static void fillIndoorInfo(MsiLocation msiLocation, MTLocation location) {
        try {
            // The timestamp repeats the SDK timestamp, and fromWhere and from are always "unknown"
            // in this path.
            msiLocation.timestamp = location.getTimestamp();
            msiLocation.indoorScore = location.getIndoorScore();
            msiLocation.fromWhere = "unknown";
            msiLocation.from = "unknown";

            com.sankuai.meituan.location.api.MTLocation.IndoorType indoorType = location.getIndoorType();

            // INDOOR and OUTDOOR map to lower-case names and every other constant to "unknown". A
            // null type throws in the switch, is logged, and leaves indoorType unset, while
            // timestamp and score are already filled.
            switch (indoorType) {
                case INDOOR:
                    msiLocation.indoorType = "indoor";
                    break;
                case OUTDOOR:
                    msiLocation.indoorType = "outdoor";
                    break;
                default:
                    msiLocation.indoorType = "unknown";
                    break;
            }
        } catch (Exception e) {
            MsiLogger.d("Failed to add MTLocation detail: " + e.getMessage());
        }
    }

    /**
     * 获取字符串值
     */
    public static String getStringValue(JsonObject json, String key, String defaultValue) {
        // A non-null primitive comes back as text, so the number 12 yields "12". An object or
        // array value throws, and the caller's catch handles it.
        JsonElement element = json.get(key);
        return element != null && !element.isJsonNull() ? element.getAsString() : defaultValue;
    }

    /**
     * 获取长整型值
     */
    public static long getLongValue(JsonObject json, String key) {
        // A missing or null value gives 0. Gson parses numeric strings such as "42" to 42 and
        // throws on other text.
        JsonElement element = json.get(key);
        return element != null && !element.isJsonNull() ? element.getAsLong() : 0;
    }

}

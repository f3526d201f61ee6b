/*
 * Turns an MtLocation or MTLocation into the pieces of an MsiLocation: coordinates in the
 * requested system, address fields, POI, AOI, mall and open-city data, timestamps, floor and
 * source. Each builder reads one part of the source and returns a default or null when that part
 * is absent. For the coordinate shift between WGS-84 and GCJ-02, the two transform functions give
 * a raw offset for inputs centred on longitude 105 and latitude 35, and the two conversion
 * functions scale it to degrees and add or subtract it.
 */
package com.meituan.msi.location;

import android.os.BaseBundle;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.AOI;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.model.OpenCity;
import com.meituan.android.common.locate.model.POI;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.log.MsiLogger;
import com.sankuai.meituan.location.api.MTLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * locationloader 工具类
 */
public final class MsiLocationUtils {

    /**
     * Returns {longitude, latitude}. Converts only when the requested system differs from the
     * source's: here type 1 is treated as GCJ-02 and 0 as WGS-84. An empty coordType or any other
     * combination returns the raw values.
     */
    public static double[] convertCoordinates(String coordType, MtLocation loc) {

        // Exactly (0, 0) is returned as {0.0, 0.0}; without this check the conversion would move
        // it away from zero.
        if (loc.getLatitude() == 0.0 && loc.getLongitude() == 0.0) {
            return new double[2];
        }
        if (TextUtils.isEmpty(coordType)) {
            return new double[]{loc.getLongitude(), loc.getLatitude()};
        } else if (coordType.equals("wgs84") && loc.getCoordinateType() == 1) {
            return gcj02ToWgs84(loc.getLongitude(), loc.getLatitude());
        } else if (coordType.equals("gcj02") && loc.getCoordinateType() == 0) {
            return wgs84ToGcj02(loc.getLongitude(), loc.getLatitude());
        } else {
            return new double[]{loc.getLongitude(), loc.getLatitude()};
        }
    }

    /**
     * Returns null when the location has no AOI list and an empty list when that list is empty;
     * each AOI is copied field by field in source order.
     */
    public static List<MsiLocation.AoiInfo> getAoiInfoList(MtLocation location) {
        List<MsiLocation.AoiInfo> aoiList = null;
        ArrayList<AOI> mtAoiList = location.getAoiList();
        if (mtAoiList != null) {
            aoiList = new ArrayList<>();
            MsiLocation.AoiInfo aoiInfo;
            for (AOI aoi : mtAoiList) {
                aoiInfo = new MsiLocation.AoiInfo();
                aoiInfo.id = aoi.getId();
                aoiInfo.distance = aoi.getDistance();
                aoiInfo.name = aoi.getName();
                aoiInfo.location = aoi.getLocation();
                aoiInfo.type = aoi.getType();
                aoiList.add(aoiInfo);
            }
        } else {
            MsiLogger.d("aois info is null");
        }
        return aoiList;
    }

    /**
     * Both address getters return an empty string, not null, when the location carries no
     * MTAddress.
     */
    public static String getAdcode(MtLocation location) {
        MTAddress address = location.getMtAddress();
        if (address != null) {
            return address.getAdcode();
        }
        return "";
    }

    public static String getAddressDetailType(MtLocation location) {
        MTAddress address = location.getMtAddress();
        if (address != null) {
            return address.getDetailTypeName();
        }
        return "";
    }


    /**
     * Copies address fields into loc in place; with no MTAddress, loc is left untouched and only a
     * debug line is logged.
     */
    public static void fillAddress(MtLocation location, MsiLocation loc) {
        MTAddress ma = location.getMtAddress();
        if (ma == null) {
            MsiLogger.d("address info is null");
            return;
        }
        loc.country = ma.getCountry();
        loc.city = ma.getCity();
        loc.province = ma.getProvince();
        loc.district = ma.getDistrict();
        loc.detail = ma.getDetail();
        loc.townCode = ma.getTownCode();
        loc.township = ma.getTownShip();
        loc.formattedDetail = ma.getFormattedDetail();
        loc.formattedDetailType = ma.getFormattedDetailType();
        loc.simpleDistrict = ma.getSimpleDistrict();
        loc.formattedDetailId = ma.getFormattedDetailId();
    }

    public static Long getTime(MtLocation location) {
        return location.getTime();
    }

    /**
     * Reads time_got_location from the extras; missing extras give 0, and a missing key also gives
     * 0 through the default of BaseBundle.getLong.
     */
    public static Long getTimeGotLocation(MtLocation location) {
        BaseBundle bundle = location.getExtras();
        if (bundle != null) {
            return bundle.getLong("time_got_location");
        }
        return 0l;
    }

    /**
     * Floor of the first POI, or -1000 when there is no POI list, it is empty, or its first entry
     * is null.
     */
    public static int getFloor(MtLocation location) {
        ArrayList<POI> poiList = location.getPoiList();
        if (poiList != null && poiList.size() > 0) {
            POI poi = poiList.get(0);
            if (poi != null) {
                return poi.getFloor();
            }
        }
        return -1000;
    }

    /**
     * Joins ids with commas and no trailing separator, e.g. ids 11, 22, 33 give "11,22,33"; null
     * or empty input gives an empty string.
     */
    public static String joinPoiIds(List<MsiLocation.PoiInfo> poiInfos) {
        if (poiInfos == null || poiInfos.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < poiInfos.size(); i++) {
            sb.append(poiInfos.get(i).id);
            if (i != poiInfos.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static String getLocationSource(MtLocation location) {
        // A provider of "mars" short-circuits to gps before the extras are read.
        if (TextUtils.equals(location.getProvider(), "mars")) {
            return "gps";
        }
        // Without extras, reqType stays 0 and falls through to unknown; 1 and 3 both map to wifi,
        // and 2 maps to network.
        int reqType = 0;
        BaseBundle extras = location.getExtras();
        if (extras != null) {
            reqType = extras.getInt("reqtype");
        }
        switch (reqType) {
            case 1:
            case 3:
                return "wifi";
            case 2:
                return "network";
            default:
                return "unknown";
        }
    }

    /**
     * Always returns a Mall object. Only the first POI is copied because the loop breaks after one
     * pass, and with no POIs every field keeps its default.
     */
    public static MsiLocation.Mall buildMall(MtLocation location) {
        MsiLocation.Mall mall = new MsiLocation.Mall();
        ArrayList<POI> mtPOIList = location.getPoiList();
        if (mtPOIList != null) {
            for (POI mtPOI : mtPOIList) {
                mall.id = String.valueOf(mtPOI.getId());
                mall.idtype = mtPOI.getIdtype();
                mall.name = mtPOI.getName();
                mall.weight = String.valueOf(mtPOI.getWeight());
                mall.type = mtPOI.getTypeCode();
                mall.floor = String.valueOf(mtPOI.getFloor());
                break;
            }
        }

        return mall;
    }

    /**
     * Returns null when no OpenCity is present; dpDistrictId and mtLevel are turned into text
     * through String.valueOf.
     */
    public static MsiLocation.OpenCity buildOpenCity(MtLocation location) {
        MsiLocation.OpenCity openCity = null;
        OpenCity mtOpenCity = location.getOpenCity();
        if (mtOpenCity != null) {
            openCity = new MsiLocation.OpenCity();
            openCity.districtId = mtOpenCity.getDistrictId();
            openCity.mtId = mtOpenCity.getMtId();
            openCity.dpDistrictId = String.valueOf(mtOpenCity.getDpDistrictId());
            openCity.originCityId = mtOpenCity.getOriginCityId();
            openCity.name = mtOpenCity.getName();
            openCity.dpName = mtOpenCity.getDpName();
            openCity.dpPinyin = mtOpenCity.getDpPinyin();
            openCity.frontAreaId = mtOpenCity.getFrontAreaId();
            openCity.pinyin = mtOpenCity.getPinyin();
            openCity.dpId = mtOpenCity.getDpId();
            openCity.frontAreaName = mtOpenCity.getFrontAreaName();
            openCity.mtLevel = String.valueOf(mtOpenCity.getMtLevel());
        }
        return openCity;
    }

    /**
     * Null when the location has no POI list; otherwise one PoiInfo per POI in source order, so an
     * empty source list gives an empty result.
     */
    public static List<MsiLocation.PoiInfo> buildPoiInfoList(MtLocation location) {
        List<MsiLocation.PoiInfo> poiInfos = null;
        ArrayList<POI> pois = location.getPoiList();
        if (pois != null) {
            poiInfos = new ArrayList<>();
            for (POI poi : pois) {
                MsiLocation.PoiInfo poiInfo = new MsiLocation.PoiInfo();
                poiInfo.id = poi.getId();
                poiInfo.name = poi.getName();
                poiInfo.type = poi.getPType();
                poiInfo.location = poi.getLocation();
                poiInfo.pId = poi.getPId();
                poiInfo.pDpId = poi.getDpId();
                poiInfo.pName = poi.getPName();
                poiInfo.pMtId = poi.getPMtId();
                poiInfo.pNewTypeName = poi.getPNewTypeName();
                poiInfos.add(poiInfo);
            }
        }
        return poiInfos;
    }

    /**
     * Adds the offset to a WGS-84 point and returns {lng, lat}. The offset is computed from the
     * point shifted by (-105, -35); at lng 105, lat 35 that shift is (0, 0), where transformLon
     * gives 300 and transformLat gives -100 before scaling.
     */
    public static double[] wgs84ToGcj02(double lng, double lat) {
        double dLat = transformLat(lng - 105, lat - 35);
        double dLon = transformLon(lng - 105, lat - 35);
        double radLat = lat / 180 * Math.PI;
        double magic = Math.sin(radLat);
        double pi = 3.1415926535897932384626;
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        // dLat is divided by a term using sqrtMagic cubed and dLon by one using cos(radLat), so
        // the same raw offset yields different degree shifts at different latitudes.
        double sqrtMagic = Math.sqrt(1 - ee * magic * magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (sqrtMagic * sqrtMagic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        return new double[]{lng + dLon, lat + dLat};
    }

    /**
     * Inverts wgs84ToGcj02 in one step: it computes the offset at the given GCJ-02 point itself
     * and subtracts it, since lng * 2 - (lng + dLon) equals lng - dLon.
     */
    public static double[] gcj02ToWgs84(double lng, double lat) {
        double dLat = transformLat(lng - 105, lat - 35);
        double dLon = transformLon(lng - 105, lat - 35);
        double radLat = lat / 180 * Math.PI;
        double magic = Math.sin(radLat);
        double pi = 3.1415926535897932384626;
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double sqrtMagic = Math.sqrt(1 - ee * magic * magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (sqrtMagic * sqrtMagic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        return new double[]{lng * 2 - (lng + dLon), lat * 2 - (lat + dLat)};
    }

    /**
     * Raw longitude offset: a polynomial in the shifted coordinates plus three sinusoidal bands in
     * lng; callers pass values already offset by 105 and 35.
     */
    public static double transformLon(double lng, double lat) {
        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lng * Math.PI) + 40.0 * Math.sin(lng / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lng / 12.0 * Math.PI) + 300.0 * Math.sin(lng / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Latitude counterpart of transformLon with its own coefficients; its last two sinusoidal
     * bands depend on lat instead of lng.
     */
    public static double transformLat(double lng, double lat) {
        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Same rules as the MtLocation overload, except that the source system is read from
     * MTLocation.CoordinateType. It returns {longitude, latitude} and keeps exactly (0, 0)
     * unchanged.
     */
    public static double[] convertCoordinates(String coordType, MTLocation loc) {

        if (loc.getLatitude() == 0.0 && loc.getLongitude() == 0.0) {
            return new double[2];
        }
        if (TextUtils.isEmpty(coordType)) {
            return new double[]{loc.getLongitude(), loc.getLatitude()};
        } else if (coordType.equals("wgs84") && loc.getCoordinateType() == MTLocation.CoordinateType.GCJ02) {
            return gcj02ToWgs84(loc.getLongitude(), loc.getLatitude());
        } else if (coordType.equals("gcj02") && loc.getCoordinateType() == MTLocation.CoordinateType.WGS84) {
            return wgs84ToGcj02(loc.getLongitude(), loc.getLatitude());
        } else {
            return new double[]{loc.getLongitude(), loc.getLatitude()};
        }
    }
}

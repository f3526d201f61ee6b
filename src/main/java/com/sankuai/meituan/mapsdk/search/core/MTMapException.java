/*
 * Carries a numeric map-search error code together with a Chinese message text. Integer constants
 * name the codes and string constants hold the matching texts. The one-argument constructor looks
 * up the text through parseMessage. The three-argument constructor instead takes a caller-supplied
 * message and appends a log identifier in brackets. Either way the final message is also copied
 * into reason, and getCode and getReason return the two values. A code with no case of its own
 * still constructs normally and receives the unknown-server text.
 */
package com.sankuai.meituan.mapsdk.search.core;

public final class MTMapException extends Exception {

    /**
     * parseMessage has no case for this value, so new MTMapException(CODE_SUCCESS) gets the
     * MTMAP_UNKNOWN_SERVER_ERROR text.
     */
    public static final int CODE_SUCCESS = 1000;

    /**
     * Each CODE_ constant from here down, except CODE_MTMAP_UNKNOWN_SERVER_ERROR, has a case in
     * parseMessage returning the string constant with the same name minus the CODE_ prefix. A new
     * code needs both a string constant and a case, or it falls through to the default text.
     */
    public static final int CODE_MTMAP_WITHOUT_REQUIRED_PARAMETER_ERROR = 1300;

    public static final int CODE_MTMAP_WITHOUT_DEPENDENT_PARAMETER_ERROR = 1301;

    public static final int CODE_MTMAP_PARAMETER_DATA_TYPE_UNMATCHED_ERROR = 1302;

    public static final int CODE_MTMAP_THIRD_PART_REQUEST_RESPONSE_ERROR = 1303;

    public static final int CODE_MTMAP_REQUEST_PARAMETER_ERROR = 1305;

    public static final int CODE_MTMAP_QUERY_COORDINATE_BEYOND_MAINLAND_ERROR = 1310;

    public static final int CODE_MTMAP_NOT_FOUND_POI_AOI_AREA_NEARBY_ERROR = 1311;

    /**
     * Codes are not declared in ascending order (1108 follows 1311). That is harmless because the
     * switch matches by value, but the values must stay distinct, since duplicate case labels
     * would not compile.
     */
    public static final int CODE_MTMAP_SEARCH_KEY_INVALID_ERROR = 1108;

    public static final int CODE_MTMAP_REQUEST_NOT_AUTHORIZED_ERROR = 1110;

    public static final int CODE_MTMAP_OPERATION_UNSUPPORTED_ERROR = 1111;

    public static final int CODE_MTMAP_REQUEST_METHOD_UNSUPPORTED_ERROR = 1112;

    public static final int CODE_MTMAP_IP_NOT_IN_WHITELIST_ERROR = 1113;

    public static final int CODE_MTMAP_DOMAIN_NAME_NOT_IN_WHITELIST_ERROR = 1114;

    /**
     * Declared after 1114 although its value is 1109; parseMessage still maps it to
     * MTMAP_DIGITAL_SIGNATURE_ERROR.
     */
    public static final int CODE_MTMAP_DIGITAL_SIGNATURE_ERROR = 1109;

    public static final int CODE_MTMAP_PERIOD_VISITS_FREQUENT_ERROR = 1120;

    public static final int CODE_MTMAP_DAILY_VISITS_EXCEEDED_ERROR = 1121;

    public static final int CODE_MTMAP_REQUEST_SERVICE_TYPE_ERROR = 1116;

    public static final int CODE_MTMAP_SERVER_INTERNAL_ERROR = 1500;

    public static final int CODE_MTMAP_THIRD_PART_SERVICE_UNAVAILABLE_ERROR = 1501;

    public static final int CODE_MTMAP_THIRD_PART_SERVICE_TIMEOUT_ERROR = 1502;

    public static final int CODE_MTMAP_THIRD_PART_SERVICE_SHIELD_ERROR = 1503;

    public static final int CODE_MTMAP_SERVER_CONNECT_TIMEOUT_ERROR = 1505;

    public static final int CODE_MTMAP_SERVER_CANNOT_CONNECT_ERROR = 1510;

    public static final int CODE_MTMAP_SERVER_PROCESS_REQUEST_ERROR = 1520;

    public static final int CODE_MTMAP_SERVER_PARSE_RESULT_ERROR = 1530;

    public static final int CODE_MTMAP_SERVER_STRATEGY_CONFIG_ERROR = 1555;

    /**
     * 1429 and 1404 sit outside the 15xx block around them, yet each has its own case, so their
     * texts do not depend on where they are declared.
     */
    public static final int CODE_MTMAP_REQUEST_FAIL_AND_RETRY_LATER_ERROR = 1429;

    public static final int CODE_MTMAP_REQUEST_SUCCESS_BUT_NO_RESULT_ERROR = 1404;

    public static final int CODE_MTMAP_START_TO_END_TOO_FAR_ERROR = 1603;

    public static final int CODE_MTMAP_START_OR_END_NEARBY_NO_ROAD_ERROR = 1604;

    public static final int CODE_MTMAP_START_TO_END_NO_ROUTE_ERROR = 1605;

    public static final int CODE_MTMAP_START_POINTS_EXCEEDED_FOR_BATCH_ROUTE_ERROR = 1606;

    public static final int CODE_MTMAP_START_OR_END_COORDINATE_ERROR = 1607;

    public static final int CODE_MTMAP_START_TO_END_TOO_CLOSE_ERROR = 1608;

    public static final int CODE_MTMAP_WAYPOINT_COORDINATE_ERROR = 1609;

    public static final int CODE_MTMAP_WAYPOINTS_TOO_MANY_ERROR = 1610;

    public static final int CODE_MTMAP_REQUEST_POINTS_TOO_MANY_ERROR = 1650;

    public static final int CODE_MTMAP_REQUEST_ORIGIN_DISTANCE_TOO_FAR_ERROR = 1651;

    public static final int CODE_MTMAP_NO_REACHABLE_TRANSIT_ROUTE_ERROR = 1652;

    public static final int CODE_MTMAP_NO_BUS_STOP_NEARBY_ERROR = 1653;

    public static final int CODE_MTMAP_ES_QUERY_FAILED_ERROR = 1701;

    public static final int CODE_MTMAP_QUERY_AREA_TOO_LARGE_ERROR = 1702;

    public static final int CODE_MTMAP_REQUIRED_DATA_NOT_FOUND__ERROR = 1703;

    /**
     * No case names this value; it reaches the default branch, which returns
     * MTMAP_UNKNOWN_SERVER_ERROR, so the result is the same text either way.
     */
    public static final int CODE_MTMAP_UNKNOWN_SERVER_ERROR = 1999;

    /**
     * 1810, 1820 and 1890 each map to their own client text in parseMessage; any other unlisted
     * value still gets the server text, not a client one.
     */
    public static final int CODE_MTMAP_PARSE_CLIENT_ERROR = 1810;

    public static final int CODE_MTMAP_VERIFY_DATA_CLIENT_ERROR = 1820;

    public static final int CODE_MTMAP_UNKNOWN_CLIENT_ERROR = 1890;

    /**
     * These strings become the exception message through parseMessage and the first constructor.
     * Changing one changes both getMessage and getReason for that code.
     */
    public static final String MTMAP_WITHOUT_REQUIRED_PARAMETER_ERROR = "缺少必要的参数";

    public static final String MTMAP_WITHOUT_DEPENDENT_PARAMETER_ERROR = "缺少依赖的参数";

    public static final String MTMAP_PARAMETER_DATA_TYPE_UNMATCHED_ERROR = "参数数据类型错误";

    public static final String MTMAP_THIRD_PART_REQUEST_RESPONSE_ERROR = "第三方请求响应错误";

    public static final String MTMAP_REQUEST_PARAMETER_ERROR = "请求参数错误";

    public static final String MTMAP_QUERY_COORDINATE_BEYOND_MAINLAND_ERROR = "查询坐标超出中国大陆";

    public static final String MTMAP_NOT_FOUND_POI_AOI_AREA_NEARBY_ERROR = "周边没有POI,AOI,商圈，门址等";

    public static final String MTMAP_SEARCH_KEY_INVALID_ERROR = "地图key无效";

    public static final String MTMAP_DIGITAL_SIGNATURE_ERROR = "数字签名未通过";

    public static final String MTMAP_REQUEST_NOT_AUTHORIZED_ERROR = "请求未被授权";

    public static final String MTMAP_OPERATION_UNSUPPORTED_ERROR = "不支持的操作";

    public static final String MTMAP_REQUEST_METHOD_UNSUPPORTED_ERROR = "请求方法不支持";

    public static final String MTMAP_IP_NOT_IN_WHITELIST_ERROR = "IP不在白名单内";

    public static final String MTMAP_DOMAIN_NAME_NOT_IN_WHITELIST_ERROR = "域名不在白名单内";

    public static final String MTMAP_PERIOD_VISITS_FREQUENT_ERROR = "短时访问频繁";

    public static final String MTMAP_DAILY_VISITS_EXCEEDED_ERROR = "日访问量超额";

    public static final String MTMAP_REQUEST_SERVICE_TYPE_ERROR = "请求Key未被授权调用该类型服务";

    public static final String MTMAP_SERVER_INTERNAL_ERROR = "服务端内部错误";

    public static final String MTMAP_THIRD_PART_SERVICE_UNAVAILABLE_ERROR = "第三方服务不可用";

    public static final String MTMAP_THIRD_PART_SERVICE_TIMEOUT_ERROR = "三方服务请求超时";

    public static final String MTMAP_THIRD_PART_SERVICE_SHIELD_ERROR = "三方服务已屏蔽";

    public static final String MTMAP_SERVER_CONNECT_TIMEOUT_ERROR = "服务端连接超时";

    public static final String MTMAP_SERVER_CANNOT_CONNECT_ERROR = "服务端无法连接";

    public static final String MTMAP_SERVER_PROCESS_REQUEST_ERROR = "服务端处理请求失败";

    public static final String MTMAP_SERVER_PARSE_RESULT_ERROR = "服务端返回数据解析失败";

    public static final String MTMAP_SERVER_STRATEGY_CONFIG_ERROR = "管理平台策略配置错误，请联系管理员";

    public static final String MTMAP_REQUEST_FAIL_AND_RETRY_LATER_ERROR = "请求失败稍后重试";

    public static final String MTMAP_REQUEST_SUCCESS_BUT_NO_RESULT_ERROR = "请求成功但无结果";

    public static final String MTMAP_START_TO_END_TOO_FAR_ERROR = "起终点间距离太远";

    public static final String MTMAP_START_OR_END_NEARBY_NO_ROAD_ERROR = "起终点附近无道路";

    public static final String MTMAP_START_TO_END_NO_ROUTE_ERROR = "起终点间无路径";

    public static final String MTMAP_START_POINTS_EXCEEDED_FOR_BATCH_ROUTE_ERROR = "批量路线规划时起点数超额";

    public static final String MTMAP_START_OR_END_COORDINATE_ERROR = "起终点坐标错误";

    public static final String MTMAP_START_TO_END_TOO_CLOSE_ERROR = "起终点间距离太近";

    public static final String MTMAP_WAYPOINT_COORDINATE_ERROR = "途经点坐标错误";

    public static final String MTMAP_WAYPOINTS_TOO_MANY_ERROR = "途经点数量太多";

    public static final String MTMAP_REQUEST_POINTS_TOO_MANY_ERROR = "请求点数量太多";

    public static final String MTMAP_REQUEST_ORIGIN_DISTANCE_TOO_FAR_ERROR = "请求原始距离太远";

    public static final String MTMAP_ES_QUERY_FAILED_ERROR = "ES查询失败";

    /**
     * The double underscore in this name is matched exactly by its CODE_ partner and by the case
     * in parseMessage, so renaming must touch all three.
     */
    public static final String MTMAP_REQUIRED_DATA_NOT_FOUND__ERROR = "区域内未查询到对应数据";

    /**
     * 公交规划
     */
    public static final String MTMAP_NO_REACHABLE_TRANSIT_ROUTE_ERROR = "没有可达的公交路线";

    public static final String MTMAP_NO_BUS_STOP_NEARBY_ERROR = "附近没有公交站点";

    /**
     * The area limit is only stated in this text; nothing in this class checks an area against it.
     */
    public static final String MTMAP_QUERY_AREA_TOO_LARGE_ERROR = "暂不支持查询面积大于2000平方公里区域的数据，请重试";

    public static final String MTMAP_UNKNOWN_SERVER_ERROR = "服务端未知异常";

    public static final String MTMAP_PARSE_CLIENT_ERROR = "客户端解析异常";

    public static final String MTMAP_VERIFY_DATA_CLIENT_ERROR = "客户端验证数据异常";

    public static final String MTMAP_UNKNOWN_CLIENT_ERROR = "客户端未知异常";

    /**
     * Stored exactly as passed, with no check against the constants. A value such as 1234 is kept
     * as 1234 even though its message is the unknown-server text.
     */
    private final int code;

    /**
     * Holds the same string that the superclass keeps as the detail message, so getReason and
     * getMessage return equal text.
     */
    private final String reason;

    /**
     * parseMessage runs inside the super call because the superclass constructor must come first.
     * It can only be called there because it is static and needs no instance state. For example,
     * new MTMapException(1605) gets code 1605 and the MTMAP_START_TO_END_NO_ROUTE_ERROR text.
     */
    public MTMapException(int code) {
        super(parseMessage(code));
        this.code = code;
        // Reading the message back from the superclass, rather than calling parseMessage a second
        // time, keeps reason identical to the detail message.
        this.reason = super.getMessage();
    }

    /**
     * The code is not used to pick the text here; msg is used as given. For example, msg "请求参数错误"
     * with logId "a1" gives "请求参数错误 [a1]". A null msg or logId is rendered by String.format as the
     * word null, so the result is "null [a1]".
     */
    public MTMapException(int code, String msg, String logId) {
        super(String.format("%s [%s]", msg, logId));
        this.code = code;
        // Since this copies the already-formatted message, reason includes the bracketed log
        // identifier, not just msg.
        this.reason = super.getMessage();
    }

    /**
     * The switch maps a code to its text by exact integer match. For example, 1651 returns
     * MTMAP_REQUEST_ORIGIN_DISTANCE_TOO_FAR_ERROR, and 1234 matches no case and returns
     * MTMAP_UNKNOWN_SERVER_ERROR. The method never returns null.
     */
    private static String parseMessage(int code) {
        switch (code) {
            case CODE_MTMAP_WITHOUT_REQUIRED_PARAMETER_ERROR:
                return MTMAP_WITHOUT_REQUIRED_PARAMETER_ERROR;

            case CODE_MTMAP_WITHOUT_DEPENDENT_PARAMETER_ERROR:
                return MTMAP_WITHOUT_DEPENDENT_PARAMETER_ERROR;

            case CODE_MTMAP_PARAMETER_DATA_TYPE_UNMATCHED_ERROR:
                return MTMAP_PARAMETER_DATA_TYPE_UNMATCHED_ERROR;

            case CODE_MTMAP_THIRD_PART_REQUEST_RESPONSE_ERROR:
                return MTMAP_THIRD_PART_REQUEST_RESPONSE_ERROR;

            case CODE_MTMAP_REQUEST_PARAMETER_ERROR:
                return MTMAP_REQUEST_PARAMETER_ERROR;

            case CODE_MTMAP_QUERY_COORDINATE_BEYOND_MAINLAND_ERROR:
                return MTMAP_QUERY_COORDINATE_BEYOND_MAINLAND_ERROR;

            case CODE_MTMAP_NOT_FOUND_POI_AOI_AREA_NEARBY_ERROR:
                return MTMAP_NOT_FOUND_POI_AOI_AREA_NEARBY_ERROR;

            case CODE_MTMAP_SEARCH_KEY_INVALID_ERROR:
                return MTMAP_SEARCH_KEY_INVALID_ERROR;

            case CODE_MTMAP_DIGITAL_SIGNATURE_ERROR:
                return MTMAP_DIGITAL_SIGNATURE_ERROR;

            case CODE_MTMAP_REQUEST_NOT_AUTHORIZED_ERROR:
                return MTMAP_REQUEST_NOT_AUTHORIZED_ERROR;

            case CODE_MTMAP_OPERATION_UNSUPPORTED_ERROR:
                return MTMAP_OPERATION_UNSUPPORTED_ERROR;

            case CODE_MTMAP_REQUEST_METHOD_UNSUPPORTED_ERROR:
                return MTMAP_REQUEST_METHOD_UNSUPPORTED_ERROR;

            case CODE_MTMAP_IP_NOT_IN_WHITELIST_ERROR:
                return MTMAP_IP_NOT_IN_WHITELIST_ERROR;

            case CODE_MTMAP_DOMAIN_NAME_NOT_IN_WHITELIST_ERROR:
                return MTMAP_DOMAIN_NAME_NOT_IN_WHITELIST_ERROR;

            case CODE_MTMAP_PERIOD_VISITS_FREQUENT_ERROR:
                return MTMAP_PERIOD_VISITS_FREQUENT_ERROR;

            case CODE_MTMAP_DAILY_VISITS_EXCEEDED_ERROR:
                return MTMAP_DAILY_VISITS_EXCEEDED_ERROR;

            case CODE_MTMAP_REQUEST_SERVICE_TYPE_ERROR:
                return MTMAP_REQUEST_SERVICE_TYPE_ERROR;

            case CODE_MTMAP_SERVER_INTERNAL_ERROR:
                return MTMAP_SERVER_INTERNAL_ERROR;

            case CODE_MTMAP_THIRD_PART_SERVICE_UNAVAILABLE_ERROR:
                return MTMAP_THIRD_PART_SERVICE_UNAVAILABLE_ERROR;

            case CODE_MTMAP_THIRD_PART_SERVICE_TIMEOUT_ERROR:
                return MTMAP_THIRD_PART_SERVICE_TIMEOUT_ERROR;

            case CODE_MTMAP_THIRD_PART_SERVICE_SHIELD_ERROR:
                return MTMAP_THIRD_PART_SERVICE_SHIELD_ERROR;

            case CODE_MTMAP_SERVER_CONNECT_TIMEOUT_ERROR:
                return MTMAP_SERVER_CONNECT_TIMEOUT_ERROR;

            case CODE_MTMAP_SERVER_CANNOT_CONNECT_ERROR:
                return MTMAP_SERVER_CANNOT_CONNECT_ERROR;

            case CODE_MTMAP_SERVER_PROCESS_REQUEST_ERROR:
                return MTMAP_SERVER_PROCESS_REQUEST_ERROR;

            case CODE_MTMAP_SERVER_PARSE_RESULT_ERROR:
                return MTMAP_SERVER_PARSE_RESULT_ERROR;

            case CODE_MTMAP_SERVER_STRATEGY_CONFIG_ERROR:
                return MTMAP_SERVER_STRATEGY_CONFIG_ERROR;

            case CODE_MTMAP_REQUEST_FAIL_AND_RETRY_LATER_ERROR:
                return MTMAP_REQUEST_FAIL_AND_RETRY_LATER_ERROR;

            case CODE_MTMAP_REQUEST_SUCCESS_BUT_NO_RESULT_ERROR:
                return MTMAP_REQUEST_SUCCESS_BUT_NO_RESULT_ERROR;

            case CODE_MTMAP_START_TO_END_TOO_FAR_ERROR:
                return MTMAP_START_TO_END_TOO_FAR_ERROR;

            case CODE_MTMAP_START_OR_END_NEARBY_NO_ROAD_ERROR:
                return MTMAP_START_OR_END_NEARBY_NO_ROAD_ERROR;

            case CODE_MTMAP_START_TO_END_NO_ROUTE_ERROR:
                return MTMAP_START_TO_END_NO_ROUTE_ERROR;

            case CODE_MTMAP_START_POINTS_EXCEEDED_FOR_BATCH_ROUTE_ERROR:
                return MTMAP_START_POINTS_EXCEEDED_FOR_BATCH_ROUTE_ERROR;

            case CODE_MTMAP_START_OR_END_COORDINATE_ERROR:
                return MTMAP_START_OR_END_COORDINATE_ERROR;

            case CODE_MTMAP_START_TO_END_TOO_CLOSE_ERROR:
                return MTMAP_START_TO_END_TOO_CLOSE_ERROR;

            case CODE_MTMAP_WAYPOINT_COORDINATE_ERROR:
                return MTMAP_WAYPOINT_COORDINATE_ERROR;

            case CODE_MTMAP_WAYPOINTS_TOO_MANY_ERROR:
                return MTMAP_WAYPOINTS_TOO_MANY_ERROR;

            case CODE_MTMAP_REQUEST_POINTS_TOO_MANY_ERROR:
                return MTMAP_REQUEST_POINTS_TOO_MANY_ERROR;

            case CODE_MTMAP_REQUEST_ORIGIN_DISTANCE_TOO_FAR_ERROR:
                return MTMAP_REQUEST_ORIGIN_DISTANCE_TOO_FAR_ERROR;

            case CODE_MTMAP_ES_QUERY_FAILED_ERROR:
                return MTMAP_ES_QUERY_FAILED_ERROR;

            case CODE_MTMAP_NO_REACHABLE_TRANSIT_ROUTE_ERROR:
                return MTMAP_NO_REACHABLE_TRANSIT_ROUTE_ERROR;

            case CODE_MTMAP_NO_BUS_STOP_NEARBY_ERROR:
                return MTMAP_NO_BUS_STOP_NEARBY_ERROR;

            case CODE_MTMAP_QUERY_AREA_TOO_LARGE_ERROR:
                return MTMAP_QUERY_AREA_TOO_LARGE_ERROR;

            case CODE_MTMAP_REQUIRED_DATA_NOT_FOUND__ERROR:
                return MTMAP_REQUIRED_DATA_NOT_FOUND__ERROR;

            case CODE_MTMAP_PARSE_CLIENT_ERROR:
                return MTMAP_PARSE_CLIENT_ERROR;

            case CODE_MTMAP_VERIFY_DATA_CLIENT_ERROR:
                return MTMAP_VERIFY_DATA_CLIENT_ERROR;

            case CODE_MTMAP_UNKNOWN_CLIENT_ERROR:
                return MTMAP_UNKNOWN_CLIENT_ERROR;

            // Catches CODE_SUCCESS, CODE_MTMAP_UNKNOWN_SERVER_ERROR and every value not declared
            // above, including negative numbers and zero.
            default:
                return MTMAP_UNKNOWN_SERVER_ERROR;
        }
    }

    /**
     * Returns the code given to the constructor, which may be a value outside the declared
     * constants.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the full message fixed at construction, including the bracketed log identifier when
     * the three-argument constructor was used.
     */
    public String getReason() {
        return reason;
    }

}

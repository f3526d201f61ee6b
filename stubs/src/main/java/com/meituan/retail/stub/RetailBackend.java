package com.meituan.retail.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the app's backend server, which can't be had: a small local HTTP server on
 * 127.0.0.1 that answers the retail screens' requests (stores, home page, guess-you-like goods,
 * arrival notices, presale goods, the seckill section, a store's brand promotion, cart, addresses (listed, added, changed, deleted), the groups of the user's messages and their replies, the user's info and birthday, last order, the store serving a location, a location's city,
 * personal-recommend settings, device activations, A/B test strategies, a store's tenant, coupon
 * packages, the user's coupons, the cart store's coupons, a coupon to use, promotion rules, an order's rider positions, an order's detail, status and pay info, cancelling and deleting it, the coupons its payment gave, the goods of an order to buy again, an order's rider comment, an order's preview, its placing and its delivery times, dismissed notice bar messages, a store's often-bought goods, leaderboards and food market scenes, the category page's tree and a category's goods, the recipe selection page and a tag's recipes, the cities served and the places near a point or matching words, the home's pops: a store's new-guest coupon tip, a store's new-user banner, marketing bubble and fast food order) by computing them from a
 * data file (stubs/data/retail-backend.json, or the file named by the system property
 * {@code retail.backend.data}). Every answer is the JSON envelope
 * {"code":0,"success":true,"data":...}; an unknown path or store is a 404 whose envelope
 * has that code, success false and an error {"msg","showMsg"}.
 * It listens on the port of the system property {@code retail.backend.port} (0 or unset: a free
 * port) and publishes its base URL in the system property {@code retail.backend.url}.
 */
public final class RetailBackend {
    public static final String URL_PROPERTY = "retail.backend.url";

    private static final Pattern POI_INFO = Pattern.compile("/api/c/poi/([0-9,]+)/info/v4");
    private static final Pattern HOME = Pattern.compile("/api/c/homepage/(\\d+)/homeV2");
    private static final Pattern PRESELL = Pattern.compile("/api/c/poi/(\\d+)/sku/presell");
    private static final Pattern PROPAGANDA = Pattern.compile("/api/c/poi/(\\d+)/propaganda");
    private static final Pattern GUESS_LIKE = Pattern.compile("/api/c/poi/(\\d+)/sku/guesslike");
    private static final Pattern SEARCH = Pattern.compile("/api/c/poi/(\\d+)/sku/search/v2");
    private static final Pattern SIMILAR = Pattern.compile("/api/c/poi/(\\d+)/sku/(\\d+)/similar");
    private static final Pattern DETAIL = Pattern.compile("/api/c/poi/(\\d+)/sku/(\\d+)/detail/v5");
    private static final Pattern COOKBOOKS = Pattern.compile("/api/c/poi/(\\d+)/cookbook/list");
    private static final Pattern COOKBOOK = Pattern.compile("/api/c/cookbook/(\\d+)");
    private static final Pattern RECIPE_PAGE = Pattern.compile("/api/c/poi/(\\d+)/cookbook/(select|tag)");
    private static final Pattern COMMENTS = Pattern.compile("/api/c/poi/(\\d+)/sku/(\\d+)/comments");
    private static final Pattern QUESTIONS = Pattern.compile("/api/c/poi/(\\d+)/sku/(\\d+)/questions");
    private static final Pattern SEARCH_SUGGEST = Pattern.compile("/api/c/poi/(\\d+)/sku/search/suggest");
    private static final Pattern SEARCH_CATEGORIES = Pattern.compile("/api/c/poi/(\\d+)/sku/search/usercategory");
    private static final Pattern SEARCH_DISCOVERY = Pattern.compile("/api/c/poi/(\\d+)/sku/search/discovery");
    private static final Pattern PROMOTION_ADDON = Pattern.compile("/api/c/poi/(\\d+)/promotion/(\\d+)/addon");
    private static final Pattern PROMOTION_CATEGORIES = Pattern.compile("/api/c/poi/(\\d+)/promotion/usercategory");
    private static final Pattern COUPON_ADDON = Pattern.compile("/api/c/coupon/(\\d+)/addon");
    private static final Pattern COUPON_GOODS = Pattern.compile("/api/c/poi/(\\d+)/coupon/(\\d+)/goods");
    private static final Pattern COUPON_CATEGORIES = Pattern.compile("/api/c/poi/(\\d+)/coupon/usercategory");
    private static final Pattern LABEL_GOODS = Pattern.compile("/api/c/poi/(\\d+)/label/(\\d+)/goods");
    private static final Pattern ADD_ON_GOODS = Pattern.compile("/api/c/poi/(\\d+)/addon/goods");
    private static final Pattern CATEGORY_GOODS = Pattern.compile("/api/c/poi/(\\d+)/category/(\\d+)/goods");
    private static final Pattern PROMOTION_GOODS = Pattern.compile("/api/c/poi/(\\d+)/promotion/(\\d+)/goods");
    private static final Pattern BOARDS = Pattern.compile("/api/c/poi/(\\d+)/cboard/(\\d+)");
    private static final Pattern FOOD_MARKET = Pattern.compile("/api/c/poi/(\\d+)/foodmarket/(\\d+)");
    private static final Pattern OFTEN_BUY = Pattern.compile("/api/c/poi/(\\d+)/oftenbuy/(recent|hot|list)");
    private static final Pattern DISCOUNT_GOODS = Pattern.compile("/api/c/poi/(\\d+)/discount/goods");
    private static final Pattern BAR_CODE = Pattern.compile("/api/c/poi/(\\d+)/sku/barcode");

    private static final int ORDER_PAGE_SIZE = 10;
    private final JsonObject data;
    /** The self-checkout carts: store, then goods and their counts. */
    private final Map<Long, Map<Long, Integer>> blgCarts = new HashMap<>();
    private final Set<String> arrivalSubscriptions = new HashSet<>();
    /** The orders commented on, with their comments as sent. */
    private final Map<Long, JsonObject> orderComments = new HashMap<>();
    /** Personal-recommend settings by device uuid ("privacySettings" of the data, then as devices sync them). */
    private final Map<String, JsonObject> privacySettings = new HashMap<>();
    private HttpServer server;

    public RetailBackend(JsonObject data) {
        this.data = data;
        if (data.has("privacySettings")) {
            for (JsonElement element : data.getAsJsonArray("privacySettings")) {
                JsonObject setting = element.getAsJsonObject();
                privacySettings.put(setting.get("uuid").getAsString(), setting);
            }
        }
    }

    /** Loads the data file and starts listening; returns the running backend. */
    public static RetailBackend start() throws IOException {
        String file = System.getProperty("retail.backend.data", "stubs/data/retail-backend.json");
        Path path = Paths.get(file);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        RetailBackend backend = new RetailBackend(data);
        backend.listen(Integer.getInteger("retail.backend.port", 0));
        return backend;
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(URL_PROPERTY, baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(URL_PROPERTY);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        boolean birthday = path.equals("/api/c/malluser/user/birthday");
        if (birthday || path.equals("/api/c/malluser/user/info")) {
            // the user's info is answered as it is, with no envelope
            send(exchange, 200, userInfo(birthday ? parseQuery(body).get("birthday") : null));
            return;
        }
        JsonElement answer;
        try {
            answer = route(path, query, body);
        } catch (RuntimeException e) {
            // A missing or malformed parameter or body.
            send(exchange, 400, envelope(400, "bad parameter: " + e.getMessage(), null));
            return;
        }
        if (answer == null) {
            // Each unanswered request is logged, so the paths the program asks for and this
            // stand-in lacks can be read from a run's output.
            System.out.println("[retail-backend] 404 " + exchange.getRequestMethod() + " " + path);
            send(exchange, 404, envelope(404, "not found: " + path, null));
        } else {
            send(exchange, 200, envelope(0, null, answer));
        }
    }

    private JsonElement route(String path, Map<String, String> query, String body) {
        Matcher poiInfo = POI_INFO.matcher(path);
        if (poiInfo.matches()) {
            JsonArray pois = new JsonArray();
            for (String id : poiInfo.group(1).split(",")) {
                JsonObject poi = find("pois", "poiId", Long.parseLong(id));
                if (poi != null) {
                    pois.add(poi);
                }
            }
            return pois.size() == 0 ? null : pois;
        }
        Matcher home = HOME.matcher(path);
        if (home.matches()) {
            return homePage(Long.parseLong(home.group(1)));
        }
        Matcher presell = PRESELL.matcher(path);
        if (presell.matches()) {
            return presell(Long.parseLong(presell.group(1)));
        }
        Matcher propaganda = PROPAGANDA.matcher(path);
        if (propaganda.matches()) {
            // The store's brand picture and promotion texts ("propaganda" of the store), empty when it has none.
            JsonObject poi = find("pois", "poiId", Long.parseLong(propaganda.group(1)));
            return poi == null ? null : poi.has("propaganda") ? poi.get("propaganda") : new JsonObject();
        }
        Matcher guessLike = GUESS_LIKE.matcher(path);
        if (guessLike.matches()) {
            return guessLike(Long.parseLong(guessLike.group(1)), query, body);
        }
        Matcher similar = SIMILAR.matcher(path);
        if (similar.matches()) {
            return similar(Long.parseLong(similar.group(1)), Long.parseLong(similar.group(2)),
                    Integer.parseInt(query.getOrDefault("limit", "20")));
        }
        Matcher detail = DETAIL.matcher(path);
        if (detail.matches()) {
            return detail(Long.parseLong(detail.group(1)), Long.parseLong(detail.group(2)));
        }
        Matcher cookbooks = COOKBOOKS.matcher(path);
        if (cookbooks.matches()) {
            return cookbooks(Long.parseLong(cookbooks.group(1)), query);
        }
        Matcher recipePage = RECIPE_PAGE.matcher(path);
        if (recipePage.matches() && find("pois", "poiId", Long.parseLong(recipePage.group(1))) != null) {
            long tagId = Long.parseLong(query.getOrDefault("tagId", "-1"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            JsonObject tagCookbooks = recipes(tagId, Integer.parseInt(query.getOrDefault("offset", "0")), limit);
            return "tag".equals(recipePage.group(2)) ? tagCookbooks : recipePage(tagCookbooks);
        }
        Matcher cookbook = COOKBOOK.matcher(path);
        if (cookbook.matches()) {
            return cookbook(Long.parseLong(cookbook.group(1)));
        }
        Matcher comments = COMMENTS.matcher(path);
        if (comments.matches()) {
            return comments(Long.parseLong(comments.group(1)), Long.parseLong(comments.group(2)), query);
        }
        Matcher questions = QUESTIONS.matcher(path);
        if (questions.matches()) {
            return questions(Long.parseLong(questions.group(1)), Long.parseLong(questions.group(2)), query);
        }
        Matcher suggest = SEARCH_SUGGEST.matcher(path);
        if (suggest.matches()) {
            return searchSuggests(Long.parseLong(suggest.group(1)), query.getOrDefault("keyword", ""));
        }
        Matcher searchCategories = SEARCH_CATEGORIES.matcher(path);
        if (searchCategories.matches()) {
            return searchCategories(Long.parseLong(searchCategories.group(1)), query.getOrDefault("keyword", ""));
        }
        Matcher discovery = SEARCH_DISCOVERY.matcher(path);
        if (discovery.matches()) {
            return discoveryWords(Long.parseLong(discovery.group(1)), Long.parseLong(query.getOrDefault("promotionId", "-1")));
        }
        Matcher labelGoods = LABEL_GOODS.matcher(path);
        if (labelGoods.matches()) {
            return labelGoods(Long.parseLong(labelGoods.group(1)), Long.parseLong(labelGoods.group(2)), query);
        }
        Matcher addOnGoods = ADD_ON_GOODS.matcher(path);
        if (addOnGoods.matches()) {
            return addOnGoods(Long.parseLong(addOnGoods.group(1)), query);
        }
        Matcher promotionAddon = PROMOTION_ADDON.matcher(path);
        if (promotionAddon.matches()) {
            return promotionAddon(Long.parseLong(promotionAddon.group(1)), Long.parseLong(promotionAddon.group(2)));
        }
        Matcher promotionCategories = PROMOTION_CATEGORIES.matcher(path);
        if (promotionCategories.matches()) {
            return promotionCategories(Long.parseLong(promotionCategories.group(1)), promotionSkuIds(query.getOrDefault("promotionIds", "")));
        }
        Matcher couponAddon = COUPON_ADDON.matcher(path);
        if (couponAddon.matches()) {
            return couponAddon(Long.parseLong(couponAddon.group(1)));
        }
        Matcher couponGoods = COUPON_GOODS.matcher(path);
        if (couponGoods.matches() && find("coupons", "couponId", Long.parseLong(couponGoods.group(2))) != null) {
            return goodsPage(Long.parseLong(couponGoods.group(1)), storeSkuIds(Long.parseLong(couponGoods.group(1))), query);
        }
        Matcher couponCategories = COUPON_CATEGORIES.matcher(path);
        if (couponCategories.matches()) {
            return promotionCategories(Long.parseLong(couponCategories.group(1)), storeSkuIds(Long.parseLong(couponCategories.group(1))));
        }
        Matcher categoryGoods = CATEGORY_GOODS.matcher(path);
        if (categoryGoods.matches()) {
            Map<String, String> categoryQuery = new HashMap<>(query);
            categoryQuery.put("categoryId", categoryGoods.group(2));
            return goodsPage(Long.parseLong(categoryGoods.group(1)), storeSkuIds(Long.parseLong(categoryGoods.group(1))), categoryQuery);
        }
        Matcher promotionGoods = PROMOTION_GOODS.matcher(path);
        if (promotionGoods.matches()) {
            return promotionGoods(Long.parseLong(promotionGoods.group(1)), Long.parseLong(promotionGoods.group(2)), query);
        }
        Matcher boards = BOARDS.matcher(path);
        if (boards.matches()) {
            return boards(Long.parseLong(boards.group(1)), Integer.parseInt(boards.group(2)));
        }
        Matcher foodMarket = FOOD_MARKET.matcher(path);
        if (foodMarket.matches()) {
            return foodMarket(Long.parseLong(foodMarket.group(1)), Long.parseLong(foodMarket.group(2)));
        }
        Matcher oftenBuy = OFTEN_BUY.matcher(path);
        if (oftenBuy.matches()) {
            return oftenBuy(Long.parseLong(oftenBuy.group(1)), oftenBuy.group(2), query);
        }
        Matcher discountGoods = DISCOUNT_GOODS.matcher(path);
        if (discountGoods.matches()) {
            return discountGoods(Long.parseLong(discountGoods.group(1)));
        }
        Matcher barCode = BAR_CODE.matcher(path);
        if (barCode.matches()) {
            return barCode(Long.parseLong(barCode.group(1)), query.get("barCode"));
        }
        Matcher search = SEARCH.matcher(path);
        if (search.matches()) {
            return search(Long.parseLong(search.group(1)), query);
        }
        switch (path) {
            case "/api/c/search/hotwords":
                return searchWords(Long.parseLong(query.get("poiId")), Integer.parseInt(query.getOrDefault("wordsType", "1")));
            case "/api/c/sub/arrival":
                return arrival(Long.parseLong(query.get("poiId")), Long.parseLong(query.get("skuId")),
                        Integer.parseInt(query.getOrDefault("op", "0")));
            case "/api/c/malluser/cart/v2/simple":
                return cartCount();
            case "/api/c/malluser/cart/v2/items":
                return cartItems();
            case "/api/c/malluser/cart/v2/skuqty":
                return cartQuantities();
            case "/api/c/malluser/cart/v2/op": {
                JsonObject operation = JsonParser.parseString(body).getAsJsonObject();
                return operation.has("skus") ? cartLinesOperation(operation) : cartOperation(operation);
            }
            case "/api/c/poi/address/list/v2":
                return addressList(query.getOrDefault("poiIds", ""));
            case "/api/c/mallorder/preview":
                return orderPreview(JsonParser.parseString(body).getAsJsonObject());
            case "/api/c/mallorder/submit":
                return submitOrder(JsonParser.parseString(body).getAsJsonObject());
            case "/api/c/mallorder/preview/deliverytime":
                return deliveryDates(System.currentTimeMillis());
            case "/api/c/mallorder/preview/address/list":
                return previewAddresses(Long.parseLong(query.get("poiId")), query.getOrDefault("skuProducts", ""));
            case "/api/c/poi/address/delete":
                return deleteAddress(Long.parseLong(query.get("addressId")));
            case "/api/c/message/group/list":
                return newsGroups();
            case "/api/c/message/reply/list":
                return replies(Integer.parseInt(query.get("type")), Integer.parseInt(query.get("offset")), Integer.parseInt(query.get("pageSize")));
            case "/api/c/message/reply/read":
                return readReply(Long.parseLong(query.get("msgId")));
            case "/api/c/poi/address/add":
                return saveAddress(-1, JsonParser.parseString(body).getAsJsonObject());
            case "/api/c/poi/address/update":
                return saveAddress(Long.parseLong(query.get("addressId")), JsonParser.parseString(body).getAsJsonObject());
            case "/api/c/mallorder/lastOrderDeliveryInfo":
                return lastOrder();
            case "/api/c/poi/location/lbs/v2":
                return storeForLocation(query);
            case "/api/c/poi/address/city/list":
                return cityList();
            case "/api/c/poi/address/nearby":
                return places(Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude")), null);
            case "/api/c/poi/address/search":
                return places(Double.NaN, Double.NaN, query);
            case "/api/c/location/geo":
                return geo(Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude")));
            case "/api/c/malluser/settings/privacy/info":
                return privacySetting(query.getOrDefault("uuid", ""), JsonParser.parseString(body).getAsJsonObject());
            case "/api/c/abtest/strategy":
                return abTestStrategies(query.getOrDefault("uuid", ""));
            case "/api/c/homepage/seckilling/getSeckilling":
                return secKill(Long.parseLong(query.getOrDefault("poiId", "-1")), System.currentTimeMillis());
            case "/api/c/poi/tenant/info":
                return tenantInfo(Long.parseLong(query.getOrDefault("poiId", "-1")));
            case "/api/c/coupon/bag/info":
                return couponPackage(Long.parseLong(query.get("bagId")));
            case "/api/c/malluser/cart/pushmsg/dismiss":
                return query.containsKey("msgId") ? new JsonObject() : null;
            case "/api/c/coupon/cart/list":
                return cartCoupons(Integer.parseInt(query.getOrDefault("offset", "0")), Integer.parseInt(query.getOrDefault("limit", "20")));
            case "/api/c/coupon/user/list":
                return userCoupons(query.containsKey("skuId") ? Long.parseLong(query.get("skuId")) : null);
            case "/api/c/mallorder/delivery/traces":
                return riderTraces(Long.parseLong(query.get("orderId")));
            case "/api/c/coupon/touse":
                return couponToUse(Long.parseLong(query.get("couponId")));
            case "/api/c/mallorder/buyagain/goods":
                return buyAgainGoods(Long.parseLong(query.get("poiId")), Long.parseLong(query.get("orderId")));
            case "/api/c/mallorder/comment/info":
                return orderCommentInfo(Long.parseLong(query.get("orderId")));
            case "/api/c/mallorder/comment/commit":
                return commitOrderComment(JsonParser.parseString(body).getAsJsonObject());
            case "/api/c/mallorder/detail":
                return orderDetail(Long.parseLong(query.get("orderId")));
            case "/api/c/mallorder/status":
                return orderStatus(Long.parseLong(query.get("orderId")));
            case "/api/c/mallorder/payinfo":
                return orderPayInfo(Long.parseLong(query.get("orderId")));
            case "/api/c/mallorder/cancel":
                return orderAction(Long.parseLong(query.get("orderId")), true);
            case "/api/c/mallorder/delete":
                return orderAction(Long.parseLong(query.get("orderId")), false);
            case "/api/c/coupon/order/take":
                return orderCoupons(Long.parseLong(query.get("orderId")));
            case "/api/c/mallorder/list":
                return orderList(Integer.parseInt(query.get("type")), Integer.parseInt(query.getOrDefault("page", "0")));
            case "/api/c/blg/cart/op":
                return blgCartOp(JsonParser.parseString(body).getAsJsonObject());
            case "/api/c/coupon/description":
                return data.has("couponDescription") ? data.getAsJsonObject("couponDescription") : null;
            case "/api/c/poi/category":
                return categoryTree();
            case "/api/c/malluser/cart/addon/info":
                return cartAddOnInfo(Long.parseLong(query.get("poiId")));
            case "/api/c/promotion/addon/info":
                return promotionAddOnInfo(JsonParser.parseString(body).getAsJsonObject());
            case "/api/c/promotion/exchange/info":
                return exchangeInfo(Long.parseLong(query.get("promotionId")), Long.parseLong(query.getOrDefault("poiId", "0")));
            case "/api/c/malluser/cart/v2/exchange":
                return exchangeGoods(JsonParser.parseString(body).getAsJsonObject());
            case "/api/c/promotion/rule":
                return promotionRule(Long.parseLong(query.get("promotionId")));
            case "/api/c/device/activation":
                return activation(JsonParser.parseString(body).getAsJsonObject());
            case "/api/c/homepage/coupon/v3/tip":
                return newGuestCouponTip(Long.parseLong(query.get("poiId")));
            case "/api/c/activity/newuser/banner":
                return newUserBanner(Long.parseLong(query.get("poiId")));
            case "/api/c/homepage/marketing/bubble":
                return forStore("marketingBubbles", Long.parseLong(query.get("poiId")));
            case "/api/c/mallcatering/servery/onetaskprocess":
                return forStore("cateringOrders", Long.parseLong(query.get("poiId")));
            default:
                return null;
        }
    }

    /**
     * The user's coupons (all coupons of the data) as the coupon list: title, total, couponUserList;
     * with a sku, only those the sku can use (a coupon's "skuIds", when it has them, name the skus).
     */
    private JsonObject userCoupons(Long skuId) {
        JsonArray coupons = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (skuId == null || !coupon.has("skuIds") || coupon.getAsJsonArray("skuIds").contains(new JsonPrimitive(skuId))) {
                coupons.add(coupon);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("title", "My coupons");
        result.addProperty("total", coupons.size());
        result.add("couponUserList", coupons);
        return result;
    }

    /**
     * A page of the coupons the cart's store offers (the data's coupons; none is tied to a store)
     * as the cart's coupon sheet reads them: total, couponUserList from offset on.
     */
    private JsonObject cartCoupons(int offset, int limit) {
        JsonArray all = data.getAsJsonArray("coupons");
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            JsonObject coupon = all.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("couponCode", coupon.get("couponId"));
            item.add("reducePrice", coupon.get("reducePrice"));
            item.add("priceLimit", coupon.get("limitLabel"));
            item.add("validTime", coupon.get("validTime"));
            item.add("valid", coupon.get("valid"));
            page.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.add("couponUserList", page);
        return result;
    }

    /** The rider's positions of an order of the data ("riderTraces": latitude, longitude), none before it is delivering. */
    private JsonObject riderTraces(long orderId) {
        JsonObject order = find("orders", "orderId", orderId);
        if (order == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.add("riderTraces", order.has("riderTraces") ? order.get("riderTraces") : new JsonArray());
        return result;
    }

    /**
     * One coupon of the data as its page shows it: its discount and threshold as title and
     * subtitle, its valid time, and a link to the goods it is used on ("skuIds": the first one's
     * detail page, else the home page).
     */
    private JsonObject couponToUse(long couponId) {
        JsonObject coupon = find("coupons", "couponId", couponId);
        if (coupon == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("title", coupon.get("reducePrice").getAsString() + " off");
        result.addProperty("subTitle", coupon.get("limitLabel").getAsString() + ", " + coupon.get("validTime").getAsString());
        result.addProperty("showGoToUse", coupon.get("valid").getAsBoolean());
        result.addProperty("goToUseLabel", "Use now");
        result.addProperty("goToUseLink", coupon.has("skuIds")
                ? "/detail?sku_id=" + coupon.getAsJsonArray("skuIds").get(0).getAsLong() : "/main");
        return result;
    }

    /**
     * The goods of an order of the data that its store still has in stock, as goods items (skuId,
     * skuTitle, sellPrice in yuan); the goods that are sold out are left out and the toast says how
     * many. An order of another store has nothing to buy again, and the toast says so.
     */
    private JsonObject buyAgainGoods(long poiId, long orderId) {
        JsonObject order = find("orders", "orderId", orderId);
        if (order == null) {
            return null;
        }
        JsonArray items = new JsonArray();
        JsonObject result = new JsonObject();
        result.add("itemList", items);
        result.add("styleMap", new JsonObject());
        if (order.get("poiId").getAsLong() != poiId) {
            result.addProperty("toast", "The order's goods are not sold at this store");
            return result;
        }
        int soldOut = 0;
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject goods = find("goods", "skuId", element.getAsJsonObject().get("skuId").getAsLong());
            if (goods == null) {
                continue;
            }
            if (goods.get("stock").getAsInt() <= 0) {
                soldOut++;
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("skuId", goods.get("skuId"));
            item.add("skuTitle", styleText(goods.get("name").getAsString()));
            item.add("sellPrice", styleText(String.format(java.util.Locale.US, "%.2f", goods.get("price").getAsLong() / 100.0)));
            items.add(item);
        }
        if (soldOut > 0) {
            result.addProperty("toast", soldOut + " of the order's goods are sold out");
        }
        return result;
    }

    private static JsonObject styleText(String text) {
        JsonObject styleText = new JsonObject();
        styleText.addProperty("text", text);
        return styleText;
    }

    /** The rules text of a promotion of the data ("promotions": promotionId, rule). */
    /**
     * A self-checkout cart operation on the store's cart kept here (ADD, INCREASE, DECREASE, DELETE,
     * GET); the answer is the cart after it (its entries, each line a plain-goods entry), its count,
     * total and reduction computed from the goods' prices. Goods out of stock are not added: the answer says so.
     */
    private synchronized JsonObject blgCartOp(JsonObject param) {
        long poiId = param.get("poiId").getAsLong();
        JsonObject poi = find("pois", "poiId", poiId);
        if (poi == null) {
            return null;
        }
        Map<Long, Integer> cart = blgCarts.computeIfAbsent(poiId, id -> new LinkedHashMap<>());
        String op = param.get("cartOpType").getAsString();
        boolean added = true;
        String message = null;
        JsonArray products = param.has("cartOpProducts") && param.get("cartOpProducts").isJsonArray()
                ? param.getAsJsonArray("cartOpProducts") : new JsonArray();
        for (JsonElement element : products) {
            long skuId = element.getAsJsonObject().get("skuId").getAsLong();
            int count = Math.max(1, element.getAsJsonObject().has("count") ? element.getAsJsonObject().get("count").getAsInt() : 1);
            JsonObject sku = find("goods", "skuId", skuId);
            if (sku == null || sku.get("poiId").getAsLong() != poiId) {
                return null;
            }
            int now = cart.getOrDefault(skuId, 0);
            if ("ADD".equals(op) || "INCREASE".equals(op)) {
                if (now + count > sku.get("stock").getAsInt()) {
                    added = false;
                    message = sku.get("name").getAsString() + " is sold out";
                    continue;
                }
                cart.put(skuId, now + count);
            } else if ("DECREASE".equals(op) && now > 1) {
                cart.put(skuId, now - 1);
            } else if ("DECREASE".equals(op) || "DELETE".equals(op)) {
                cart.remove(skuId);
            }
        }
        int itemCount = 0;
        long total = 0;
        long reduce = 0;
        JsonArray entries = new JsonArray();
        for (Map.Entry<Long, Integer> line : cart.entrySet()) {
            JsonObject sku = find("goods", "skuId", line.getKey());
            itemCount += line.getValue();
            total += sku.get("price").getAsLong() * line.getValue();
            reduce += (sku.get("originPrice").getAsLong() - sku.get("price").getAsLong()) * line.getValue();
            // Each line is a plain-goods entry (type 0) of one goods row whose count can be changed.
            JsonObject goods = new JsonObject();
            goods.add("skuId", sku.get("skuId"));
            goods.add("skuName", sku.get("name"));
            goods.addProperty("count", line.getValue());
            goods.add("price", sku.get("price"));
            goods.addProperty("ableEdit", true);
            JsonArray baseItems = new JsonArray();
            baseItems.add(goods);
            JsonObject entry = new JsonObject();
            entry.addProperty("cartEntryType", 0);
            entry.add("baseItems", baseItems);
            entries.add(entry);
        }
        JsonObject result = new JsonObject();
        result.addProperty("poiId", poiId);
        result.addProperty("poiName", poi.get("name").getAsString());
        result.addProperty("itemCount", itemCount);
        result.add("cartItems", entries);
        result.addProperty("totalPrice", total);
        result.addProperty("reduceAmount", reduce);
        result.addProperty("addSuccess", added);
        if (!added) {
            result.addProperty("cartButtonText", "Sold out");
        }
        result.addProperty("toastMsg", message);
        return result;
    }

    /**
     * One page (offset, limit) of a promotion's goods sold by the store ("skuIds" of the
     * promotion), with their total.
     */
    private JsonObject promotionGoods(long poiId, long promotionId, Map<String, String> query) {
        JsonObject promotion = find("promotions", "promotionId", promotionId);
        if (promotion == null || find("pois", "poiId", poiId) == null) {
            return null;
        }
        return goodsPage(poiId, promotion.getAsJsonArray("skuIds"), query);
    }

    /**
     * The cart's add-on offer at a store: what its goods there lack to reach the store's minimum
     * order (diffPrice, fen), with goods up to the minimum order amount to fill it.
     */
    private JsonObject cartAddOnInfo(long poiId) {
        JsonObject poi = find("pois", "poiId", poiId);
        if (poi == null) {
            return null;
        }
        long amount = 0;
        for (JsonElement element : data.getAsJsonArray("cart")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject sku = find("goods", "skuId", line.get("skuId").getAsLong());
            if (line.get("poiId").getAsLong() == poiId && sku != null) {
                amount += sku.get("price").getAsLong() * line.get("quantity").getAsInt();
            }
        }
        long minOrder = poi.get("minOrderAmount").getAsLong();
        long diff = Math.max(0, minOrder - amount);
        JsonArray desc = new JsonArray();
        desc.add(diff > 0
                ? String.format(java.util.Locale.ROOT, "Add %.2f more to reach the minimum order of %.2f", diff / 100.0, minOrder / 100.0)
                : String.format(java.util.Locale.ROOT, "The cart reaches the minimum order of %.2f", minOrder / 100.0));
        JsonObject result = new JsonObject();
        result.addProperty("title", "Add-on goods");
        result.add("desc", desc);
        result.addProperty("addOnMaxPrice", minOrder);
        result.addProperty("diffPrice", diff);
        return result;
    }

    /** One page (offset, limit) of a store's goods in stock priced from minPrice to maxPrice (fen), with their total. */
    private JsonObject addOnGoods(long poiId, Map<String, String> query) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        long minPrice = Long.parseLong(query.getOrDefault("minPrice", "0"));
        long maxPrice = Long.parseLong(query.getOrDefault("maxPrice", String.valueOf(Long.MAX_VALUE)));
        List<JsonObject> skus = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject sku = element.getAsJsonObject();
            long price = sku.get("price").getAsLong();
            if (sku.get("poiId").getAsLong() == poiId && sku.get("stock").getAsInt() != 0 && price >= minPrice && price <= maxPrice) {
                skus.add(sku);
            }
        }
        return goodsPage(skus, query, "20");
    }

    /** The add-on offer of the first promotion of addOnOpTarget: its title and its rule as the one description line. */
    private JsonObject promotionAddOnInfo(JsonObject request) {
        JsonArray targets = request.getAsJsonArray("addOnOpTarget");
        JsonObject promotion = targets.size() == 0 ? null : find("promotions", "promotionId", targets.get(0).getAsLong());
        if (promotion == null) {
            return null;
        }
        JsonArray desc = new JsonArray();
        desc.add(promotion.get("rule"));
        JsonObject result = new JsonObject();
        result.add("title", promotion.get("title"));
        result.add("desc", desc);
        result.addProperty("addOnMaxPrice", 0);
        return result;
    }

    private JsonObject promotionRule(long promotionId) {
        JsonObject promotion = find("promotions", "promotionId", promotionId);
        if (promotion == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.add("rule", promotion.get("rule"));
        return result;
    }

    /** A coupon package of the data with its coupons, as the user's coupon list: title, total, couponUserList. */
    private JsonObject couponPackage(long bagId) {
        JsonObject bag = find("couponPackages", "bagId", bagId);
        if (bag == null) {
            return null;
        }
        JsonArray coupons = new JsonArray();
        for (JsonElement id : bag.getAsJsonArray("couponIds")) {
            JsonObject coupon = find("coupons", "couponId", id.getAsLong());
            if (coupon != null) {
                coupons.add(coupon);
            }
        }
        JsonObject result = new JsonObject();
        result.add("title", bag.get("title"));
        result.addProperty("total", coupons.size());
        result.add("couponUserList", coupons);
        return result;
    }

    /** The tenant of a store found in the data: its id and whether the store is the tenant's own ("privatePoi"). */
    private JsonObject tenantInfo(long poiId) {
        JsonObject poi = find("pois", "poiId", poiId);
        if (poi == null) {
            return null;
        }
        JsonObject tenant = new JsonObject();
        tenant.addProperty("tenantId", poi.has("tenantId") ? poi.get("tenantId").getAsLong() : 1L);
        tenant.addProperty("privatePoi", poi.has("privatePoi") && poi.get("privatePoi").getAsBoolean());
        return tenant;
    }

    /**
     * The user's addresses, each with the store serving it, the phone numbers used in them, and
     * the stores of poiIds found in the data.
     */
    private JsonObject addressList(String poiIds) {
        JsonArray addresses = new JsonArray();
        JsonArray phones = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("addresses")) {
            JsonObject entry = new JsonObject();
            // the address as the store pages read it too: who receives, the phone, and that its store delivers
            JsonObject address = element.getAsJsonObject().deepCopy();
            address.add("addressPerson", address.get("name"));
            address.add("mobile", address.get("phone"));
            address.addProperty("isDispatch", 1);
            entry.add("address", address);
            entry.add("hitPoiId", element.getAsJsonObject().get("poiId"));
            addresses.add(entry);
            if (!phones.contains(element.getAsJsonObject().get("phone"))) {
                phones.add(element.getAsJsonObject().get("phone"));
            }
        }
        JsonArray pois = new JsonArray();
        for (String id : poiIds.split(",")) {
            JsonObject poi = id.isEmpty() ? null : find("pois", "poiId", Long.parseLong(id));
            if (poi != null) {
                pois.add(poi);
            }
        }
        JsonObject result = new JsonObject();
        result.add("addressList", addresses);
        result.add("phoneList", phones);
        result.add("poiList", pois);
        return result;
    }

    /**
     * The user's addresses for an order at the store, as the address picker shows them: each
     * served by its store, and deliverable (shipType 1) when that is the order's store; else a
     * group buy's goods (skuProducts), sold at every store, reach it in part (2), the cart's order
     * not at all (0). A store it doesn't know has no order (not found).
     */
    private JsonArray previewAddresses(long poiId, String skuProducts) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("addresses")) {
            JsonObject address = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("addressId", address.get("addressId"));
            item.add("address", address.get("address"));
            item.add("addressPerson", address.get("name"));
            item.add("mobile", address.get("phone"));
            JsonArray poiIds = new JsonArray();
            poiIds.add(address.get("poiId"));
            item.add("poiIds", poiIds);
            item.addProperty("shipType", address.get("poiId").getAsLong() == poiId ? 1 : skuProducts.isEmpty() ? 0 : 2);
            items.add(item);
        }
        return items;
    }

    /**
     * Adds (addressId -1) or rewrites one of the user's addresses from the edit page's form, served
     * by the nearest store in range of its location (-1: none); the answer has its id and that
     * store as its stock stores. An unknown id is a failure.
     */
    private JsonObject saveAddress(long addressId, JsonObject form) {
        JsonArray addresses = data.getAsJsonArray("addresses");
        JsonObject address = addressId < 0 ? new JsonObject() : find("addresses", "addressId", addressId);
        if (address == null) {
            return null;
        }
        if (addressId < 0) {
            for (JsonElement element : addresses) {
                addressId = Math.max(addressId, element.getAsJsonObject().get("addressId").getAsLong());
            }
            addressId++;
            address.addProperty("addressId", addressId);
            addresses.add(address);
        }
        address.add("name", form.get("addressPerson"));
        address.add("phone", form.get("mobile"));
        address.addProperty("address", form.get("address").getAsString() + ", " + form.get("houseNumber").getAsString());
        address.add("latitude", form.get("latitude"));
        address.add("longitude", form.get("longitude"));
        JsonObject store = nearestStore(form.get("latitude").getAsDouble(), form.get("longitude").getAsDouble());
        address.addProperty("poiId", store == null ? -1 : store.get("poiId").getAsLong());
        JsonObject result = new JsonObject();
        result.addProperty("id", addressId);
        result.addProperty("stockPois", store == null ? "" : store.get("poiId").getAsString());
        return result;
    }

    /** The groups of the user's messages, one per reply type: its newest reply and how many are unread. */
    private JsonObject newsGroups() {
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("replies")) {
            JsonObject reply = element.getAsJsonObject();
            JsonObject group = groups.computeIfAbsent(reply.get("type").getAsInt(), type -> {
                JsonObject made = new JsonObject();
                made.addProperty("type", type);
                made.add("title", data.get("replyTitle"));
                made.addProperty("unreadCount", 0);
                return made;
            });
            group.add("subTitle", reply.get("title"));
            group.addProperty("unreadCount", group.get("unreadCount").getAsInt() + (reply.get("readied").getAsInt() == 0 ? 1 : 0));
        }
        JsonArray list = new JsonArray();
        groups.values().forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("groups", list);
        return result;
    }

    /** A page of the replies of one type (pageSize from offset), with the list's title and their total. */
    private JsonObject replies(int type, int offset, int pageSize) {
        JsonArray ofType = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("replies")) {
            if (element.getAsJsonObject().get("type").getAsInt() == type) {
                ofType.add(element);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(ofType.size(), offset + pageSize); i++) {
            page.add(ofType.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("title", data.get("replyTitle"));
        result.addProperty("total", ofType.size());
        result.add("msgs", page);
        return result;
    }

    /** Marks one reply read; none of that id is a failure. */
    private JsonObject readReply(long msgId) {
        JsonObject reply = find("replies", "msgId", msgId);
        if (reply == null) {
            return null;
        }
        reply.addProperty("readied", 1);
        return new JsonObject();
    }

    /** Removes one of the user's addresses; none of that id is a failure. */
    private JsonObject deleteAddress(long addressId) {
        JsonObject address = find("addresses", "addressId", addressId);
        if (address == null) {
            return null;
        }
        data.getAsJsonArray("addresses").remove(address);
        return new JsonObject();
    }

    private JsonObject homePage(long poiId) {
        JsonObject poi = find("pois", "poiId", poiId);
        if (poi == null) {
            return null;
        }
        JsonArray categories = new JsonArray();
        for (JsonElement category : data.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("poiId").getAsLong() == poiId) {
                JsonObject copy = category.getAsJsonObject().deepCopy();
                JsonArray goods = new JsonArray();
                for (JsonElement sku : data.getAsJsonArray("goods")) {
                    if (sku.getAsJsonObject().get("categoryId").getAsLong() == copy.get("categoryId").getAsLong()) {
                        goods.add(sku);
                    }
                }
                copy.add("goods", goods);
                categories.add(copy);
            }
        }
        JsonObject page = new JsonObject();
        page.add("poi", poi);
        page.add("categories", categories);
        // Page A's king-kong entries: the store's categories, each leading to its goods.
        JsonArray entries = new JsonArray();
        for (JsonElement category : categories) {
            JsonObject entry = new JsonObject();
            entry.add("name", category.getAsJsonObject().get("name"));
            entry.addProperty("jumpTargetType", 1);
            entry.add("jumpTargetValue", category.getAsJsonObject().get("categoryId"));
            entries.add(entry);
        }
        page.add("homepageCategoryList", entries);
        return page;
    }

    /**
     * The store's seckill section: its discounted goods in stock, the biggest discount first, in
     * an hourly session running until the next whole hour (type 1, remainingTime in ms); not shown
     * when the store has none.
     */
    private JsonObject secKill(long poiId, long now) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject sku = element.getAsJsonObject();
            if (sku.get("poiId").getAsLong() == poiId && sku.get("stock").getAsInt() > 0 && discount(sku) > 0) {
                goods.add(sku);
            }
        }
        goods.sort((a, b) -> Long.compare(discount(b), discount(a)));
        JsonArray items = new JsonArray();
        for (JsonObject sku : goods) {
            JsonObject item = goodsItem(sku);
            item.add("dashPrice", styleText(String.format(java.util.Locale.ROOT, "%.2f", sku.get("originPrice").getAsLong() / 100.0)));
            items.add(item);
        }
        JsonObject section = new JsonObject();
        section.addProperty("show", items.size() > 0);
        section.addProperty("title", "Flash sale");
        section.addProperty("type", 1);
        section.addProperty("remainingTime", 3_600_000L - now % 3_600_000L);
        section.add("secKillGoodsItems", items);
        return section;
    }

    /** The store's goods sold ahead of delivery (those with a "preSellDeliveryDate"), in the data's order. */
    private JsonObject presell(long poiId) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject sku = element.getAsJsonObject();
            if (sku.get("poiId").getAsLong() == poiId && sku.has("preSellDeliveryDate")) {
                JsonObject item = goodsItem(sku);
                item.add("preSellDeliveryDate", styleText(sku.get("preSellDeliveryDate").getAsString()));
                list.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("skuList", list);
        return result;
    }

    /**
     * An exchange promotion of the data at a store: one level (the promotion's title) whose goods are
     * its skus of the store in stock; one of them may be exchanged, and those the cart holds for the
     * promotion are chosen.
     */
    private synchronized JsonObject exchangeInfo(long promotionId, long poiId) {
        JsonObject promotion = find("promotions", "promotionId", promotionId);
        if (promotion == null) {
            return null;
        }
        JsonArray goods = new JsonArray();
        int chosen = 0;
        for (JsonElement id : promotion.getAsJsonArray("skuIds")) {
            JsonObject sku = find("goods", "skuId", id.getAsLong());
            if (sku == null || sku.get("poiId").getAsLong() != poiId || sku.get("stock").getAsInt() <= 0) {
                continue;
            }
            JsonObject item = goodsItem(sku);
            boolean selected = exchangeLine(promotionId, sku.get("skuId").getAsLong()) != null;
            item.addProperty("selected", selected);
            chosen += selected ? 1 : 0;
            goods.add(item);
        }
        JsonObject level = new JsonObject();
        level.add("title", promotion.get("title"));
        level.addProperty("valid", true);
        level.add("exchangeItems", goods);
        JsonArray levels = new JsonArray();
        levels.add(level);
        JsonObject result = new JsonObject();
        result.add("levels", levels);
        result.addProperty("totalExchangeCount", 1);
        result.addProperty("hasExchangeCount", chosen);
        return result;
    }

    private JsonObject exchangeLine(long promotionId, long skuId) {
        for (JsonElement element : data.getAsJsonArray("cart")) {
            JsonObject line = element.getAsJsonObject();
            if (line.has("promotionId") && line.get("promotionId").getAsLong() == promotionId && line.get("skuId").getAsLong() == skuId) {
                return line;
            }
        }
        return null;
    }

    /** Puts the chosen goods of an exchange promotion (skus: skuId, quantity) into the cart; dataChanged says whether it changed. */
    private synchronized JsonObject exchangeGoods(JsonObject request) {
        long promotionId = request.get("promotionId").getAsLong();
        if (find("promotions", "promotionId", promotionId) == null) {
            return null;
        }
        boolean changed = false;
        for (JsonElement element : request.getAsJsonArray("skus")) {
            JsonObject chosen = element.getAsJsonObject();
            long skuId = chosen.get("skuId").getAsLong();
            JsonObject sku = find("goods", "skuId", skuId);
            if (sku == null || exchangeLine(promotionId, skuId) != null) {
                continue;
            }
            JsonObject line = new JsonObject();
            line.add("poiId", sku.get("poiId"));
            line.addProperty("skuId", skuId);
            line.addProperty("quantity", chosen.has("quantity") ? Integer.parseInt(chosen.get("quantity").getAsString()) : 1);
            line.addProperty("promotionId", promotionId);
            data.getAsJsonArray("cart").add(line);
            changed = true;
        }
        JsonObject result = new JsonObject();
        result.addProperty("dataChanged", changed);
        return result;
    }

    /** The store's goods sold below their original price, as goods items, the biggest discount first. */
    private JsonObject discountGoods(long poiId) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject sku = element.getAsJsonObject();
            if (sku.get("poiId").getAsLong() == poiId && discount(sku) > 0) {
                goods.add(sku);
            }
        }
        goods.sort((a, b) -> Long.compare(discount(b), discount(a)));
        JsonArray items = new JsonArray();
        for (JsonObject sku : goods) {
            items.add(goodsItem(sku));
        }
        JsonObject result = new JsonObject();
        result.add("itemList", items);
        result.add("styleMap", new JsonObject());
        return result;
    }

    /**
     * The store's goods in stock, the biggest discount first (skuList), and the home's "guess you
     * like" feed: one tab a category of the store (guessLikeTabVOList: tabId, tabName) and the
     * items of the tab that sceneId names (the first when 0) as goods entries (itemList, type 1),
     * leaving out the goods of the body's contentBlackList.skuId; total counts them.
     */
    private JsonObject guessLike(long poiId, Map<String, String> query, String body) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject sku = element.getAsJsonObject();
            if (sku.get("poiId").getAsLong() == poiId && sku.get("stock").getAsInt() > 0) {
                goods.add(sku);
            }
        }
        goods.sort((a, b) -> Long.compare(discount(b), discount(a)));
        JsonArray list = new JsonArray();
        for (JsonObject sku : goods) {
            list.add(sku);
        }
        JsonObject result = new JsonObject();
        result.add("skuList", list);
        JsonArray tabs = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (category.get("poiId").getAsLong() == poiId) {
                JsonObject tab = new JsonObject();
                tab.add("tabId", category.get("categoryId"));
                tab.add("tabName", styleText(category.get("name").getAsString()));
                tabs.add(tab);
            }
        }
        long sceneId = Long.parseLong(query.getOrDefault("sceneId", "0"));
        if (sceneId == 0 && tabs.size() > 0) {
            sceneId = tabs.get(0).getAsJsonObject().get("tabId").getAsLong();
        }
        Set<Long> shown = new HashSet<>();
        JsonObject request = body == null || body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
        if (request != null && request.has("contentBlackList") && request.getAsJsonObject("contentBlackList").has("skuId")) {
            for (JsonElement id : request.getAsJsonObject("contentBlackList").getAsJsonArray("skuId")) {
                shown.add(id.getAsLong());
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject sku : goods) {
            if (sku.get("categoryId").getAsLong() == sceneId && !shown.contains(sku.get("skuId").getAsLong())) {
                JsonObject item = new JsonObject();
                item.addProperty("type", 1);
                item.add("skuItem", goodsItem(sku));
                items.add(item);
            }
        }
        result.add("guessLikeTabVOList", tabs);
        result.add("itemList", items);
        result.addProperty("total", items.size());
        return result;
    }

    /**
     * One page (offset, limit) of a store's goods whose name holds the keyword in any case, in the
     * data's order, limited to a category when categoryIds names one: itemList (skuId, skuTitle,
     * sellPrice in yuan), offset and total.
     */
    private JsonObject search(long poiId, Map<String, String> query) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        String keyword = query.getOrDefault("keyword", "").toLowerCase(java.util.Locale.ROOT);
        String category = query.getOrDefault("categoryIds", "");
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "30"));
        JsonArray items = new JsonArray();
        int total = 0;
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject sku = element.getAsJsonObject();
            if (sku.get("poiId").getAsLong() != poiId
                    || !sku.get("name").getAsString().toLowerCase(java.util.Locale.ROOT).contains(keyword)
                    || (!category.isEmpty() && sku.get("categoryId").getAsLong() != Long.parseLong(category))) {
                continue;
            }
            if (total >= offset && items.size() < limit) {
                items.add(goodsItem(sku));
            }
            total++;
        }
        JsonObject result = new JsonObject();
        result.add("itemList", items);
        result.addProperty("offset", offset);
        result.addProperty("total", total);
        return result;
    }

    /**
     * The categories of a store's goods whose name holds the keyword in any case, in the data's
     * order: userCategoryItems (userCategoryId, userCategoryName, count, no subUserCategory).
     */
    private JsonObject searchCategories(long poiId, String keyword) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        String lower = keyword.toLowerCase(java.util.Locale.ROOT);
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            int count = 0;
            for (JsonElement goods : data.getAsJsonArray("goods")) {
                JsonObject sku = goods.getAsJsonObject();
                if (sku.get("poiId").getAsLong() == poiId && sku.get("categoryId").getAsLong() == category.get("categoryId").getAsLong()
                        && sku.get("name").getAsString().toLowerCase(java.util.Locale.ROOT).contains(lower)) {
                    count++;
                }
            }
            if (count > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("userCategoryId", category.get("categoryId").getAsLong());
                item.addProperty("userCategoryName", category.get("name").getAsString());
                item.addProperty("count", count);
                items.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("userCategoryItems", items);
        return result;
    }

    /**
     * A promotion's discovery words at a store: its title and the names of its goods there (none
     * for another promotion or a coupon).
     */
    private JsonObject discoveryWords(long poiId, long promotionId) {
        JsonObject promotion = find("promotions", "promotionId", promotionId);
        JsonArray names = new JsonArray();
        if (promotion != null) {
            for (JsonElement skuId : promotion.getAsJsonArray("skuIds")) {
                JsonObject sku = find("goods", "skuId", skuId.getAsLong());
                if (sku != null && sku.get("poiId").getAsLong() == poiId) {
                    names.add(sku.get("name").getAsString());
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("itemsTitle", promotion == null ? "" : promotion.get("title").getAsString());
        result.add("itemListName", names);
        return result;
    }

    /**
     * A store's search words of one type (1 the hot words, 2 the search box's word), in the data's
     * order, as hotWords (showText, searchText and searchTextV2) with an empty styleMap.
     */
    private JsonObject searchWords(long poiId, int wordsType) {
        JsonArray words = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("searchWords")) {
            JsonObject word = element.getAsJsonObject();
            if (word.get("poiId").getAsLong() == poiId && word.get("wordsType").getAsInt() == wordsType) {
                JsonObject hotWord = new JsonObject();
                hotWord.addProperty("showText", word.get("showText").getAsString());
                hotWord.addProperty("searchText", word.get("searchText").getAsString());
                hotWord.addProperty("searchTextV2", word.get("searchText").getAsString());
                words.add(hotWord);
            }
        }
        JsonObject result = new JsonObject();
        result.add("hotWords", words);
        result.add("styleMap", new JsonObject());
        return result;
    }

    /**
     * One page (offset, limit) of the cookbooks for a store, in the data's order: those using the
     * sku when skuId names one, and from a search (source 1) those whose name holds the keyword;
     * itemList (cookbookId, name, hardLevel, spend, ingredientCount), title and total.
     */
    private JsonObject cookbooks(long poiId, Map<String, String> query) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        long skuId = Long.parseLong(query.getOrDefault("skuId", "-1"));
        String keyword = "1".equals(query.get("source")) ? query.getOrDefault("keyword", "").toLowerCase(java.util.Locale.ROOT) : "";
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        JsonArray items = new JsonArray();
        int total = 0;
        for (JsonElement element : data.getAsJsonArray("cookbooks")) {
            JsonObject cookbook = element.getAsJsonObject();
            JsonArray skuIds = cookbook.getAsJsonArray("skuIds");
            if ((skuId != -1 && !skuIds.contains(new com.google.gson.JsonPrimitive(skuId)))
                    || !cookbook.get("name").getAsString().toLowerCase(java.util.Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (total >= offset && items.size() < limit) {
                JsonObject item = new JsonObject();
                item.addProperty("cookbookId", cookbook.get("cookbookId").getAsLong());
                item.add("name", styleText(cookbook.get("name").getAsString()));
                item.add("hardLevel", styleText(cookbook.get("hardLevel").getAsString()));
                item.add("spend", styleText(cookbook.get("spend").getAsString()));
                item.addProperty("ingredientCount", skuIds.size());
                items.add(item);
            }
            total++;
        }
        JsonObject result = new JsonObject();
        result.add("itemList", items);
        result.add("title", styleText("Cookbooks"));
        result.addProperty("total", total);
        return result;
    }

    /**
     * One page (offset, limit) of the cookbooks of a tag (-1: all), in the data's order:
     * moduleTitle (the tag's name, or "All recipes"), itemList (cookbookId, name, hardLevel, spend)
     * and an empty styleMap.
     */
    private JsonObject recipes(long tagId, int offset, int limit) {
        JsonObject tag = find("cookbookTags", "id", tagId);
        JsonArray items = new JsonArray();
        int index = 0;
        for (JsonElement element : data.getAsJsonArray("cookbooks")) {
            JsonObject cookbook = element.getAsJsonObject();
            if (tag != null && !cookbook.getAsJsonArray("tagIds").contains(new com.google.gson.JsonPrimitive(tagId))) {
                continue;
            }
            if (index++ >= offset && items.size() < limit) {
                items.add(cookbookItem(cookbook));
            }
        }
        JsonObject result = new JsonObject();
        result.add("moduleTitle", styleText(tag == null ? "All recipes" : tag.get("name").getAsString()));
        result.add("itemList", items);
        result.add("styleMap", new JsonObject());
        return result;
    }

    /**
     * The recipe selection page: the recommended cookbooks, the first page of the tag's (the
     * classified list, titled "Choose a recipe") and all the tags (id, name).
     */
    private JsonObject recipePage(JsonObject classified) {
        JsonArray recommended = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("cookbooks")) {
            JsonObject cookbook = element.getAsJsonObject();
            if (cookbook.has("recommended") && cookbook.get("recommended").getAsBoolean()) {
                recommended.add(cookbookItem(cookbook));
            }
        }
        JsonObject recommend = new JsonObject();
        recommend.add("moduleTitle", styleText("Recommended"));
        recommend.add("itemList", recommended);
        recommend.add("styleMap", new JsonObject());
        classified.add("title", styleText("Choose a recipe"));
        JsonObject tags = new JsonObject();
        tags.add("cookbookTags", data.getAsJsonArray("cookbookTags"));
        JsonObject result = new JsonObject();
        result.add("recommendCookbookList", recommend);
        result.add("classifiedCookbookList", classified);
        result.add("cookbookTags", tags);
        return result;
    }

    private static JsonObject cookbookItem(JsonObject cookbook) {
        JsonObject item = new JsonObject();
        item.addProperty("cookbookId", cookbook.get("cookbookId").getAsLong());
        item.add("name", styleText(cookbook.get("name").getAsString()));
        item.add("hardLevel", styleText(cookbook.get("hardLevel").getAsString()));
        item.add("spend", styleText(cookbook.get("spend").getAsString()));
        return item;
    }

    /** One cookbook: cookbookId, name, hardLevel, spend and its ingredients' names (its goods'). */
    private JsonObject cookbook(long cookbookId) {
        JsonObject cookbook = find("cookbooks", "cookbookId", cookbookId);
        if (cookbook == null) {
            return null;
        }
        JsonObject item = new JsonObject();
        item.addProperty("cookbookId", cookbookId);
        item.add("name", styleText(cookbook.get("name").getAsString()));
        item.add("hardLevel", styleText(cookbook.get("hardLevel").getAsString()));
        item.add("spend", styleText(cookbook.get("spend").getAsString()));
        JsonArray names = new JsonArray();
        for (JsonElement skuId : cookbook.getAsJsonArray("skuIds")) {
            names.add(find("goods", "skuId", skuId.getAsLong()).get("name"));
        }
        item.addProperty("ingredientCount", names.size());
        item.add("ingredientNames", names);
        return item;
    }

    /**
     * One page (offset, limit) of the comments on a store's sku, newest (last in the data) first,
     * only those of a tag when tagId names one: itemList (userName, content), the sku's tags with
     * their counts, an empty styleMap and total.
     */
    private JsonObject comments(long poiId, long skuId, Map<String, String> query) {
        JsonObject sku = find("goods", "skuId", skuId);
        if (sku == null || sku.get("poiId").getAsLong() != poiId) {
            return null;
        }
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        int tagId = Integer.parseInt(query.getOrDefault("tagId", "-1"));
        JsonArray all = data.getAsJsonArray("comments");
        JsonArray items = new JsonArray();
        Map<Integer, Integer> tagCounts = new LinkedHashMap<>();
        int total = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject comment = all.get(i).getAsJsonObject();
            if (comment.get("skuId").getAsLong() != skuId) {
                continue;
            }
            boolean tagged = tagId == -1;
            for (JsonElement tag : comment.getAsJsonArray("tagIds")) {
                tagCounts.merge(tag.getAsInt(), 1, Integer::sum);
                tagged |= tag.getAsInt() == tagId;
            }
            if (!tagged) {
                continue;
            }
            if (total >= offset && items.size() < limit) {
                JsonObject item = new JsonObject();
                item.addProperty("userName", comment.get("userName").getAsString());
                item.add("content", styleText(comment.get("content").getAsString()));
                items.add(item);
            }
            total++;
        }
        JsonArray tags = new JsonArray();
        for (Map.Entry<Integer, Integer> count : tagCounts.entrySet()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tagId", count.getKey());
            tag.addProperty("tagText", find("commentTags", "tagId", count.getKey()).get("tagText").getAsString());
            tag.addProperty("count", count.getValue());
            tags.add(tag);
        }
        JsonObject result = new JsonObject();
        result.add("itemList", items);
        result.add("tags", tags);
        result.add("styleMap", new JsonObject());
        result.addProperty("total", total);
        return result;
    }

    /**
     * One page (offset, limit) of the questions about a store's sku, in the data's order: itemList
     * (question, answer), moduleTitle with the count, offset, limit and total.
     */
    private JsonObject questions(long poiId, long skuId, Map<String, String> query) {
        JsonObject sku = find("goods", "skuId", skuId);
        if (sku == null || sku.get("poiId").getAsLong() != poiId) {
            return null;
        }
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        JsonArray items = new JsonArray();
        int total = 0;
        for (JsonElement element : data.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            if (question.get("skuId").getAsLong() != skuId) {
                continue;
            }
            if (total >= offset && items.size() < limit) {
                JsonObject item = new JsonObject();
                item.add("question", styleText(question.get("question").getAsString()));
                item.add("answer", styleText(question.get("answer").getAsString()));
                items.add(item);
            }
            total++;
        }
        JsonObject result = new JsonObject();
        result.add("moduleTitle", styleText("Questions (" + total + ")"));
        result.add("itemList", items);
        result.addProperty("offset", offset);
        result.addProperty("limit", limit);
        result.addProperty("total", total);
        result.add("styleMap", new JsonObject());
        return result;
    }

    /** What to search for a typed text at a store: the names of its goods holding the text in any case, at most 10. */
    private JsonObject searchSuggests(long poiId, String keyword) {
        String typed = keyword.toLowerCase(java.util.Locale.ROOT);
        JsonArray suggests = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject sku = element.getAsJsonObject();
            String name = sku.get("name").getAsString();
            if (suggests.size() < 10 && sku.get("poiId").getAsLong() == poiId && !typed.isEmpty()
                    && name.toLowerCase(java.util.Locale.ROOT).contains(typed)) {
                JsonObject suggest = new JsonObject();
                suggest.addProperty("showText", name);
                suggest.addProperty("searchText", name);
                suggests.add(suggest);
            }
        }
        JsonObject result = new JsonObject();
        result.add("suggests", suggests);
        return result;
    }

    /**
     * One page (offset, limit) of a store's goods under a label of the data, in the label's order:
     * labelInfo (labelName, labelDesc), itemList (skuId, skuTitle, sellPrice), offset and total.
     */
    private JsonObject labelGoods(long poiId, long labelId, Map<String, String> query) {
        JsonObject label = find("labels", "labelId", labelId);
        if (label == null || find("pois", "poiId", poiId) == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.add("labelName", styleText(label.get("name").getAsString()));
        info.add("labelDesc", styleText(label.get("desc").getAsString()));
        JsonObject result = goodsPage(poiId, label.getAsJsonArray("skuIds"), query);
        result.add("labelInfo", info);
        result.addProperty("offset", Integer.parseInt(query.getOrDefault("offset", "0")));
        return result;
    }

    /**
     * One page (offset, limit) of the given skus that the store sells, in their order, or by price
     * (sortType 1 up, 2 down), of one category when categoryId names one: itemList (skuId,
     * skuTitle, sellPrice) and total.
     */
    private JsonObject goodsPage(long poiId, JsonArray skuIds, Map<String, String> query) {
        String category = query.getOrDefault("categoryId", "");
        List<JsonObject> skus = new ArrayList<>();
        for (JsonElement id : skuIds) {
            JsonObject sku = find("goods", "skuId", id.getAsLong());
            if (sku != null && sku.get("poiId").getAsLong() == poiId
                    && (category.isEmpty() || sku.get("categoryId").getAsLong() == Long.parseLong(category))) {
                skus.add(sku);
            }
        }
        String sortType = query.getOrDefault("sortType", "0");
        if ("1".equals(sortType) || "2".equals(sortType)) {
            skus.sort((a, b) -> Long.compare(a.get("price").getAsLong(), b.get("price").getAsLong()) * ("1".equals(sortType) ? 1 : -1));
        }
        return goodsPage(skus, query, "30");
    }

    /**
     * A promotion's add-on offer at a store: its title as addOnTitle and promotionName, its rule
     * as addOnDesc and addonRule.
     */
    private JsonObject promotionAddon(long poiId, long promotionId) {
        JsonObject promotion = find("promotions", "promotionId", promotionId);
        if (promotion == null || find("pois", "poiId", poiId) == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("promotionId", promotionId);
        result.addProperty("addOnTitle", promotion.get("title").getAsString());
        result.addProperty("promotionName", promotion.get("title").getAsString());
        result.addProperty("addOnDesc", promotion.get("rule").getAsString());
        result.addProperty("addonRule", promotion.get("rule").getAsString());
        return result;
    }

    /** The skus of the promotions named (ids joined by commas). */
    private JsonArray promotionSkuIds(String promotionIds) {
        JsonArray skuIds = new JsonArray();
        for (String id : promotionIds.split(",")) {
            JsonObject promotion = id.isEmpty() ? null : find("promotions", "promotionId", Long.parseLong(id.trim()));
            if (promotion != null) {
                skuIds.addAll(promotion.getAsJsonArray("skuIds"));
            }
        }
        return skuIds;
    }

    /**
     * The category tree of the category page (the request names no store, so every store's):
     * poiCategories, each the data's category (categoryId, name) with its one level below as
     * subPoiCategories; the data has one level, so that is the category itself.
     */
    private JsonObject categoryTree() {
        JsonArray categories = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonObject sub = new JsonObject();
            sub.add("categoryId", category.get("categoryId"));
            sub.add("name", category.get("name"));
            JsonArray subs = new JsonArray();
            subs.add(sub);
            JsonObject item = sub.deepCopy();
            item.add("subPoiCategories", subs);
            categories.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("poiCategories", categories);
        return result;
    }

    /** The skus a store sells, in the data's order (a coupon can be used on any of them). */
    private JsonArray storeSkuIds(long poiId) {
        JsonArray skuIds = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject sku = element.getAsJsonObject();
            if (sku.get("poiId").getAsLong() == poiId) {
                skuIds.add(sku.get("skuId").getAsLong());
            }
        }
        return skuIds;
    }

    /** A coupon as the coupon add-on page shows it: couponId, reducePrice, limitLabel, validTime. */
    private JsonObject couponAddon(long couponId) {
        JsonObject coupon = find("coupons", "couponId", couponId);
        if (coupon == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("couponId", couponId);
        result.addProperty("reducePrice", coupon.get("reducePrice").getAsString());
        result.addProperty("limitLabel", coupon.get("limitLabel").getAsString());
        result.addProperty("validTime", coupon.get("validTime").getAsString());
        return result;
    }

    /**
     * The categories of the given skus at a store, in the data's order: userCategoryItems
     * (userCategoryId, userCategoryName, count).
     */
    private JsonObject promotionCategories(long poiId, JsonArray skuIdList) {
        Set<Long> skuIds = new HashSet<>();
        for (JsonElement skuId : skuIdList) {
            skuIds.add(skuId.getAsLong());
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            int count = 0;
            for (Long skuId : skuIds) {
                JsonObject sku = find("goods", "skuId", skuId);
                if (sku != null && sku.get("poiId").getAsLong() == poiId
                        && sku.get("categoryId").getAsLong() == category.get("categoryId").getAsLong()) {
                    count++;
                }
            }
            if (count > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("userCategoryId", category.get("categoryId").getAsLong());
                item.addProperty("userCategoryName", category.get("name").getAsString());
                item.addProperty("count", count);
                items.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("userCategoryItems", items);
        return result;
    }

    /** One page (offset, limit: defaultLimit when the query has none) of the skus, with their total. */
    private JsonObject goodsPage(List<JsonObject> skus, Map<String, String> query, String defaultLimit) {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", defaultLimit));
        JsonArray items = new JsonArray();
        for (int i = offset; i < skus.size() && items.size() < limit; i++) {
            items.add(goodsItem(skus.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("itemList", items);
        result.addProperty("total", skus.size());
        return result;
    }

    /**
     * The goods like a store's sku: the other goods in stock of its category at that store, at
     * most limit, in the data's order, as itemList (skuId, skuTitle, sellPrice).
     */
    private JsonObject similar(long poiId, long skuId, int limit) {
        JsonObject target = find("goods", "skuId", skuId);
        if (target == null || target.get("poiId").getAsLong() != poiId) {
            return null;
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject sku = element.getAsJsonObject();
            if (items.size() < limit && sku.get("poiId").getAsLong() == poiId && sku.get("skuId").getAsLong() != skuId
                    && sku.get("categoryId").getAsLong() == target.get("categoryId").getAsLong() && sku.get("stock").getAsInt() > 0) {
                items.add(goodsItem(sku));
            }
        }
        JsonObject result = new JsonObject();
        result.add("itemList", items);
        return result;
    }

    /**
     * A store's sku as its detail pages read it: sellPrice and dashPrice in yuan, isOffLine when
     * out of stock, and as downPriceTags its saving on the origin price (when there is one) and
     * each valid coupon of the data. A sold-out sku can be subscribed to (subscription), and
     * subStatus says whether its arrival reminder is set.
     */
    private JsonObject detail(long poiId, long skuId) {
        JsonObject sku = find("goods", "skuId", skuId);
        if (sku == null || sku.get("poiId").getAsLong() != poiId) {
            return null;
        }
        JsonObject result = goodsItem(sku);
        result.add("dashPrice", styleText(String.format(java.util.Locale.ROOT, "%.2f", sku.get("originPrice").getAsLong() / 100.0)));
        result.addProperty("isOffLine", sku.get("stock").getAsInt() == 0);
        result.addProperty("subscription", sku.get("stock").getAsInt() == 0);
        synchronized (arrivalSubscriptions) {
            result.addProperty("subStatus", arrivalSubscriptions.contains(poiId + ":" + skuId));
        }
        JsonArray tags = new JsonArray();
        if (discount(sku) > 0) {
            tags.add(styleText(String.format(java.util.Locale.ROOT, "Save %.2f", discount(sku) / 100.0)));
        }
        for (JsonElement element : data.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (coupon.get("valid").getAsBoolean()) {
                tags.add(styleText(coupon.get("limitLabel").getAsString() + " minus " + coupon.get("reducePrice").getAsString()));
            }
        }
        result.add("downPriceTags", tags);
        return result;
    }

    /** A goods entry as the lists show it: skuId, skuTitle, sellPrice in yuan. */
    /**
     * A food market scene of a store: one tab a category of the store (cmarketTab: tabId, tabName,
     * itemList of the category's goods in stock; a category with none is left out), the scene's
     * description and its share to a friend (a link to the scene's page).
     */
    private JsonObject foodMarket(long poiId, long sceneId) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        JsonArray tabs = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (category.get("poiId").getAsLong() != poiId) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (JsonElement goods : data.getAsJsonArray("goods")) {
                JsonObject sku = goods.getAsJsonObject();
                if (sku.get("categoryId").equals(category.get("categoryId")) && sku.get("stock").getAsInt() > 0) {
                    items.add(goodsItem(sku));
                }
            }
            if (items.size() > 0) {
                JsonObject tab = new JsonObject();
                tab.add("tabId", category.get("categoryId"));
                tab.add("tabName", styleText(category.get("name").getAsString()));
                tab.add("itemList", items);
                tabs.add(tab);
            }
        }
        JsonObject friend = new JsonObject();
        friend.addProperty("desc", "Today's market");
        friend.addProperty("jumpUrl", "shopapp://www.shop.example/foodMarket?sceneId=" + sceneId);
        JsonObject share = new JsonObject();
        share.add("marketShareToFriend", friend);
        JsonObject result = new JsonObject();
        result.add("sceneDesc", styleText("Today's market"));
        result.add("cmarketTab", tabs);
        result.add("marketShare", share);
        result.add("styleMap", new JsonObject());
        return result;
    }

    /**
     * A store's leaderboards of a type: type 1 holds "Best sellers" (the goods in stock by the
     * quantity ordered, most first) and "Best deals" (by the saving on the original price); other
     * types hold none. With its title and the board's share content (a link to the board page).
     */
    private JsonObject boards(long poiId, int boardType) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        Map<Long, Integer> ordered = new HashMap<>();
        for (JsonElement element : data.getAsJsonArray("orders")) {
            for (JsonElement item : element.getAsJsonObject().getAsJsonArray("items")) {
                ordered.merge(item.getAsJsonObject().get("skuId").getAsLong(), item.getAsJsonObject().get("quantity").getAsInt(), Integer::sum);
            }
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject sku = element.getAsJsonObject();
            if (sku.get("poiId").getAsLong() == poiId && sku.get("stock").getAsInt() > 0) {
                goods.add(sku);
            }
        }
        JsonArray lists = new JsonArray();
        if (boardType == 1) {
            goods.sort((a, b) -> Integer.compare(ordered.getOrDefault(b.get("skuId").getAsLong(), 0), ordered.getOrDefault(a.get("skuId").getAsLong(), 0)));
            lists.add(board(1, "Best sellers", goods));
            goods.sort((a, b) -> Long.compare(discount(b), discount(a)));
            lists.add(board(2, "Best deals", goods));
        }
        JsonObject share = new JsonObject();
        share.addProperty("shareCodeUrl", "shopapp://www.shop.example/board_list?type=" + boardType);
        share.addProperty("path", "/pages/board/index?type=" + boardType);
        JsonObject result = new JsonObject();
        result.add("moduleTitle", styleText("Leaderboards"));
        result.add("itemList", lists);
        result.add("shareCBoard", share);
        result.add("styleMap", new JsonObject());
        return result;
    }

    private static JsonObject board(int tabId, String name, List<JsonObject> goods) {
        JsonArray items = new JsonArray();
        for (JsonObject sku : goods) {
            items.add(goodsItem(sku));
        }
        JsonObject board = new JsonObject();
        board.addProperty("tabId", tabId);
        board.add("tabName", styleText(name));
        board.add("skuItems", items);
        return board;
    }

    /**
     * A module of a store's often-bought goods, from the user's orders there: "recent" the goods of
     * the newest orders first, "hot" the goods by the quantity bought, most first, and "list" the
     * store's goods in stock, those bought most first, a page (offset, limit) at a time; each with
     * its moduleTitle, itemList, an empty styleMap and skusAmount (how many the module holds).
     */
    private JsonObject oftenBuy(long poiId, String module, Map<String, String> query) {
        if (find("pois", "poiId", poiId) == null) {
            return null;
        }
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("orders")) {
            if (element.getAsJsonObject().get("poiId").getAsLong() == poiId) {
                orders.add(element.getAsJsonObject());
            }
        }
        orders.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        Map<Long, Integer> bought = new LinkedHashMap<>();
        for (JsonObject order : orders) {
            for (JsonElement item : order.getAsJsonArray("items")) {
                bought.merge(item.getAsJsonObject().get("skuId").getAsLong(), item.getAsJsonObject().get("quantity").getAsInt(), Integer::sum);
            }
        }
        List<JsonObject> goods = new ArrayList<>();
        if ("list".equals(module)) {
            for (JsonElement element : data.getAsJsonArray("goods")) {
                JsonObject sku = element.getAsJsonObject();
                if (sku.get("poiId").getAsLong() == poiId && sku.get("stock").getAsInt() > 0) {
                    goods.add(sku);
                }
            }
        } else {
            for (long skuId : bought.keySet()) {
                goods.add(find("goods", "skuId", skuId));
            }
        }
        if (!"recent".equals(module)) {
            goods.sort((a, b) -> Integer.compare(bought.getOrDefault(b.get("skuId").getAsLong(), 0),
                    bought.getOrDefault(a.get("skuId").getAsLong(), 0)));
        }
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(goods.size(), offset + limit); i++) {
            items.add(goodsItem(goods.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("moduleTitle", styleText("recent".equals(module) ? "Bought lately" : "hot".equals(module) ? "Sells most" : "Guess you like"));
        result.add("itemList", items);
        result.add("styleMap", new JsonObject());
        result.addProperty("skusAmount", goods.size());
        return result;
    }

    private static JsonObject goodsItem(JsonObject sku) {
        JsonObject item = new JsonObject();
        item.add("skuId", sku.get("skuId"));
        item.add("skuTitle", styleText(sku.get("name").getAsString()));
        item.add("sellPrice", styleText(String.format(java.util.Locale.ROOT, "%.2f", sku.get("price").getAsLong() / 100.0)));
        return item;
    }

    private static long discount(JsonObject sku) {
        return sku.get("originPrice").getAsLong() - sku.get("price").getAsLong();
    }

    /**
     * Whether the SKU can be subscribed to (out of stock) and whether it is; op 1 subscribes,
     * op 2 unsubscribes, any other op only asks.
     */
    private JsonObject arrival(long poiId, long skuId, int op) {
        JsonObject sku = find("goods", "skuId", skuId);
        if (sku == null || sku.get("poiId").getAsLong() != poiId) {
            return null;
        }
        boolean soldOut = sku.get("stock").getAsInt() <= 0;
        String key = poiId + ":" + skuId;
        synchronized (arrivalSubscriptions) {
            if (op == 1 && soldOut) {
                arrivalSubscriptions.add(key);
            } else if (op == 2) {
                arrivalSubscriptions.remove(key);
            }
            JsonObject state = new JsonObject();
            state.addProperty("showArrivalNotice", soldOut);
            state.addProperty("subscribed", arrivalSubscriptions.contains(key));
            state.addProperty("tip", soldOut ? sku.get("name").getAsString() + " is sold out" : "");
            // As the trade pages read it: 1 set, 2 not set, 3 not needed (in stock), with its message.
            boolean subscribed = arrivalSubscriptions.contains(key);
            state.addProperty("status", subscribed ? 1 : soldOut ? 2 : 3);
            state.addProperty("message", subscribed ? "Reminder set" : soldOut ? "Reminder dropped" : "In stock");
            return state;
        }
    }

    private JsonObject cartCount() {
        int count = 0;
        for (JsonElement item : data.getAsJsonArray("cart")) {
            count += item.getAsJsonObject().get("quantity").getAsInt();
        }
        JsonObject result = new JsonObject();
        result.addProperty("allItemsCounts", count);
        return result;
    }

    /**
     * The cart as the cart page reads it: one group of plain goods (entryType 1) holding each line
     * (the goods, its count, whether it is chosen for checkout, status 1: can be bought), and the
     * total (cents) and count of the chosen lines.
     */
    private JsonObject cartItems() {
        JsonArray items = new JsonArray();
        long total = 0;
        int count = 0;
        for (JsonElement element : data.getAsJsonArray("cart")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject sku = find("goods", "skuId", line.get("skuId").getAsLong());
            if (sku == null) {
                continue;
            }
            int quantity = line.get("quantity").getAsInt();
            boolean selected = !line.has("selected") || line.get("selected").getAsBoolean();
            JsonObject item = sku.deepCopy();
            item.addProperty("quantity", quantity);
            item.addProperty("selected", selected);
            item.addProperty("status", 1);
            item.addProperty("entryType", 1);
            items.add(item);
            if (selected) {
                total += sku.get("price").getAsLong() * quantity;
                count += quantity;
            }
        }
        JsonArray groups = new JsonArray();
        if (items.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("entryType", 1);
            group.add("baseItems", items);
            groups.add(group);
        }
        JsonObject result = new JsonObject();
        result.add("cartItems", groups);
        result.addProperty("totalAmount", total);
        result.addProperty("totalItemCounts", count);
        return result;
    }

    /**
     * The cart page's operation on several lines ("skus": skuId, quantity): DELETE removes them,
     * SET gives each its count (0 removes it), SELECT and UNSELECT choose them for checkout or not.
     */
    private JsonObject cartLinesOperation(JsonObject request) {
        JsonArray cart = data.getAsJsonArray("cart");
        String type = request.get("type").getAsString();
        for (JsonElement element : request.getAsJsonArray("skus")) {
            long skuId = element.getAsJsonObject().get("skuId").getAsLong();
            int quantity = element.getAsJsonObject().get("quantity").getAsInt();
            for (int i = cart.size() - 1; i >= 0; i--) {
                JsonObject line = cart.get(i).getAsJsonObject();
                if (line.get("skuId").getAsLong() != skuId) {
                    continue;
                }
                switch (type) {
                    case "DELETE":
                        cart.remove(i);
                        break;
                    case "SET":
                        if (quantity <= 0) {
                            cart.remove(i);
                        } else {
                            line.addProperty("quantity", quantity);
                        }
                        break;
                    case "SELECT":
                    case "UNSELECT":
                        line.addProperty("selected", "SELECT".equals(type));
                        break;
                    default:
                        throw new IllegalArgumentException("type " + type);
                }
            }
        }
        JsonObject result = cartCount();
        result.addProperty("allSuccess", true);
        return result;
    }

    /**
     * Applies one operation (INCREASE, DECREASE, DELETE) on a sku to the cart; an unknown sku is not
     * found. INCREASE adds one while the stock holds more; allSuccess tells whether it did.
     */
    private JsonObject cartOperation(JsonObject request) {
        long skuId = request.get("skuId").getAsLong();
        JsonObject sku = find("goods", "skuId", skuId);
        if (sku == null) {
            return null;
        }
        JsonArray cart = data.getAsJsonArray("cart");
        JsonObject line = null;
        for (JsonElement element : cart) {
            if (element.getAsJsonObject().get("skuId").getAsLong() == skuId) {
                line = element.getAsJsonObject();
            }
        }
        int quantity = line == null ? 0 : line.get("quantity").getAsInt();
        String operation = request.get("operation").getAsString();
        boolean allSuccess = true;
        switch (operation) {
            case "INCREASE":
                allSuccess = quantity < sku.get("stock").getAsInt();
                if (allSuccess) {
                    quantity++;
                }
                break;
            case "DECREASE":
                quantity = Math.max(0, quantity - 1);
                break;
            case "DELETE":
                quantity = 0;
                break;
            default:
                throw new IllegalArgumentException("operation " + operation);
        }
        if (line != null) {
            cart.remove(line);
        }
        if (quantity > 0) {
            line = new JsonObject();
            line.add("poiId", sku.get("poiId"));
            line.addProperty("skuId", skuId);
            line.addProperty("quantity", quantity);
            cart.add(line);
        }
        JsonObject result = cartCount();
        result.addProperty("allSuccess", allSuccess);
        return result;
    }

    private JsonObject cartQuantities() {
        JsonObject quantities = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("cart")) {
            JsonObject line = element.getAsJsonObject();
            String skuId = line.get("skuId").getAsString();
            int before = quantities.has(skuId) ? quantities.get(skuId).getAsInt() : 0;
            quantities.addProperty(skuId, before + line.get("quantity").getAsInt());
        }
        JsonObject result = new JsonObject();
        result.add("skuQuantities", quantities);
        return result;
    }

    /**
     * A page (of ORDER_PAGE_SIZE, newest first) of the user's orders of a list type (the order
     * list's tabs): 0 all, 1 those to pay, 2 those on the way, 3 the delivered ones, which wait
     * for a comment. Each row has its store, goods count, total (cents, from the goods' prices),
     * status and, for an order to comment on, the link of its button.
     */
    private JsonObject orderList(int type, int page) {
        if (type < 0 || type > 3) {
            return null;
        }
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("orders")) {
            if (type == 0 || type == 1 && "TO_PAY".equals(element.getAsJsonObject().get("status").getAsString())
                    || type == 2 && "DELIVERING".equals(element.getAsJsonObject().get("status").getAsString())
                    || type == 3 && toComment(element.getAsJsonObject())) {
                orders.add(element.getAsJsonObject());
            }
        }
        orders.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonArray rows = new JsonArray();
        for (int i = page * ORDER_PAGE_SIZE; i < Math.min(orders.size(), (page + 1) * ORDER_PAGE_SIZE); i++) {
            JsonObject order = orders.get(i);
            int count = 0;
            long total = 0;
            for (JsonElement item : order.getAsJsonArray("items")) {
                int quantity = item.getAsJsonObject().get("quantity").getAsInt();
                count += quantity;
                total += find("goods", "skuId", item.getAsJsonObject().get("skuId").getAsLong()).get("price").getAsLong() * quantity;
            }
            JsonObject row = new JsonObject();
            row.add("orderId", order.get("orderId"));
            row.add("poiId", order.get("poiId"));
            row.add("poiName", find("pois", "poiId", order.get("poiId").getAsLong()).get("name"));
            String status = order.get("status").getAsString();
            row.addProperty("status", statusCode(status));
            row.addProperty("statusText", statusText(status));
            row.addProperty("goodsCount", count);
            row.addProperty("totalPrice", total);
            if (toComment(order)) {
                row.addProperty("buttonText", "Comment");
                row.addProperty("buttonLink", "/order/comment?order_id=" + order.get("orderId").getAsLong());
            }
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("orders", rows);
        result.addProperty("hasMore", (page + 1) * ORDER_PAGE_SIZE < orders.size());
        return result;
    }

    private static final String[] ORDER_STATES = {"TO_PAY", "PAID", "DELIVERING", "DELIVERED", "CANCELLED"};
    private static final int[] ORDER_STATE_CODES = {10, 20, 30, 40, 50};
    private static final String[] ORDER_STATE_TEXTS = {"To pay", "Paid", "Delivering", "Delivered", "Cancelled"};

    private static int statusCode(String status) {
        return ORDER_STATE_CODES[java.util.Arrays.asList(ORDER_STATES).indexOf(status)];
    }

    private static String statusText(String status) {
        return ORDER_STATE_TEXTS[java.util.Arrays.asList(ORDER_STATES).indexOf(status)];
    }

    private static JsonObject statusView(String status, String time) {
        JsonObject view = new JsonObject();
        view.addProperty("status", statusCode(status));
        view.addProperty("statusText", statusText(status));
        view.addProperty("time", time);
        return view;
    }

    /**
     * One order as its detail page shows it: store, kind ("type", 1 unless the data gives one),
     * status and its records (placed, then each state reached, a cancelled order's last; times
     * from createTime), goods with names and prices, total (cents) and its buttons: cancel (1) for
     * an order to pay, comment (2) for one delivered and not commented on, delete (3) for one
     * delivered or cancelled. The self-lift code of the data ("qrCode") goes with its delivery.
     */
    private JsonObject orderDetail(long orderId) {
        JsonObject order = find("orders", "orderId", orderId);
        if (order == null) {
            return null;
        }
        String status = order.get("status").getAsString();
        JsonObject detail = new JsonObject();
        detail.add("orderId", order.get("orderId"));
        detail.add("poiId", order.get("poiId"));
        detail.add("poiName", find("pois", "poiId", order.get("poiId").getAsLong()).get("name"));
        detail.addProperty("type", order.has("type") ? order.get("type").getAsInt() : 1);
        detail.add("detailStatusView", statusView(status, ""));
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long created = order.get("createTime").getAsLong();
        JsonArray records = new JsonArray();
        JsonObject placed = statusView("TO_PAY", format.format(created));
        placed.addProperty("statusText", "Placed");
        records.add(placed);
        int reached = java.util.Arrays.asList(ORDER_STATES).indexOf(status);
        for (int i = 1; i <= Math.min(reached, 3); i++) {
            records.add(statusView(ORDER_STATES[i], format.format(created + i * 600_000L)));
        }
        if ("CANCELLED".equals(status)) {
            records.add(statusView(status, format.format(created + 60_000L)));
        }
        detail.add("statusRecords", records);
        JsonArray items = new JsonArray();
        long total = 0;
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject goods = find("goods", "skuId", element.getAsJsonObject().get("skuId").getAsLong());
            int quantity = element.getAsJsonObject().get("quantity").getAsInt();
            JsonObject item = new JsonObject();
            item.add("skuId", goods.get("skuId"));
            item.add("poiId", order.get("poiId"));
            item.add("skuName", goods.get("name"));
            item.addProperty("count", quantity);
            item.add("price", goods.get("price"));
            items.add(item);
            total += goods.get("price").getAsLong() * quantity;
        }
        detail.add("orderItems", items);
        detail.addProperty("totalPrice", total);
        JsonArray buttons = new JsonArray();
        if ("TO_PAY".equals(status)) {
            buttons.add(orderButton(1, "Cancel order"));
        }
        if (toComment(order)) {
            buttons.add(orderButton(2, "Comment"));
        }
        if ("DELIVERED".equals(status) || "CANCELLED".equals(status)) {
            buttons.add(orderButton(3, "Delete order"));
        }
        detail.add("buttons", buttons);
        if (order.has("qrCode")) {
            JsonObject selfLift = new JsonObject();
            selfLift.add("qrCode", order.get("qrCode"));
            JsonObject delivery = new JsonObject();
            delivery.add("selfLiftInfo", selfLift);
            detail.add("orderDelivery", delivery);
        }
        return detail;
    }

    private static JsonObject orderButton(int type, String text) {
        JsonObject button = new JsonObject();
        button.addProperty("type", type);
        button.addProperty("text", text);
        return button;
    }

    /** An order's status; one on its way expects the next in ten minutes. */
    private JsonObject orderStatus(long orderId) {
        JsonObject order = find("orders", "orderId", orderId);
        if (order == null) {
            return null;
        }
        String status = order.get("status").getAsString();
        JsonObject result = new JsonObject();
        result.add("orderId", order.get("orderId"));
        result.add("listStatusView", statusView(status, ""));
        result.addProperty("remainSeconds", "DELIVERING".equals(status) ? 600 : 0);
        return result;
    }

    /** How an order was paid: online here, unless the data says "offline". */
    private JsonObject orderPayInfo(long orderId) {
        JsonObject order = find("orders", "orderId", orderId);
        if (order == null || "TO_PAY".equals(order.get("status").getAsString())) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.add("orderId", order.get("orderId"));
        result.addProperty("isOfflineOrder", order.has("offline") && order.get("offline").getAsBoolean());
        result.addProperty("isOpenWXNoSecretPay", false);
        return result;
    }

    /**
     * Cancels an order to pay, or deletes one delivered or cancelled (it leaves the data); any
     * other is not found.
     */
    private JsonObject orderAction(long orderId, boolean cancel) {
        JsonObject order = find("orders", "orderId", orderId);
        if (order == null) {
            return null;
        }
        String status = order.get("status").getAsString();
        if (cancel && "TO_PAY".equals(status)) {
            order.addProperty("status", "CANCELLED");
            return new JsonObject();
        }
        if (!cancel && ("DELIVERED".equals(status) || "CANCELLED".equals(status))) {
            data.getAsJsonArray("orders").remove(order);
            return new JsonObject();
        }
        return null;
    }

    /** The coupons an order's payment gave: those of the data the order names ("couponIds"). */
    private JsonObject orderCoupons(long orderId) {
        JsonObject order = find("orders", "orderId", orderId);
        if (order == null) {
            return null;
        }
        JsonArray coupons = new JsonArray();
        if (order.has("couponIds")) {
            for (JsonElement id : order.getAsJsonArray("couponIds")) {
                coupons.add(find("coupons", "couponId", id.getAsLong()));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("title", "Coupons for your order");
        result.addProperty("total", coupons.size());
        result.add("couponUserList", coupons);
        return result;
    }

    private boolean toComment(JsonObject order) {
        return "DELIVERED".equals(order.get("status").getAsString()) && !orderComments.containsKey(order.get("orderId").getAsLong());
    }

    /**
     * What a delivered order's comment page shows: its store, goods count, rider ("rider" of the
     * order) and the rider's tags for a good and a bad score ("riderCommentTags"); none for an
     * order not delivered or commented on already.
     */
    private JsonObject orderCommentInfo(long orderId) {
        JsonObject order = find("orders", "orderId", orderId);
        if (order == null || !"DELIVERED".equals(order.get("status").getAsString()) || orderComments.containsKey(orderId)) {
            return null;
        }
        int count = 0;
        for (JsonElement item : order.getAsJsonArray("items")) {
            count += item.getAsJsonObject().get("quantity").getAsInt();
        }
        JsonObject tags = data.getAsJsonObject("riderCommentTags");
        JsonObject result = new JsonObject();
        result.add("poiName", find("pois", "poiId", order.get("poiId").getAsLong()).get("name"));
        result.addProperty("goodsCount", count);
        result.add("riderInfo", order.get("rider"));
        result.add("goodTags", tags.get("good"));
        result.add("badTags", tags.get("bad"));
        return result;
    }

    /**
     * Takes the comment on a delivered order (a score of 10 or 50, the bad score with a tag of
     * its own), once; the order then no longer waits for a comment. Answers whether it earned a
     * share (never here).
     */
    private JsonElement commitOrderComment(JsonObject comment) {
        long orderId = comment.get("orderId").getAsLong();
        if (orderCommentInfo(orderId) == null) {
            return null;
        }
        int score = comment.get("riderScore").getAsInt();
        if (score != 10 && score != 50) {
            throw new IllegalArgumentException("riderScore " + score);
        }
        for (JsonElement tagId : comment.getAsJsonArray("riderTagIds")) {
            boolean known = false;
            for (JsonElement tag : data.getAsJsonObject("riderCommentTags").getAsJsonArray(score == 50 ? "good" : "bad")) {
                known |= tag.getAsJsonObject().get("tagId").getAsInt() == tagId.getAsInt();
            }
            if (!known) {
                throw new IllegalArgumentException("riderTagIds " + tagId);
            }
        }
        orderComments.put(orderId, comment);
        return new JsonPrimitive(false);
    }

    private JsonObject lastOrder() {
        JsonObject latest = null;
        for (JsonElement element : data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (latest == null || order.get("createTime").getAsLong() > latest.get("createTime").getAsLong()) {
                latest = order;
            }
        }
        if (latest == null) {
            return null;
        }
        JsonObject result = latest.deepCopy();
        int count = 0;
        for (JsonElement item : latest.getAsJsonArray("items")) {
            count += item.getAsJsonObject().get("quantity").getAsInt();
        }
        result.addProperty("itemCount", count);
        return result;
    }

    /**
     * The store serving a location: the nearest store whose delivery radius holds it, as the one
     * entry of "poiViews". Without coordinates, or with no store in range, the list is empty.
     */
    private JsonObject storeForLocation(Map<String, String> query) {
        JsonArray views = new JsonArray();
        if (query.containsKey("latitude") && query.containsKey("longitude")) {
            JsonObject nearest = nearestStore(Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude")));
            if (nearest != null) {
                JsonObject view = new JsonObject();
                view.add("poiId", nearest.get("poiId"));
                view.add("poiName", nearest.get("name"));
                view.add("address", nearest.get("address"));
                view.add("cityId", nearest.get("cityId"));
                view.add("cityName", city(nearest.get("cityId").getAsLong()).get("cityName"));
                view.add("latitude", nearest.get("latitude"));
                view.add("longitude", nearest.get("longitude"));
                view.add("deliveryRegion", deliveryRegion(nearest));
                views.add(view);
            }
        }
        JsonObject result = new JsonObject();
        result.add("poiViews", views);
        return result;
    }

    /** A store's delivery area as one ring of eight vertices on its delivery radius. */
    private static JsonArray deliveryRegion(JsonObject poi) {
        double latitude = poi.get("latitude").getAsDouble();
        double longitude = poi.get("longitude").getAsDouble();
        double radius = poi.get("deliveryRadius").getAsDouble();
        JsonArray ring = new JsonArray();
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * i / 4;
            JsonObject vertex = new JsonObject();
            vertex.addProperty("latitude", latitude + Math.toDegrees(radius * Math.sin(angle) / 6371000));
            vertex.addProperty("longitude", longitude
                    + Math.toDegrees(radius * Math.cos(angle) / (6371000 * Math.cos(Math.toRadians(latitude)))));
            ring.add(vertex);
        }
        JsonArray region = new JsonArray();
        region.add(ring);
        return region;
    }

    /** The nearest store whose delivery radius holds the location, or null. */
    private JsonObject nearestStore(double latitude, double longitude) {
        JsonObject nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (JsonElement element : data.getAsJsonArray("pois")) {
            JsonObject poi = element.getAsJsonObject();
            double distance = distance(latitude, longitude, poi);
            if (distance <= poi.get("deliveryRadius").getAsDouble() && distance < nearestDistance) {
                nearest = poi;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * A location's city (the one whose radius holds it; id -1 and no name outside every city) and
     * whether a store delivers there.
     */
    private JsonObject geo(double latitude, double longitude) {
        JsonObject result = new JsonObject();
        result.addProperty("cityId", -1);
        for (JsonElement element : data.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            if (distance(latitude, longitude, city) <= city.get("radius").getAsDouble()) {
                result.add("cityId", city.get("cityId"));
                result.add("cityName", city.get("cityName"));
            }
        }
        boolean served = false;
        for (JsonElement element : data.getAsJsonArray("pois")) {
            JsonObject poi = element.getAsJsonObject();
            served |= distance(latitude, longitude, poi) <= poi.get("deliveryRadius").getAsDouble();
        }
        result.addProperty("inServiceArea", served);
        return result;
    }

    /** The cities served (cityList: cityId, cityName). */
    private JsonObject cityList() {
        JsonArray cities = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("cities")) {
            JsonObject city = new JsonObject();
            city.add("cityId", element.getAsJsonObject().get("cityId"));
            city.add("cityName", element.getAsJsonObject().get("cityName"));
            cities.add(city);
        }
        JsonObject result = new JsonObject();
        result.add("cityList", cities);
        return result;
    }

    /**
     * The data's places as addresses (addressList: name, address, latitude, longitude, isDispatch 1
     * when a store delivers there): those within 5 km of a point, the nearest first, or, for a
     * search, those of the named city whose name or street holds the keyword in any case.
     */
    private JsonObject places(double latitude, double longitude, Map<String, String> search) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            if (search == null) {
                if (distance(latitude, longitude, place) <= 5000) {
                    found.add(place);
                }
            } else {
                String keyword = search.getOrDefault("keyword", "").toLowerCase(java.util.Locale.ROOT);
                String cityName = search.get("cityName");
                JsonObject city = city(place.get("cityId").getAsLong());
                boolean inCity = cityName == null || city.has("cityName") && cityName.equals(city.get("cityName").getAsString());
                String text = (place.get("name").getAsString() + " " + place.get("address").getAsString()).toLowerCase(java.util.Locale.ROOT);
                if (inCity && !keyword.isEmpty() && text.contains(keyword)) {
                    found.add(place);
                }
            }
        }
        if (search == null) {
            found.sort((a, b) -> Double.compare(distance(latitude, longitude, a), distance(latitude, longitude, b)));
        }
        JsonArray addresses = new JsonArray();
        for (JsonObject place : found) {
            JsonObject address = new JsonObject();
            address.add("name", place.get("name"));
            address.add("address", place.get("address"));
            address.add("latitude", place.get("latitude"));
            address.add("longitude", place.get("longitude"));
            address.addProperty("isDispatch", nearestStore(place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()) == null ? 0 : 1);
            addresses.add(address);
        }
        JsonObject result = new JsonObject();
        result.add("addressList", addresses);
        return result;
    }

    private JsonObject city(long cityId) {
        JsonObject city = find("cities", "cityId", cityId);
        return city == null ? new JsonObject() : city;
    }

    /** Metres between a point and an entry's "latitude"/"longitude" (haversine). */
    private static double distance(double latitude, double longitude, JsonObject entry) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(entry.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(entry.get("longitude").getAsDouble() - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * Syncs a device's personal-recommend setting: the one changed last (by operateTime) is kept
     * and answered, so a device that sends an older one gets the newer one back.
     */
    private JsonObject privacySetting(String uuid, JsonObject sent) {
        synchronized (privacySettings) {
            JsonObject kept = privacySettings.get(uuid);
            if (kept == null || sent.get("operateTime").getAsLong() > kept.get("operateTime").getAsLong()) {
                kept = new JsonObject();
                kept.add("closeStatus", sent.get("closeStatus"));
                kept.add("operateTime", sent.get("operateTime"));
                privacySettings.put(uuid, kept);
            }
            JsonObject answer = new JsonObject();
            answer.add("closeStatus", kept.get("closeStatus"));
            answer.add("operateTime", kept.get("operateTime"));
            return answer;
        }
    }

    /**
     * A device's strategy in each A/B test: the device falls in one of 100 buckets by its uuid and
     * the test's key, and the buckets are shared out evenly among the test's strategies.
     */
    private JsonObject abTestStrategies(String uuid) {
        JsonArray tasks = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("abTests")) {
            JsonObject test = element.getAsJsonObject();
            String testKey = test.get("testKey").getAsString();
            JsonArray strategies = test.getAsJsonArray("strategies");
            int bucket = Math.floorMod((uuid + ":" + testKey).hashCode(), 100);
            JsonObject task = new JsonObject();
            task.addProperty("testKey", testKey);
            task.add("strategyKey", strategies.get(bucket * strategies.size() / 100));
            task.addProperty("bucket", bucket);
            tasks.add(task);
        }
        JsonObject result = new JsonObject();
        result.add("tasks", tasks);
        return result;
    }

    /**
     * The new guest's coupon tip at a store: the welcome coupon package while the user has no order
     * there; no data once the user has ordered there.
     */
    private JsonElement newGuestCouponTip(long poiId) {
        for (JsonElement order : data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("poiId").getAsLong() == poiId) {
                return JsonNull.INSTANCE;
            }
        }
        JsonObject bag = data.getAsJsonArray("couponPackages").get(0).getAsJsonObject();
        JsonObject tip = new JsonObject();
        tip.add("title", bag.get("title"));
        tip.addProperty("couponCount", bag.getAsJsonArray("couponIds").size());
        return tip;
    }

    /**
     * The new user's banner at a store, with the page it jumps to: the store's banner while the
     * user has no order there; no data once the user has ordered there.
     */
    private JsonElement newUserBanner(long poiId) {
        for (JsonElement order : data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("poiId").getAsLong() == poiId) {
                return JsonNull.INSTANCE;
            }
        }
        return forStore("newUserBanners", poiId);
    }

    /** The first entry of a table that belongs to the store; no data when the store has none. */
    private JsonElement forStore(String table, long poiId) {
        for (JsonElement element : data.getAsJsonArray(table)) {
            if (element.getAsJsonObject().get("poiId").getAsLong() == poiId) {
                return element;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** Takes a device's activation report, which must name its install date; answers no data. */
    private JsonElement activation(JsonObject report) {
        if (!report.has("installDate")) {
            throw new IllegalStateException("installDate missing");
        }
        return JsonNull.INSTANCE;
    }

    /**
     * The goods card of a scanned bar code: the goods of that code at the store, else at another
     * store, which the app is told to switch to; none when no goods carry the code.
     */
    private JsonObject barCode(long poiId, String code) {
        JsonObject found = null;
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject goods = element.getAsJsonObject();
            if (goods.has("barCode") && goods.get("barCode").getAsString().equals(code)
                    && (found == null || goods.get("poiId").getAsLong() == poiId)) {
                found = goods;
            }
        }
        if (found == null) {
            return null;
        }
        long skuId = found.get("skuId").getAsLong();
        long goodsPoiId = found.get("poiId").getAsLong();
        JsonObject result = new JsonObject();
        result.addProperty("iretail", "shopapp://www.shop.example/scan_goods_card?poi_id=" + goodsPoiId
                + "&selected_sku_id=" + skuId);
        if (goodsPoiId != poiId) {
            JsonObject poi = find("pois", "poiId", goodsPoiId);
            JsonObject poiSwitch = new JsonObject();
            poiSwitch.addProperty("poiId", goodsPoiId);
            poiSwitch.add("poiName", poi.get("name"));
            poiSwitch.addProperty("toast", "Switched to " + poi.get("name").getAsString());
            result.add("poiSwitch", poiSwitch);
        }
        return result;
    }

    /**
     * The goods an order request names: a group buy's "skuProducts" (skuId, count), else the cart's
     * chosen lines at the request's store; each with its count.
     */
    private List<JsonObject> orderGoods(JsonObject request) {
        long poiId = request.get("poiId").getAsLong();
        String skuProducts = request.has("skuProducts") ? request.get("skuProducts").getAsString() : "";
        List<JsonObject> goods = new ArrayList<>();
        JsonArray lines = skuProducts.isEmpty() ? data.getAsJsonArray("cart") : JsonParser.parseString(skuProducts).getAsJsonArray();
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            JsonObject sku = find("goods", "skuId", line.get("skuId").getAsLong());
            boolean chosen = !line.has("selected") || line.get("selected").getAsBoolean();
            if (sku != null && chosen && (skuProducts.isEmpty() ? line.get("poiId").getAsLong() == poiId : true)) {
                JsonObject item = sku.deepCopy();
                item.add("count", line.has("count") ? line.get("count") : line.get("quantity"));
                goods.add(item);
            }
        }
        return goods;
    }

    /**
     * The preview of the order a request describes (its store, goods, address, ship type, coupon,
     * sold-out choice, chosen delivery times): one package of the goods, the prices (goods, delivery
     * fee for delivered orders, coupon, total), the coupons usable for it (a coupon's "threshold" in
     * cents and "skuIds" limit it; -1 chooses the largest saving), and the store's minimum for
     * delivery. No goods or an unknown store: not found.
     */
    private JsonObject orderPreview(JsonObject request) {
        long poiId = request.get("poiId").getAsLong();
        JsonObject poi = find("pois", "poiId", poiId);
        List<JsonObject> goods = poi == null ? new ArrayList<JsonObject>() : orderGoods(request);
        if (goods.isEmpty()) {
            return null;
        }
        int shipType = request.has("shipType") ? request.get("shipType").getAsInt() : 0;
        long goodsTotal = 0;
        int count = 0;
        JsonArray skus = new JsonArray();
        for (JsonObject sku : goods) {
            JsonObject item = new JsonObject();
            item.add("skuId", sku.get("skuId"));
            item.add("spuId", sku.get("spuId"));
            item.add("poiId", sku.get("poiId"));
            item.add("skuName", sku.get("name"));
            item.add("count", sku.get("count"));
            item.add("sellPrice", sku.get("originPrice"));
            item.add("promotionPrice", sku.get("price"));
            skus.add(item);
            goodsTotal += sku.get("price").getAsLong() * sku.get("count").getAsInt();
            count += sku.get("count").getAsInt();
        }
        JsonObject pkg = new JsonObject();
        pkg.addProperty("packageId", 1);
        pkg.addProperty("packageName", poi.get("name").getAsString());
        pkg.addProperty("deliveryType", 1);
        pkg.addProperty("totalCount", count);
        pkg.add("skuProductInfo", skus);
        pkg.addProperty("supportSelfLifting", true);
        pkg.addProperty("estimateTimeString", "Within 30 minutes");
        pkg.addProperty("selfLiftingTimeString", "Pick up from today");
        if (request.has("deliveries")) {
            for (JsonElement element : request.getAsJsonArray("deliveries")) {
                if (element.getAsJsonObject().get("packageId").getAsLong() == 1) {
                    long time = element.getAsJsonObject().get("estimateTime").getAsLong();
                    java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd MMM HH:mm", java.util.Locale.US);
                    format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                    pkg.addProperty("estimateTime", time);
                    pkg.addProperty("estimateTimeString", format.format(time));
                }
            }
        }
        JsonArray packages = new JsonArray();
        packages.add(pkg);

        List<Long> skuIds = new ArrayList<>();
        for (JsonObject sku : goods) {
            skuIds.add(sku.get("skuId").getAsLong());
        }
        long requested = request.has("couponId") ? request.get("couponId").getAsLong() : -1;
        JsonArray couponList = new JsonArray();
        JsonObject chosen = null;
        long couponReduce = 0;
        for (JsonElement element : data.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject().deepCopy();
            boolean forGoods = !coupon.has("skuIds");
            for (JsonElement id : coupon.has("skuIds") ? coupon.getAsJsonArray("skuIds") : new JsonArray()) {
                forGoods |= skuIds.contains(id.getAsLong());
            }
            long threshold = coupon.has("threshold") ? coupon.get("threshold").getAsLong() : 0;
            boolean usable = coupon.get("valid").getAsBoolean() && forGoods && goodsTotal >= threshold;
            long reduce = Math.round(Double.parseDouble(coupon.get("reducePrice").getAsString()) * 100);
            coupon.add("id", coupon.get("couponId"));
            coupon.addProperty("valid", usable);
            couponList.add(coupon);
            long id = coupon.get("couponId").getAsLong();
            if (usable && (requested == id || requested == -1 && reduce > couponReduce)) {
                chosen = coupon;
                couponReduce = reduce;
            }
        }
        JsonObject coupons = new JsonObject();
        coupons.add("queryCouponUsers", couponList);
        JsonArray chosenIds = new JsonArray();
        if (chosen != null) {
            chosenIds.add(chosen.get("couponId"));
            coupons.addProperty("bestCouponLabel", "Saves " + chosen.get("reducePrice").getAsString());
        }
        coupons.add("defaultChoiceCouponIdSet", chosenIds);

        long deliveryFee = shipType == 0 ? poi.get("deliveryFee").getAsLong() : 0;
        long total = Math.max(0, goodsTotal - couponReduce) + deliveryFee;
        JsonArray prices = new JsonArray();
        prices.add(price(0, "Goods", goodsTotal));
        prices.add(price(0, "Delivery fee", deliveryFee));
        if (couponReduce > 0) {
            prices.add(price(0, "Coupon", -couponReduce));
        }
        prices.add(price(1, "Total", total));

        JsonObject preview = new JsonObject();
        preview.add("addressInfo", orderAddress(request, poiId));
        preview.add("packageInfo", packages);
        preview.add("priceInfo", prices);
        preview.add("coupons", coupons);
        preview.addProperty("couponReducePrice", couponReduce);
        preview.addProperty("promotionPrice", couponReduce);
        preview.addProperty("totalPay", total);
        preview.addProperty("totalCount", count);
        preview.addProperty("deliveryPrice", deliveryFee);
        long minimum = shipType == 0 ? poi.get("minOrderAmount").getAsLong() : 0;
        preview.addProperty("priceThresholdStatus", goodsTotal < minimum ? 1 : 0);
        preview.addProperty("diffPriceThreshold", Math.max(0, minimum - goodsTotal));
        preview.add("contentSelect", request.get("contentSelect"));
        if (shipType == 1) {
            JsonObject takeout = new JsonObject();
            takeout.add("latitude", poi.get("latitude"));
            takeout.add("longitude", poi.get("longitude"));
            takeout.add("address", poi.get("address"));
            preview.add("selfLifting", takeout);
        }
        if (data.has("soldOutOptions")) {
            JsonArray options = data.getAsJsonArray("soldOutOptions");
            int soldOutId = request.has("soldOutId") ? request.get("soldOutId").getAsInt() : -1;
            boolean known = false;
            for (JsonElement option : options) {
                known |= option.getAsJsonObject().get("code").getAsInt() == soldOutId;
            }
            JsonObject soldOut = new JsonObject();
            soldOut.add("dealStockoutItem", options);
            soldOut.addProperty("defaultItem", known ? soldOutId : options.get(0).getAsJsonObject().get("code").getAsInt());
            preview.add("dealStockoutView", soldOut);
        }
        return preview;
    }

    private static JsonObject price(int type, String name, long cents) {
        JsonObject price = new JsonObject();
        price.addProperty("deliveryPriceType", type);
        price.addProperty("name", name);
        price.addProperty("price", cents);
        price.addProperty("priceString", String.format(java.util.Locale.US, "%s%.2f", cents < 0 ? "-" : "", Math.abs(cents) / 100.0));
        return price;
    }

    /** The request's address when the store serves it, else the user's first address that it serves; null for none. */
    private JsonObject orderAddress(JsonObject request, long poiId) {
        long addressId = request.has("addressId") ? request.get("addressId").getAsLong() : 0;
        JsonObject found = null;
        for (JsonElement element : data.getAsJsonArray("addresses")) {
            JsonObject address = element.getAsJsonObject();
            if (address.get("poiId").getAsLong() == poiId && (found == null || address.get("addressId").getAsLong() == addressId)) {
                found = address;
            }
        }
        if (found == null) {
            return null;
        }
        JsonObject address = new JsonObject();
        address.add("addressId", found.get("addressId"));
        address.add("address", found.get("address"));
        address.add("addressPerson", found.get("name"));
        address.add("mobile", found.get("phone"));
        JsonArray poiIds = new JsonArray();
        poiIds.add(poiId);
        address.add("poiIds", poiIds);
        address.addProperty("latitude", found.get("latitude").getAsLong() / 1e6);
        address.addProperty("longitude", found.get("longitude").getAsLong() / 1e6);
        return address;
    }

    /**
     * Places the order a request describes, as its preview reckons it: a new order to pay (its
     * goods, address, ship type, remark, coupon and total) and, for the cart's goods, those lines
     * leave the cart. The answer is what the payment needs; an order with nothing to pay needs none
     * (NO_NEED_TO_PAY). A delivered order needs an address; no goods: not found.
     */
    private synchronized JsonObject submitOrder(JsonObject request) {
        JsonObject preview = orderPreview(request);
        if (preview == null) {
            return null;
        }
        int shipType = request.has("shipType") ? request.get("shipType").getAsInt() : 0;
        if (shipType == 0 && !preview.get("addressInfo").isJsonObject()) {
            throw new IllegalArgumentException("no address");
        }
        long orderId = 900000;
        for (JsonElement element : data.getAsJsonArray("orders")) {
            orderId = Math.max(orderId, element.getAsJsonObject().get("orderId").getAsLong());
        }
        orderId++;
        JsonArray items = new JsonArray();
        for (JsonElement element : preview.getAsJsonArray("packageInfo").get(0).getAsJsonObject().getAsJsonArray("skuProductInfo")) {
            JsonObject item = new JsonObject();
            item.add("skuId", element.getAsJsonObject().get("skuId"));
            item.add("quantity", element.getAsJsonObject().get("count"));
            items.add(item);
        }
        long total = preview.get("totalPay").getAsLong();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.add("poiId", request.get("poiId"));
        order.addProperty("status", total > 0 ? "TO_PAY" : "PAID");
        order.addProperty("createTime", System.currentTimeMillis());
        order.add("items", items);
        order.addProperty("shipType", shipType);
        order.add("remark", request.get("remark"));
        order.addProperty("totalPay", total);
        JsonArray usedCoupons = preview.getAsJsonObject("coupons").getAsJsonArray("defaultChoiceCouponIdSet");
        if (usedCoupons.size() > 0) {
            order.add("couponId", usedCoupons.get(0));
        }
        if (preview.get("addressInfo").isJsonObject()) {
            order.add("addressId", preview.getAsJsonObject("addressInfo").get("addressId"));
        }
        data.getAsJsonArray("orders").add(order);
        if (!request.has("skuProducts") || request.get("skuProducts").getAsString().isEmpty()) {
            JsonArray cart = data.getAsJsonArray("cart");
            for (int i = cart.size() - 1; i >= 0; i--) {
                JsonObject line = cart.get(i).getAsJsonObject();
                boolean chosen = !line.has("selected") || line.get("selected").getAsBoolean();
                if (chosen && line.get("poiId").getAsLong() == request.get("poiId").getAsLong()) {
                    cart.remove(i);
                }
            }
        }
        JsonObject payInfo = new JsonObject();
        payInfo.addProperty("orderId", orderId);
        JsonArray orderIds = new JsonArray();
        orderIds.add(orderId);
        payInfo.add("orderIdList", orderIds);
        payInfo.addProperty("tradeno", total > 0 ? "T" + orderId : "NO_NEED_TO_PAY");
        payInfo.addProperty("payToken", total > 0 ? "P" + orderId : "NO_NEED_TO_PAY");
        payInfo.add("addressInfo", preview.get("addressInfo"));
        return payInfo;
    }

    /**
     * The days an order can be delivered on: today and tomorrow (UTC), each with its two-hour
     * slots from 10:00 to 20:00 that start an hour after now at the earliest.
     */
    private JsonArray deliveryDates(long now) {
        long day = 86_400_000L;
        long today = now - now % day;
        JsonArray dates = new JsonArray();
        for (int d = 0; d < 2; d++) {
            long dateTime = today + d * day;
            JsonArray times = new JsonArray();
            for (int hour = 10; hour < 20; hour += 2) {
                long start = dateTime + hour * 3_600_000L;
                if (start >= now + 3_600_000L) {
                    JsonObject time = new JsonObject();
                    time.addProperty("time", start);
                    time.addProperty("timeText", String.format(java.util.Locale.US, "%02d:00-%02d:00", hour, hour + 2));
                    time.addProperty("preSell", false);
                    times.add(time);
                }
            }
            if (times.size() > 0) {
                JsonObject date = new JsonObject();
                date.addProperty("dateTime", dateTime);
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd MMM", java.util.Locale.US);
                format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                date.addProperty("dateText", (d == 0 ? "Today " : "Tomorrow ") + format.format(dateTime));
                date.add("times", times);
                dates.add(date);
            }
        }
        return dates;
    }

    private JsonObject find(String table, String key, long id) {
        for (JsonElement element : data.getAsJsonArray(table)) {
            if (element.getAsJsonObject().get(key).getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's info, its birthday first changed to the one given (when one is). */
    private JsonObject userInfo(String newBirthday) {
        JsonObject user = data.getAsJsonObject("user");
        if (newBirthday != null) {
            user.addProperty("birthday", newBirthday);
        }
        JsonObject info = new JsonObject();
        info.add("user", user.deepCopy());
        info.add("exinfo", user.deepCopy());
        return info;
    }

    private static JsonObject envelope(int code, String message, JsonElement body) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("success", code == 0);
        if (message != null) {
            JsonObject error = new JsonObject();
            error.addProperty("msg", message);
            error.addProperty("showMsg", code == 404 ? "Not available" : "Please try again");
            envelope.add("error", error);
        }
        if (body != null) {
            envelope.add("data", body);
        }
        return envelope;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}

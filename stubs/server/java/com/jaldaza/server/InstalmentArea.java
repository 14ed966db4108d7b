package com.jaldaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Buying a phone on instalments: the shop catalogue of data.json (shops; brands; goods, each sold in some shops),
 * the down-payment bands (firstPay), and the purchase itself, a {@link Loan} of type 3 priced by "rateLists" 3.
 */
final class InstalmentArea {

    static void register(Api api) {
        api.get("/shop/getshoplist", request -> Store.list("shops"));
        api.get("/shop/searchshoplist", InstalmentArea::searchShops);
        api.get("/shop/getbrandlist", InstalmentArea::brands);
        api.get("/shop/getgoodslist", InstalmentArea::goods);
        api.get("/shop/searchgoodslist", InstalmentArea::searchGoods);
        api.get("/shop/firstPay", request -> Store.list("firstPay"));
        api.post("/shop/buygoods", InstalmentArea::buyGoods);
    }

    static Object searchShops(Request request) {
        List<JsonElement> shops = new ArrayList<>();
        for (JsonElement shop : Store.list("shops")) {
            if (contains(shop.getAsJsonObject().get("shopName").getAsString(), request.param("keywords"))) {
                shops.add(shop);
            }
        }
        return shops;
    }

    /** The brands of the goods the shop sells. */
    static Object brands(Request request) {
        long shopId = Long.parseLong(request.need("shopId"));
        List<JsonElement> brands = new ArrayList<>();
        for (JsonElement brand : Store.list("brands")) {
            long brandId = brand.getAsJsonObject().get("brandId").getAsLong();
            for (JsonElement goods : Store.list("goods")) {
                if (goods.getAsJsonObject().get("brandId").getAsLong() == brandId && sells(shopId, goods)) {
                    brands.add(brand);
                    break;
                }
            }
        }
        return brands;
    }

    static Object goods(Request request) {
        long shopId = Long.parseLong(request.need("shopId"));
        long brandId = Long.parseLong(request.need("brandId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement goods : Store.list("goods")) {
            if (goods.getAsJsonObject().get("brandId").getAsLong() == brandId && sells(shopId, goods)) {
                list.add(goodsInfo(goods.getAsJsonObject()));
            }
        }
        return list;
    }

    /** Goods of the brand whose name holds the keywords; the search names no shop, so only those every shop sells. */
    static Object searchGoods(Request request) {
        long brandId = Long.parseLong(request.need("brand"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement goods : Store.list("goods")) {
            JsonObject item = goods.getAsJsonObject();
            if (item.get("brandId").getAsLong() == brandId
                    && item.getAsJsonArray("shops").size() == Store.list("shops").size()
                    && contains(item.get("goodsName").getAsString(), request.param("keywords"))) {
                list.add(goodsInfo(item));
            }
        }
        return list;
    }

    /**
     * Checks the purchase against the catalogue, the type-3 rate table, the down-payment bands, the amount limits, the
     * available credit line and the repayment card; then needs the advisor's code checked on this token
     * (/msg/authenVerifyCode) and the user's "instalment" code. The loan waits for review.
     */
    static Object buyGoods(Request request) {
        User user = request.user();
        JsonObject shop = find(Store.list("shops"), "shopId", request.need("shopId"));
        JsonObject goods = find(Store.list("goods"), "goodsId", request.need("goodsId"));
        if (shop == null || goods == null || !sells(shop.get("shopId").getAsLong(), goods)) {
            throw new Api.Failure("该商家没有此商品");
        }
        double price = Double.parseDouble(request.need("price"));
        double payAmount = Double.parseDouble(request.need("payAmount"));
        int debtMonth = Integer.parseInt(request.need("debtMonth"));
        JsonObject rates = Store.data("rateLists").getAsJsonObject().getAsJsonObject("3");
        JsonObject rate = find(rates.getAsJsonArray("list"), "debtMonth", String.valueOf(debtMonth));
        if (rate == null) {
            throw new Api.Failure("分期期数不正确");
        }
        if (!imei(request.param("imei")) && !imei(request.param("imei2"))) {
            throw new Api.Failure("IMEI必须为15位数字");
        }
        for (JsonElement band : Store.list("firstPay")) {
            JsonObject b = band.getAsJsonObject();
            if (price > b.get("minAmount").getAsDouble() && price <= b.get("maxAmount").getAsDouble()) {
                if (payAmount < price * b.get("firstinterest").getAsDouble() - 0.001) {
                    throw new Api.Failure("首付金额不足");
                }
                break;
            }
        }
        double amount = price - payAmount;
        double min = rates.get("minamount").getAsDouble();
        double max = rates.get("maxamount").getAsDouble();
        if (amount < min || amount > max) {
            throw new Api.Failure(String.format(Locale.ROOT, "借款金额应在%.0f至%.0f元之间", min, max));
        }
        if (amount > user.availableLine) {
            throw new Api.Failure("可用额度不足");
        }
        CardArea.Card card = CardArea.bound(user, request.param("repaycardid"), false, "请选择还款银行卡");
        request.need("orderid");
        request.need("counselorCode");
        if (!request.session.advisorVerified) {
            throw new Api.Failure("请先验证销售顾问");
        }
        Store.useCode(user.mobile, "instalment", request.param("verifycode"));
        request.session.advisorVerified = false;
        Loan loan = new Loan(user, 3, amount, debtMonth, Store.now(), null, card, null);
        loan.progress = Loan.REVIEW;
        loan.goods = goodsInfo(goods);
        loan.goods.put("goodsIMEI", imei(request.param("imei")) ? request.param("imei") : request.param("imei2"));
        return Loan.add(loan).dealCode;
    }

    /** bean.GoodsInfo. */
    private static Map<String, Object> goodsInfo(JsonObject goods) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("goodsId", goods.get("goodsId").getAsLong());
        info.put("goodsName", goods.get("goodsName").getAsString());
        info.put("goodsPrice", goods.get("goodsPrice").getAsDouble());
        info.put("goodsBrand", brandName(goods));
        return info;
    }

    private static String brandName(JsonObject goods) {
        return find(Store.list("brands"), "brandId", goods.get("brandId").getAsString()).get("brandName").getAsString();
    }

    private static boolean sells(long shopId, JsonElement goods) {
        for (JsonElement shop : goods.getAsJsonObject().getAsJsonArray("shops")) {
            if (shop.getAsLong() == shopId) {
                return true;
            }
        }
        return false;
    }

    /** The object of list whose key has this value (compared as numbers), or null. */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement item : list) {
            if (item.getAsJsonObject().get(key).getAsDouble() == Double.parseDouble(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(String name, String keywords) {
        return keywords == null || name.toLowerCase(Locale.ROOT).contains(keywords.trim().toLowerCase(Locale.ROOT));
    }

    private static boolean imei(String imei) {
        return imei != null && imei.matches("\\d{15}");
    }
}

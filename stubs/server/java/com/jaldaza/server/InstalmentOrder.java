package com.jaldaza.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** An instalment purchase (loan type 3) made by /shop/buygoods; it waits for review. */
final class InstalmentOrder {
    static final List<InstalmentOrder> orders = new ArrayList<>();
    private static long lastDealId = 30000;

    final long dealId = ++lastDealId;
    final String dealCode = "FQ" + dealId;
    final long dealTime = Store.now();
    final User user;
    final long shopId;
    final String shopName;
    final long goodsId;
    final String goodsName;
    final String goodsBrand;
    /** The sale price the app sent, the down payment, and the amount lent (price - payAmount). */
    final double price;
    final double payAmount;
    final double amount;
    final int debtMonth;
    /** Fee per month as a share of amount, from rateList type 3. */
    final double monthRate;
    /** The debit card that repays (the app's first type-1 card). */
    final long repayCardId;
    final String imei;
    final String imei2;
    /** The shop's sales order number, upper case. */
    final String orderId;
    final String counselorCode;

    InstalmentOrder(User user, Request request, JsonObject shop, JsonObject goods,
            String brand, double price, double payAmount, int debtMonth, double monthRate) {
        this.user = user;
        this.shopId = shop.get("shopId").getAsLong();
        this.shopName = shop.get("shopName").getAsString();
        this.goodsId = goods.get("goodsId").getAsLong();
        this.goodsName = goods.get("goodsName").getAsString();
        this.goodsBrand = brand;
        this.price = price;
        this.payAmount = payAmount;
        this.amount = price - payAmount;
        this.debtMonth = debtMonth;
        this.monthRate = monthRate;
        this.repayCardId = Long.parseLong(request.need("repaycardid"));
        this.imei = request.param("imei");
        this.imei2 = request.param("imei2");
        this.orderId = request.need("orderid");
        this.counselorCode = request.need("counselorCode");
    }
}

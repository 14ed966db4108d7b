package com.jaldaza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users' coupons (/rate/couponList). The back office grants one with the console command
 * {@code coupon <mobile> <kind> [days]}: kind names an entry of data.json "couponKinds" (what the app shows:
 * favourStatus, favourType, couponDes, product, rateName, fee; the products it serves: loanTypes; its least loan
 * amount: minAmount; how many days it is valid: days). The command's days say how many days from now it ends
 * (default: the kind's days); a negative count grants it expired.
 */
final class CouponArea {

    /** One granted coupon. */
    static final class Coupon {
        final long couponId;
        final User user;
        final String kind;
        final long start;
        final long end;
        /** Set by the loan that spent it. */
        boolean used;

        Coupon(long couponId, User user, String kind, long start, long end) {
            this.couponId = couponId;
            this.user = user;
            this.kind = kind;
            this.start = start;
            this.end = end;
        }

        JsonObject data() {
            return Store.data("couponKinds").getAsJsonObject().getAsJsonObject(kind);
        }

        boolean serves(int loanType, double amount) {
            boolean product = false;
            for (JsonElement type : data().getAsJsonArray("loanTypes")) {
                product |= type.getAsInt() == loanType;
            }
            return product && amount >= data().get("minAmount").getAsDouble();
        }

        /** status: 1 usable, 2 used, 3 expired. */
        int status() {
            return used ? 2 : end < Store.now() ? 3 : 1;
        }
    }

    static final List<Coupon> coupons = new ArrayList<>();
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static long lastId = 700;

    static void register(Api api) {
        api.post("/rate/couponList", CouponArea::list);
        api.command("coupon", CouponArea::grant);
    }

    /**
     * bean.SelectDiscount of every coupon of the user, newest first; given loanType (and amount), only the usable
     * ones that serve that product (and amount).
     */
    static Object list(Request request) {
        User user = request.user();
        String loanType = request.param("loanType");
        String amount = request.param("amount");
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = coupons.size() - 1; i >= 0; i--) {
            Coupon coupon = coupons.get(i);
            if (coupon.user != user || loanType != null && (coupon.status() != 1
                    || !coupon.serves(Integer.parseInt(loanType), amount == null ? Double.MAX_VALUE : Double.parseDouble(amount)))) {
                continue;
            }
            JsonObject data = coupon.data();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("couponId", coupon.couponId);
            row.put("status", coupon.status());
            row.put("favourStatus", data.get("favourStatus").getAsInt());
            for (String key : new String[] {"favourType", "couponDes", "product", "rateName", "fee"}) {
                row.put(key, data.get(key).getAsString());
            }
            row.put("validDate", day.format(new Date(coupon.start)) + "-" + day.format(new Date(coupon.end)));
            list.add(row);
        }
        return list;
    }

    /** Console: coupon <mobile> <kind> [days]; prints the couponId. */
    static String grant(String[] args) {
        if (args.length < 2) {
            throw new Api.Failure("usage: coupon <mobile> <kind> [days]");
        }
        User user = Store.user(args[0]);
        if (user == null) {
            throw new Api.Failure("no user " + args[0]);
        }
        JsonElement kind = Store.data("couponKinds").getAsJsonObject().get(args[1]);
        if (kind == null) {
            throw new Api.Failure("no coupon kind " + args[1]);
        }
        int length = kind.getAsJsonObject().get("days").getAsInt();
        long end = Store.now() + (args.length > 2 ? Integer.parseInt(args[2]) : length) * DAY;
        Coupon coupon = new Coupon(++lastId, user, args[1], end - length * DAY, end);
        coupons.add(coupon);
        return String.valueOf(coupon.couponId);
    }
}

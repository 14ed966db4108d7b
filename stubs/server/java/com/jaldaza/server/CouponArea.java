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
 * amount: minAmount; how many days it is valid: days; the interest it waives: "off" yuan, a "share" of it, or
 * "freeDays" days of it). The command's days say how many days from now it ends (default: the kind's days); a
 * negative count grants it expired. A loan that uses a coupon marks it used until the loan is abandoned.
 */
final class CouponArea {

    /** One granted coupon. */
    static final class Coupon {
        final long couponId;
        final User user;
        final String kind;
        final long end;
        /** The loan that spent it, or null. */
        Loan usedBy;

        Coupon(long couponId, User user, String kind, long end) {
            this.couponId = couponId;
            this.user = user;
            this.kind = kind;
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
            return usedBy != null ? 2 : end < Store.now() ? 3 : 1;
        }

        /** The interest it waives on the loan (before the loan's own cap at its interest). */
        double waives(Loan loan) {
            JsonObject data = data();
            if (data.has("off")) {
                return data.get("off").getAsDouble();
            }
            if (data.has("share")) {
                return Loan.round(loan.interest() * data.get("share").getAsDouble());
            }
            return Loan.cent(loan.amount * Loan.rules(loan.type).get("interest").getAsDouble()
                    * data.get("freeDays").getAsInt());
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
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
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
            row.put("validDate", "有效期至" + day.format(new Date(coupon.end)));
            list.add(row);
        }
        return list;
    }

    /** The user's coupon couponId usable for this loan, or null for couponId null; fails otherwise. */
    static Coupon usable(User user, String couponId, int loanType, double amount) {
        if (couponId == null) {
            return null;
        }
        for (Coupon coupon : coupons) {
            if (coupon.user == user && String.valueOf(coupon.couponId).equals(couponId) && coupon.status() == 1
                    && coupon.serves(loanType, amount)) {
                return coupon;
            }
        }
        throw new Api.Failure("该优惠券不可用");
    }

    /** Whether the user has a coupon usable for this loan. */
    static boolean any(User user, int loanType, double amount) {
        for (Coupon coupon : coupons) {
            if (coupon.user == user && coupon.status() == 1 && coupon.serves(loanType, amount)) {
                return true;
            }
        }
        return false;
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
        int days = args.length > 2 ? Integer.parseInt(args[2]) : kind.getAsJsonObject().get("days").getAsInt();
        Coupon coupon = new Coupon(++lastId, user, args[1], Store.now() + days * DAY);
        coupons.add(coupon);
        return String.valueOf(coupon.couponId);
    }
}

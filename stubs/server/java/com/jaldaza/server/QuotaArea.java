package com.jaldaza.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * My quota: the limits (/user/myCredit) and the authorizations that may raise them (/authorize/getAuthorize).
 * Back office: {@code authorize <mobile> <credit|email|providentFund|socialSecurity> <code>} sets one authorization
 * (codes as bean.Authorize reads them), {@code identity <mobile> <realName> <idNumber>} records a checked identity
 * (authentication 1).
 */
final class QuotaArea {

    private static final String[] AUTHORIZATIONS = {"credit", "email", "providentFund", "socialSecurity"};
    /** user -> bean.Authorize. */
    static final Map<User, Map<String, Integer>> authorizations = new HashMap<>();

    static void register(Api api) {
        api.get("/user/myCredit", QuotaArea::myCredit);
        api.get("/authorize/getAuthorize", request -> authorization(request.user()));
        api.command("authorize", QuotaArea::authorize);
        api.command("identity", QuotaArea::identity);
    }

    /**
     * bean.Quota. One credit line serves both products: card repayment up to all of it (creditAmount), cash up to
     * the share data.json "quota".cashShare of it (amount). The used* fields are what is still available, as the
     * screens read them.
     */
    static Object myCredit(Request request) {
        User user = request.user();
        double cash = LoanRecordArea.round(user.creditLine * Store.data("quota").getAsJsonObject().get("cashShare").getAsDouble());
        Map<String, Object> quota = new LinkedHashMap<>();
        quota.put("totalAmount", user.creditLine);
        quota.put("creditAmount", user.creditLine);
        quota.put("amount", cash);
        quota.put("usedCreditAmount", user.availableLine);
        quota.put("usedAmount", Math.min(cash, user.availableLine));
        return quota;
    }

    static Map<String, Integer> authorization(User user) {
        return authorizations.computeIfAbsent(user, key -> {
            Map<String, Integer> authorize = new LinkedHashMap<>();
            for (String name : AUTHORIZATIONS) {
                authorize.put(name, 0);
            }
            return authorize;
        });
    }

    /** Console: authorize <mobile> <name> <code>. */
    static String authorize(String[] args) {
        if (args.length < 3 || !authorization(user(args[0])).containsKey(args[1])) {
            throw new Api.Failure("usage: authorize <mobile> <credit|email|providentFund|socialSecurity> <code>");
        }
        authorization(user(args[0])).put(args[1], Integer.parseInt(args[2]));
        return args[0] + " " + args[1] + " " + args[2];
    }

    /** Console: identity <mobile> <realName> <idNumber>. */
    static String identity(String[] args) {
        if (args.length < 3 || !args[2].matches("\\d{17}[\\dXx]")) {
            throw new Api.Failure("usage: identity <mobile> <realName> <18-character idNumber>");
        }
        User user = user(args[0]);
        user.realName = args[1];
        user.idNumber = args[2];
        user.authentication = 1;
        return args[0] + " " + args[1];
    }

    private static User user(String mobile) {
        User user = Store.user(mobile);
        if (user == null) {
            throw new Api.Failure("no user " + mobile);
        }
        return user;
    }
}

package com.jaldaza.server;

import java.util.Map;

/** The home page: banners, the notice ticker, the device blackbox, and the gate before a loan or card repayment. */
final class HomeArea {

    static void register(Api api) {
        api.get("/common/carousel", request -> Store.list("carousel"));
        api.post("/common/bannerNotice", request -> Store.list("notices"));
        api.post("/fraud/fraudBlackBox", HomeArea::blackBox);
        api.get("/loan/submitValidate", HomeArea::submitValidate);
    }

    /** Sent on every loan tap, logged in or not: kept on the session. */
    static Object blackBox(Request request) {
        String blackbox = request.param("blackbox");
        if (blackbox != null) {
            request.session.blackboxes.add(blackbox);
        }
        return null;
    }

    /**
     * bean.SsqSignQuery for actionType 1 (cash loan) or 2 (card repayment): status 0 may apply, 2 blocked with the
     * reason in errorMessage (errorCode 0), 1 an application's contract is not signed yet (with its debtCode).
     */
    static Object submitValidate(Request request) {
        User user = request.user();
        String action = request.need("actionType");
        if (!action.equals("1") && !action.equals("2") && !action.equals("3")) {
            throw new Api.Failure("不支持的业务类型");
        }
        if (user.creditLine <= 0) {
            throw new Api.Failure("请先申请信用额度");
        }
        Loan unsigned = Loan.unsigned(user);
        if (unsigned != null) {
            return Map.of("status", 1, "debtCode", unsigned.dealCode);
        }
        if (user.availableLine <= 0 || user.availableLine < user.minAmount) {
            return new Api.Result(0, "您的可用额度不足", Map.of("status", 2), 0);
        }
        return Map.of("status", 0);
    }
}

package com.jaldaza.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonElement;

/**
 * Repaying the loans of {@link Loan}: partial repayment with its supplement agreement (the rest in monthly periods
 * at the "rateLists" 4 rates), paying by the bound debit card with an SMS code (one-key), by a quick-pay card, or
 * through the UnionPay gateway (a pending order with its tn; the stand-in plug-in never pays). The fees and rules
 * of repaying are data.json "repay".
 */
final class RepayArea {

    /** A repayment asked for by /loan/repay or /loan/repayWG and not done yet. */
    private record Order(Loan loan, int period, Integer type, Double partPrice) {
    }

    /** The quick-pay cards (bean.BindCardQuickpayInfo maps). */
    static final Map<User, List<Map<String, Object>>> kjCards = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static long lastId = 20000;

    static void register(Api api) {
        api.post("/rate/portionRepayment", RepayArea::portionRepayment);
        api.post("/rate/periodRate", RepayArea::periodRate);
        api.post("/ssqSign/processSupplementContract", RepayArea::processSupplement);
        api.post("/ssqSign/prepareContract", RepayArea::prepareSupplement);
        api.post("/ssqSign/signSupplement", RepayArea::signSupplement);
        api.get("/ssqSign/supplementContractStatus", RepayArea::supplementStatus);
        api.get("/loan/repay", RepayArea::repay);
        api.post("/loan/repaydone", RepayArea::repayDone);
        api.post("/loan/repayWG", RepayArea::repayWG);
        api.post("/loan/repayKJ", RepayArea::repayKJ);
        api.post("/loan/bindCardKJList", request -> list(kjCards, request.user()));
        api.post("/loan/bankListKJ", request -> Store.list("kjBanks"));
        api.post("/loan/addBindCardKJ", RepayArea::addBindCardKJ);
        api.post("/loan/delBindCard", RepayArea::delBindCard);
    }

    static double rate(String name) {
        return Store.data("repay").getAsJsonObject().get(name).getAsDouble();
    }

    private static List<Map<String, Object>> list(Map<User, List<Map<String, Object>>> all, User user) {
        return all.computeIfAbsent(user, u -> new ArrayList<>());
    }

    /** The user's loan being repaid with this contractid. */
    private static Loan openLoan(Request request, String contractid) {
        Loan loan = Loan.of(request.user(), contractid);
        if (!loan.repaying()) {
            throw new Api.Failure("该借款已还清");
        }
        return loan;
    }

    private static Loan byCode(Request request) {
        Loan loan = Loan.byCode(request.user(), request.need("debtCode"));
        if (!loan.repaying()) {
            throw new Api.Failure("借款不存在");
        }
        return loan;
    }

    /** bean.PartLoan: the partial-repayment quote of a cash or card loan in days. */
    static Object portionRepayment(Request request) {
        Loan loan = Loan.of(request.user(), request.need("dealId"));
        if (!loan.repaying() || (loan.type != 1 && loan.type != 2)) {
            throw new Api.Failure("该借款不支持部分还款");
        }
        Loan.Period p = loan.current();
        Map<String, Object> quote = new LinkedHashMap<>();
        quote.put("amount", money(p.principal));
        quote.put("interest", money(p.interest));
        quote.put("overdueFee", money(loan.unpaidOverdue()));
        quote.put("minFee", loan.penalty());
        quote.put("settleFee", loan.settleFee());
        quote.put("minPayAmount", minPay(loan));
        return quote;
    }

    private static List<Integer> partPeriods() {
        List<Integer> periods = new ArrayList<>();
        for (JsonElement n : Store.data("repay").getAsJsonObject().getAsJsonArray("partPeriods")) {
            periods.add(n.getAsInt());
        }
        return periods;
    }

    private static double minPay(Loan loan) {
        return Loan.round(loan.unpaidPrincipal() * rate("minPayRate"));
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    /** bean.PartRepaymentDate list: for each period count offered, what each period of the remainder costs. */
    static Object periodRate(Request request) {
        request.user();
        double left = Double.parseDouble(request.need("loanAmount")) - Double.parseDouble(request.need("portionAmount"));
        if (left <= 0) {
            throw new Api.Failure("部分还款金额须小于应还本金");
        }
        List<Map<String, Object>> options = new ArrayList<>();
        for (int periods : partPeriods()) {
            double each = Loan.round(left / periods) + Loan.cent(left * Loan.monthRate("4", periods));
            options.add(Map.of("preiod", periods, "amount", money(each)));
        }
        return options;
    }

    /** Keeps the terms the supplement agreement will hold; a new call replaces them and wants a new signature. */
    static Object processSupplement(Request request) {
        Loan loan = byCode(request);
        double partPrice = Double.parseDouble(request.need("partPrice"));
        int periods = Integer.parseInt(request.need("period"));
        if (partPrice < minPay(loan) || partPrice >= loan.unpaidPrincipal()) {
            throw new Api.Failure("部分还款金额不正确");
        }
        if (!partPeriods().contains(periods)) {
            throw new Api.Failure("不支持的分期期数");
        }
        loan.partPrice = partPrice;
        loan.partPeriods = periods;
        loan.supplementSigned = false;
        return null;
    }

    /** contractType 1 (supplement agreement): the signing page's URL, a plain page served from pages/. */
    static Object prepareSupplement(Request request) {
        Loan loan = byCode(request);
        if (!"1".equals(request.param("contractType")) || loan.partPrice == null) {
            throw new Api.Failure("没有待签署的补充协议");
        }
        return "https://app.lender.example/ssqSign/supplement.html?debtCode=" + loan.dealCode
                + "&access_token=" + request.session.token;
    }

    /** Called by the signing page's script before it leads to the URL the app watches for. */
    static Object signSupplement(Request request) {
        Loan loan = byCode(request);
        if (loan.partPrice == null) {
            throw new Api.Failure("没有待签署的补充协议");
        }
        loan.supplementSigned = true;
        return null;
    }

    /** 0: signed; errorCode 1: not signed yet. */
    static Object supplementStatus(Request request) {
        if (!byCode(request).supplementSigned) {
            throw new Api.Failure("补充协议尚未签署");
        }
        return null;
    }

    /** Checks the request's kind against the loan; the order it makes is applied by {@link #apply}. */
    private static Order order(Request request) {
        Loan loan = openLoan(request, request.need("contractid"));
        int period = request.param("period") == null ? -1 : Integer.parseInt(request.param("period"));
        Integer type = request.param("type") == null ? null : Integer.valueOf(request.param("type"));
        Double partPrice = request.param("partPrice") == null ? null : Double.valueOf(request.param("partPrice"));
        if (type != null && type == 2) {
            if (!loan.supplementSigned || !Objects.equals(partPrice, loan.partPrice) || period != loan.partPeriods) {
                throw new Api.Failure("请先签署补充协议");
            }
        } else if (period > 0 && type == null && period != loan.current().period) {
            throw new Api.Failure("请先还第" + loan.current().period + "期");
        }
        return new Order(loan, period, type, partPrice);
    }

    /** bean.RepaymentResult: sends the code for the order to the user's mobile. */
    static Object repay(Request request) {
        User user = request.user();
        CardArea.bound(user, request.need("boundId"), false, "银行卡不存在");
        Order order = order(request);
        String orderid = "R" + (++lastId);
        orders.put(orderid, order);
        Store.sendCode(orderid, user.mobile, "repay");
        return Map.of("orderid", orderid, "phone", user.mobile);
    }

    static Object repayDone(Request request) {
        String orderid = request.need("orderid");
        Order order = orders.get(orderid);
        if (order == null || order.loan.user != request.user()) {
            throw new Api.Failure("还款订单不存在");
        }
        Store.useCode(orderid, "repay", request.param("verifycode"));
        orders.remove(orderid);
        apply(order);
        return null;
    }

    /** bean.RepayWg: a gateway order; it stays unpaid until the gateway reports a payment, which the stand-in never does. */
    static Object repayWG(Request request) {
        Order order = order(request);
        String tn = String.format("%021d", Math.abs(random.nextLong()) % 1_000_000_000_000_000_000L);
        orders.put(tn, order);
        return Map.of("tn", tn);
    }

    static Object repayKJ(Request request) {
        String cardId = request.need("cardId");
        if (list(kjCards, request.user()).stream().noneMatch(card -> String.valueOf(card.get("cardId")).equals(cardId))) {
            throw new Api.Failure("银行卡不存在");
        }
        Order order = order(request);
        Loan loan = order.loan;
        // quick pay names no part and no settlement: a signed supplement's partial repayment, else for a loan in
        // periods the early settlement, is what its cashier shows
        apply(order.period >= 0 ? order : loan.supplementSigned ? new Order(loan, loan.partPeriods, 2, loan.partPrice)
                : loan.periods.size() > 1 ? new Order(loan, -1, 1, null) : order);
        return null;
    }

    /**
     * type 2: partial repayment of a loan in days (the part, the interest, fees); the rest becomes partPeriods monthly
     * periods (type 1 -> 102, 2 -> 104). type 1: early settlement. A period alone: that period. Nothing: all of it.
     */
    private static void apply(Order order) {
        Loan loan = order.loan;
        if (order.type != null && order.type == 2) {
            Loan.Period p = loan.current();
            double rest = Loan.round(p.principal - order.partPrice);
            loan.repaid = Loan.round(loan.repaid + order.partPrice + p.interest + loan.unpaidOverdue()
                    + loan.penalty() + loan.settleFee());
            loan.user.availableLine = Loan.round(loan.user.availableLine + order.partPrice);
            loan.type = loan.type == 1 ? 102 : 104;
            loan.partPaid = order.partPrice;
            loan.schedule(rest, order.period, Store.now(), Loan.monthRate("4", order.period));
            loan.partPrice = null;
            loan.partPeriods = null;
            loan.supplementSigned = false;
            return;
        }
        if (order.type != null && order.type == 1) {
            loan.repaid = Loan.round(loan.repaid + loan.settleFee());
            Loan.Period current = loan.current();
            for (Loan.Period p : loan.periods) {
                if (p.status == 0) {
                    if (p != current) {
                        p.interest = 0;
                    }
                    loan.pay(p, p == current ? 1 : 4);
                }
            }
        } else if (order.period > 0) {
            loan.pay(loan.current(), 1);
        } else {
            for (Loan.Period p : loan.periods) {
                if (p.status == 0) {
                    loan.pay(p, 1);
                }
            }
        }
        loan.closeIfPaid();
    }

    static Object addBindCardKJ(Request request) {
        User user = request.user();
        String cardNo = request.need("cardNo");
        if (!cardNo.matches("\\d{15,19}")) {
            throw new Api.Failure("银行卡号不正确");
        }
        AccountArea.mobile(request, "mobile");
        for (JsonElement bank : Store.list("kjBanks")) {
            if (bank.getAsJsonObject().get("bankId").getAsString().equals(request.param("bankId"))) {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("cardId", ++lastId);
                card.put("cardNo", cardNo);
                card.put("bankName", bank.getAsJsonObject().get("bankName").getAsString());
                card.put("enShort", bank.getAsJsonObject().get("bankCode").getAsString());
                list(kjCards, user).add(card);
                return null;
            }
        }
        throw new Api.Failure("请选择开户银行");
    }

    static Object delBindCard(Request request) {
        String cardId = request.need("cardId");
        if (!list(kjCards, request.user()).removeIf(card -> String.valueOf(card.get("cardId")).equals(cardId))) {
            throw new Api.Failure("银行卡不存在");
        }
        return null;
    }
}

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
 * Repayment: the loans being repaid and their schedules, partial repayment with its supplement agreement, paying by
 * a bound card with an SMS code (one-key), by a quick-pay card, or through the UnionPay gateway (a pending order with
 * its tn; the stand-in plug-in never pays). The back office disburses loans with the console command "disburse".
 */
final class RepayArea {

    /** A repayment asked for by /loan/repay or /loan/repayWG and not done yet. */
    private record Order(Loan loan, int period, Integer type, Double partPrice) {
    }

    static final List<Loan> loans = new ArrayList<>();
    /** The debit cards loans were paid to (bean.BankCard maps), and the quick-pay cards (bean.BindCardQuickpayInfo maps). */
    static final Map<User, List<Map<String, Object>>> cards = CardArea.cards;
    static final Map<User, List<Map<String, Object>>> kjCards = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static long lastId = 20000;

    static void register(Api api) {
        api.get("/loan/currentList", RepayArea::currentList);
        api.get("/loan/progress108", request -> loan(request, request.need("dealId"), false).detail());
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
        api.command("disburse", RepayArea::disburse);
    }

    static double rate(String name) {
        return Store.data("repay").getAsJsonObject().get(name).getAsDouble();
    }

    private static List<Map<String, Object>> list(Map<User, List<Map<String, Object>>> all, User user) {
        return all.computeIfAbsent(user, u -> new ArrayList<>());
    }

    /** The user's open loans (both type values of the request). */
    static Object currentList(Request request) {
        User user = request.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Loan loan : loans) {
            if (loan.user == user && loan.open()) {
                list.add(loan.progress());
            }
        }
        return list;
    }

    /** The user's loan with this dealId (or contractid), open unless any is allowed. */
    private static Loan loan(Request request, String id, boolean contract) {
        User user = request.user();
        for (Loan loan : loans) {
            if (loan.user == user && String.valueOf(contract ? loan.contractid : loan.dealId).equals(id)) {
                return loan;
            }
        }
        throw new Api.Failure("借款不存在");
    }

    private static Loan openLoan(Request request, String contractid) {
        Loan loan = loan(request, contractid, true);
        if (!loan.open()) {
            throw new Api.Failure("该借款已还清");
        }
        return loan;
    }

    private static Loan byCode(Request request) {
        String code = request.need("debtCode");
        for (Loan loan : loans) {
            if (loan.user == request.user() && loan.dealCode.equals(code) && loan.open()) {
                return loan;
            }
        }
        throw new Api.Failure("借款不存在");
    }

    /** bean.PartLoan: the partial-repayment quote of a cash or card loan in days. */
    static Object portionRepayment(Request request) {
        Loan loan = loan(request, request.need("dealId"), false);
        if (!loan.open() || (loan.type != 1 && loan.type != 2)) {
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
            double each = Loan.round(left / periods) + Loan.round(left * rate("monthRate"));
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
        String boundId = request.need("boundId");
        if (list(cards, user).stream().noneMatch(card -> String.valueOf(card.get("boundId")).equals(boundId))) {
            throw new Api.Failure("银行卡不存在");
        }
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
        apply(order(request));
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
            loan.schedule(rest, order.period, Store.now());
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

    /**
     * Console: disburse &lt;mobile&gt; &lt;type&gt; &lt;amount&gt; &lt;term&gt; [daysAgo] pays out a loan of type 1/2 (term in
     * days, one period) or 3/4/5 (term in months), started daysAgo days ago (default 0), to the user's debit card
     * (one is bound, ICBC, if the user has none). Prints "dealId dealCode contractid".
     */
    static String disburse(String[] args) {
        if (args.length < 4) {
            throw new Api.Failure("usage: disburse <mobile> <type> <amount> <term> [daysAgo]");
        }
        User user = Store.user(args[0]);
        if (user == null) {
            throw new Api.Failure("no user " + args[0]);
        }
        Loan loan = new Loan();
        loan.user = user;
        loan.type = Integer.parseInt(args[1]);
        loan.amount = Double.parseDouble(args[2]);
        int term = Integer.parseInt(args[3]);
        loan.start = Store.now() - (args.length > 4 ? Long.parseLong(args[4]) : 0) * Loan.DAY;
        if (loan.type == 1 || loan.type == 2) {
            loan.days = term;
            Loan.Period p = new Loan.Period();
            p.period = 1;
            p.principal = loan.amount;
            p.interest = Loan.round(loan.amount * rate("dayRate") * term);
            p.deadline = loan.start + term * Loan.DAY;
            loan.periods.add(p);
        } else if (loan.type >= 3 && loan.type <= 5) {
            loan.schedule(loan.amount, term, loan.start);
        } else {
            throw new Api.Failure("type must be 1-5");
        }
        loan.dealId = ++lastId;
        loan.contractid = ++lastId;
        loan.dealCode = "JD" + loan.dealId;
        loans.add(loan);
        user.availableLine = Loan.round(user.availableLine - loan.amount);
        if (list(cards, user).isEmpty()) {
            String cardno = "6222020200" + (100000000 + loan.dealId);
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("boundId", ++lastId);
            card.put("bankId", 1);
            card.put("bankname", "中国工商银行");
            card.put("bankcode", "ICBC");
            card.put("cardno", cardno);
            card.put("lastCardNumber", cardno.substring(cardno.length() - 4));
            card.put("credited", false);
            card.put("authsource", "ght");
            card.put("authstatus", 1);
            card.put("paystatus", 1);
            card.put("unBank", 1);
            card.put("mobile", user.mobile);
            list(cards, user).add(card);
            user.bankCnt++;
        }
        return loan.dealId + " " + loan.dealCode + " " + loan.contractid;
    }
}

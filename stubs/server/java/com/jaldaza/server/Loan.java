package com.jaldaza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one loan store: every application and loan, from the app's cash, card-repayment and phone-instalment
 * applications to the back office's records, with its repayment schedule. Types (endpoints.md §5): 1 cash / 2 card
 * repayment in days (one period), 3 phone instalment / 4 cash / 5 card repayment in months, 102 / 104 a cash / card
 * loan whose remainder a partial repayment put into monthly periods. Progress: 1 applied (contract not signed yet),
 * 3 in review, 5 repaying, 7 settled, 100 failed or abandoned; an open loan (1, 3, 5) holds its unpaid principal
 * from the user's available line. Prices come from data.json "rules" (day loans and the fees: "loan" for the cash
 * products, "creditcard" for the card ones) and "rateLists" (monthly rates: "3" phone instalments, "4" the other
 * monthly loans).
 */
final class Loan {

    static final long DAY = 24L * 60 * 60 * 1000;
    static final int APPLIED = 1;
    static final int REVIEW = 3;
    static final int REPAYING = 5;
    static final int SETTLED = 7;
    static final int FAILED = 100;

    /** One period: status is ProgressRepayStatus.repayProgress (0 unpaid, 1 paid, 3 paid overdue, 4 settled early). */
    static final class Period {
        int period;
        double principal;
        double interest;
        long deadline;
        int status;
        long repaytime;
    }

    static final List<Loan> loans = new ArrayList<>();
    private static long lastId = 100000;

    /** Also the contract id the payment calls send and the history's orderId. */
    final long dealId = ++lastId;
    /** Shown as 借款编号; the debtCode of the contract and of the supplement agreement. */
    final String dealCode = "JD" + dealId;
    final User user;
    /** See above; a partial repayment turns 1/2 into 102/104. */
    int type;
    /** Principal lent. */
    final double amount;
    /** Days of a type 1/2 loan (kept as the days of 102/104), months of 3/4/5. */
    final int term;
    final long start;
    final double brokerFee;
    final double thirdpartyFee;
    /** The interest the coupon waives (already taken off the periods). */
    final double discount;
    final CouponArea.Coupon coupon;
    /** The debit card that receives the money and repays it (null for a record with none). */
    final CardArea.Card card;
    /** Card repayment loans: the credit card paid off; else null. */
    final CardArea.Card creditCard;
    /** Phone instalments: the bean.GoodsInfo bought. */
    Map<String, Object> goods;
    int progress = APPLIED;
    /** Everything paid so far (principal, interest, fees). */
    double repaid;
    final List<Period> periods = new ArrayList<>();
    /** The key in the URL of the contract's signing page, new for each /ssqSign/prepareContract. */
    String contractKey;
    /** The partial-repayment terms of the supplement agreement (processSupplementContract), and whether it is signed. */
    Double partPrice;
    Integer partPeriods;
    boolean supplementSigned;
    /** The part of the principal the partial repayment paid off (102/104), shown in the history. */
    double partPaid;

    /** Prices a loan starting at start and lays out its periods; fails for a term the rules do not offer. */
    Loan(User user, int type, double amount, int term, long start, CouponArea.Coupon coupon, CardArea.Card card,
            CardArea.Card creditCard) {
        this.user = user;
        this.type = type;
        this.amount = amount;
        this.term = term;
        this.start = start;
        this.coupon = coupon;
        this.card = card;
        this.creditCard = creditCard;
        JsonObject rules = rules(type);
        brokerFee = cent(amount * rules.get("brokerRate").getAsDouble());
        thirdpartyFee = cent(amount * rules.get("thirdpartyRate").getAsDouble());
        if (type == 1 || type == 2) {
            if (term < rules.get("mindays").getAsInt() || term > rules.get("maxdays").getAsInt()) {
                throw new Api.Failure("不支持的借款期限");
            }
            Period p = new Period();
            p.period = 1;
            p.principal = amount;
            p.interest = cent(amount * rules.get("interest").getAsDouble() * term);
            p.deadline = start + term * DAY;
            periods.add(p);
        } else {
            schedule(amount, term, start, monthRate(type == 3 ? "3" : "4", term));
        }
        double waived = coupon == null ? 0 : Math.min(interest(), coupon.waives(this));
        discount = waived;
        for (Period p : periods) {
            double off = Math.min(p.interest, waived);
            p.interest = round(p.interest - off);
            waived = round(waived - off);
        }
    }

    /** Keeps the loan: an open one takes its unpaid principal from the available line, and uses its coupon. */
    static Loan add(Loan loan) {
        loans.add(loan);
        if (loan.open()) {
            loan.user.availableLine = round(loan.user.availableLine - loan.unpaidPrincipal());
            if (loan.coupon != null) {
                loan.coupon.usedBy = loan;
            }
        }
        return loan;
    }

    /** Abandons an application: its credit and its coupon are free again. */
    void cancel() {
        progress = FAILED;
        user.availableLine = round(user.availableLine + unpaidPrincipal());
        if (coupon != null) {
            coupon.usedBy = null;
        }
    }

    /** The user's loan with this dealId (or contractid); fails when there is none. */
    static Loan of(User user, String dealId) {
        for (Loan loan : loans) {
            if (loan.user == user && String.valueOf(loan.dealId).equals(dealId)) {
                return loan;
            }
        }
        throw new Api.Failure("借款不存在");
    }

    /** The user's loan with this dealCode (debtCode); fails when there is none. */
    static Loan byCode(User user, String dealCode) {
        for (Loan loan : loans) {
            if (loan.user == user && loan.dealCode.equals(dealCode)) {
                return loan;
            }
        }
        throw new Api.Failure("借款不存在");
    }

    static Loan byContractKey(String key) {
        for (Loan loan : loans) {
            if (key != null && key.equals(loan.contractKey)) {
                return loan;
            }
        }
        return null;
    }

    /** The user's application waiting for its contract to be signed, or null. */
    static Loan unsigned(User user) {
        for (Loan loan : loans) {
            if (loan.user == user && loan.progress == APPLIED) {
                return loan;
            }
        }
        return null;
    }

    /** What the user still has to repay on the loans being repaid. */
    static double repayAmount(User user) {
        double sum = 0;
        for (Loan loan : loans) {
            if (loan.user == user && loan.repaying()) {
                sum += loan.outstanding();
            }
        }
        return round(sum);
    }

    /** data.json "rules": "creditcard" prices the card repayment loans, "loan" the others. */
    static JsonObject rules(int type) {
        boolean card = type == 2 || type == 5 || type == 104;
        return Store.data("rules").getAsJsonObject().getAsJsonObject(card ? "creditcard" : "loan");
    }

    /** The month rate of data.json "rateLists" list for n months; fails when the list offers no such term. */
    static double monthRate(String list, int n) {
        for (JsonElement row : Store.data("rateLists").getAsJsonObject().getAsJsonObject(list).getAsJsonArray("list")) {
            if (row.getAsJsonObject().get("debtMonth").getAsInt() == n) {
                return row.getAsJsonObject().get("monthRate").getAsDouble();
            }
        }
        throw new Api.Failure("不支持的借款期限");
    }

    boolean open() {
        return progress == APPLIED || progress == REVIEW || progress == REPAYING;
    }

    boolean repaying() {
        return progress == REPAYING;
    }

    /** Counted in days (one period, or the days before a partial repayment). */
    boolean inDays() {
        return type == 1 || type == 2 || type == 102 || type == 104;
    }

    /** The first unpaid period. */
    Period current() {
        for (Period p : periods) {
            if (p.status == 0) {
                return p;
            }
        }
        return null;
    }

    /** The first unpaid period, else the last. */
    Period next() {
        Period c = current();
        return c != null ? c : periods.get(periods.size() - 1);
    }

    int overDays(Period p) {
        long late = Store.now() - p.deadline;
        return p.status == 0 && late > 0 ? (int) (late / DAY) : 0;
    }

    /** Overdue interest: the period's principal and interest x the rules' overdueinterest1 a day. */
    double overdue(Period p) {
        return round((p.principal + p.interest) * rules(type).get("overdueinterest1").getAsDouble() * overDays(p));
    }

    double interest() {
        double sum = 0;
        for (Period p : periods) {
            sum += p.interest;
        }
        return round(sum);
    }

    double unpaidPrincipal() {
        double sum = 0;
        for (Period p : periods) {
            if (p.status == 0) {
                sum += p.principal;
            }
        }
        return round(sum);
    }

    double unpaidOverdue() {
        double sum = 0;
        for (Period p : periods) {
            sum += overdue(p);
        }
        return round(sum);
    }

    int unpaidCount() {
        int n = 0;
        for (Period p : periods) {
            n += p.status == 0 ? 1 : 0;
        }
        return n;
    }

    double settleFee() {
        return round(unpaidPrincipal() * RepayArea.rate("settleFeeRate"));
    }

    /** Penalty of a partial repayment: only for a loan already overdue. */
    double penalty() {
        return unpaidOverdue() > 0 ? round(unpaidPrincipal() * RepayArea.rate("penaltyRate")) : 0;
    }

    /** Everything still owed, paid in full now. */
    double outstanding() {
        double sum = 0;
        for (Period p : periods) {
            if (p.status == 0) {
                sum += p.principal + p.interest + overdue(p);
            }
        }
        return round(sum);
    }

    /** Early settlement at the current period: all unpaid principal, this period's interest and overdue fees, the fee. */
    double settlement() {
        Period c = current();
        return round(unpaidPrincipal() + c.interest + unpaidOverdue() + settleFee());
    }

    /** What reached the card: the amount less the fees. */
    double arrival() {
        return round(amount - brokerFee - thirdpartyFee);
    }

    /** Lays out n periods of principal, interest monthRate of the principal each, due every 30 days from from. */
    void schedule(double principal, int n, long from, double monthRate) {
        periods.clear();
        double each = round(principal / n);
        for (int k = 1; k <= n; k++) {
            Period p = new Period();
            p.period = k;
            p.principal = k < n ? each : round(principal - each * (n - 1));
            p.interest = cent(principal * monthRate);
            p.deadline = from + 30 * DAY * k;
            periods.add(p);
        }
    }

    void pay(Period p, int status) {
        repaid = round(repaid + p.principal + p.interest + overdue(p));
        p.status = overDays(p) > 0 ? 3 : status;
        p.repaytime = Store.now();
        user.availableLine = round(user.availableLine + p.principal);
    }

    void closeIfPaid() {
        if (current() == null) {
            progress = SETTLED;
        }
    }

    /** bean.CreditLoanProgress (/loan/currentList); lefttime counts the days to the next deadline. */
    Map<String, Object> progress() {
        Period next = next();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dealId", dealId);
        m.put("dealCode", dealCode);
        m.put("type", type);
        m.put("loanType", type);
        m.put("progress", progress);
        m.put("amount", amount);
        m.put("period", type == 1 || type == 2 ? term : periods.size());
        m.put("term", inDays() ? term : 0);
        m.put("ancun", 0);
        m.put("interest", interest());
        m.put("everyAmount", round(periods.get(0).principal + periods.get(0).interest));
        m.put("repaidAmount", repaid);
        m.put("surplusPrincipal", unpaidPrincipal());
        m.put("starttime", start);
        m.put("deadline", next.deadline);
        m.put("recenttime", next.deadline);
        m.put("recentperiod", next.period);
        m.put("lefttime", Math.max(0, (next.deadline - Store.now()) / DAY));
        return m;
    }

    /** bean.DetailProgress (/loan/progress108): what reached the card once paid out, the steps reached, the schedule. */
    Map<String, Object> detail() {
        Period c = current();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dealId", dealId);
        m.put("dealCode", dealCode);
        m.put("contractid", dealId);
        m.put("status", progress);
        m.put("amount", amount);
        m.put("availableAmount", progress == REPAYING || progress == SETTLED ? arrival() : 0.0);
        m.put("interest", c == null ? 0 : c.interest);
        m.put("fee", round(brokerFee + thirdpartyFee));
        m.put("overduefee", unpaidOverdue());
        m.put("deadline", next().deadline);
        m.put("period", type == 1 || type == 2 ? term : periods.size());
        m.put("payPeriod", next().period);
        m.put("lefttime", unpaidCount());
        m.put("leftAmount", outstanding());
        m.put("repaidAmount", repaid);
        m.put("surplusPrincipal", unpaidPrincipal());
        m.put("everyAmount", round(periods.get(0).principal + periods.get(0).interest));
        m.put("cardno", card == null ? "" : card.cardno.substring(card.cardno.length() - 4));
        m.put("bankname", card == null ? "" : card.bankname());
        List<Map<String, Object>> steps = new ArrayList<>();
        int[] reached = {APPLIED, REVIEW, REPAYING, 6, SETTLED};
        int count = progress == APPLIED ? 1 : progress == REVIEW ? 2 : progress == REPAYING ? 3 : 5;
        for (int i = 0; i < count; i++) {
            steps.add(Map.of("progressStatus", reached[i], "progressType", 1, "dealTime", start));
        }
        m.put("currentProgress", steps);
        List<Map<String, Object>> schedule = new ArrayList<>();
        double left = unpaidPrincipal();
        for (Period p : periods) {
            double later = 0;
            for (Period q : periods) {
                later += q.status == 0 && q.period > p.period ? q.interest : 0;
            }
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("period", p.period);
            s.put("repayProgress", p.status == 0 && overDays(p) > 0 ? 2 : p.status);
            s.put("repayAmount", round(p.principal + p.interest));
            s.put("imBJAmount", p.principal);
            s.put("interest", p.interest);
            s.put("overdue", overdue(p));
            s.put("over_day", overDays(p));
            s.put("settleFee", settleFee());
            s.put("totalAmount", p == c ? settlement() : round(p.principal + p.interest + overdue(p)));
            s.put("surplusAmount", p.status == 0 ? round(left - p.principal) : 0);
            s.put("saveInterest", round(later));
            s.put("deadline", p.deadline);
            s.put("repaytime", p.repaytime);
            s.put("confirmtime", p.repaytime);
            schedule.add(s);
        }
        m.put("repayStatus", schedule);
        return m;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Rounded up to the cent (after dropping the binary noise below 1e-6 yuan), as prices are. */
    static double cent(double yuan) {
        return BigDecimal.valueOf(yuan).setScale(6, RoundingMode.HALF_UP).setScale(2, RoundingMode.CEILING).doubleValue();
    }
}

package com.jaldaza.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A disbursed loan and its repayment schedule. Types (endpoints.md §5): 1 cash / 2 card repayment in days (one
 * period), 3 phone instalment / 4 cash / 5 card in months, 102 / 104 a cash / card loan whose remainder was put into
 * periods by a partial repayment. progress 5 = repaying, 7 = repaid (no longer listed).
 */
final class Loan {

    static final long DAY = 24L * 60 * 60 * 1000;

    /** One period: status is ProgressRepayStatus.repayProgress (0 unpaid, 1 paid, 3 paid overdue, 4 settled early). */
    static final class Period {
        int period;
        double principal;
        double interest;
        long deadline;
        int status;
        long repaytime;
    }

    /** Id of /loan/currentList and /loan/progress108 (dealId). */
    long dealId;
    /** Id the payment calls send (contractid). */
    long contractid;
    /** Code shown as 借款编号, and the debtCode of the supplement agreement. */
    String dealCode;
    User user;
    /** Product type, see above; a partial repayment turns 1/2 into 102/104. */
    int type;
    /** Principal lent. */
    double amount;
    /** Days of a type 1/2 loan (kept as the "term" of 102/104). */
    int days;
    /** Disbursed at (ms). */
    long start;
    int progress = 5;
    /** Everything paid so far (principal, interest, fees). */
    double repaid;
    List<Period> periods = new ArrayList<>();
    /** The partial-repayment terms of the supplement agreement (processSupplementContract), and whether it is signed. */
    Double partPrice;
    Integer partPeriods;
    boolean supplementSigned;

    boolean open() {
        return progress == 5;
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

    static int overDays(Period p) {
        long late = Store.now() - p.deadline;
        return p.status == 0 && late > 0 ? (int) (late / DAY) : 0;
    }

    static double overdue(Period p) {
        return round((p.principal + p.interest) * RepayArea.rate("overdueDayRate") * overDays(p));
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

    /** Lays out n periods of principal, interest monthRate of the principal each, due every 30 days from from. */
    void schedule(double principal, int n, long from) {
        periods.clear();
        double each = round(principal / n);
        for (int k = 1; k <= n; k++) {
            Period p = new Period();
            p.period = k;
            p.principal = k < n ? each : round(principal - each * (n - 1));
            p.interest = round(principal * RepayArea.rate("monthRate"));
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
            progress = 7;
        }
    }

    /** bean.CreditLoanProgress (/loan/currentList). */
    Map<String, Object> progress() {
        Period c = current();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dealId", dealId);
        m.put("dealCode", dealCode);
        m.put("type", type);
        m.put("progress", progress);
        m.put("amount", amount);
        m.put("period", type == 1 || type == 2 ? days : periods.size());
        m.put("term", days);
        m.put("ancun", 0);
        m.put("starttime", start);
        m.put("deadline", c.deadline);
        m.put("recenttime", c.deadline);
        m.put("lefttime", unpaid());
        m.put("surplusPrincipal", unpaidPrincipal());
        return m;
    }

    private int unpaid() {
        int n = 0;
        for (Period p : periods) {
            n += p.status == 0 ? 1 : 0;
        }
        return n;
    }

    /** bean.DetailProgress (/loan/progress108). */
    Map<String, Object> detail() {
        Period c = current();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dealId", dealId);
        m.put("dealCode", dealCode);
        m.put("contractid", contractid);
        m.put("amount", amount);
        m.put("interest", c == null ? 0 : c.interest);
        m.put("overduefee", unpaidOverdue());
        m.put("deadline", c == null ? 0 : c.deadline);
        m.put("period", type == 1 || type == 2 ? days : periods.size());
        m.put("payPeriod", c == null ? 0 : c.period);
        m.put("lefttime", unpaid());
        m.put("availableAmount", outstanding());
        m.put("leftAmount", outstanding());
        m.put("repaidAmount", repaid);
        m.put("surplusPrincipal", unpaidPrincipal());
        List<Map<String, Object>> timeline = new ArrayList<>();
        for (int status : new int[] {1, 3, progress}) {
            timeline.add(Map.of("progressStatus", status, "dealTime", start));
        }
        m.put("currentProgress", timeline);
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
}

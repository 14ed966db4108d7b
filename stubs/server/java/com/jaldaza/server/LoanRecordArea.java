package com.jaldaza.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users' loans as the account screens see them: the progress list and detail (/loan/currentList,
 * /loan/progress108), the history, paged, with its periods (/loan/history, /loan/historyStages) and the contract
 * PDFs it links to (/loan/contractPdf, generated). The back office records a loan with the console command
 * {@code loan <mobile> <type> <amount> <cycle> <state> [paidPeriods]}: type 1 cash or 2 card repayment over cycle
 * days, 3 phone instalment, 4 cash or 5 card repayment over cycle months; state applied, review, repaying, settled
 * or failed; paidPeriods of a repaying loan are repaid already. An open loan (applied, review, repaying) takes its
 * unpaid principal from the user's available line. Fees come from data.json "loanFees".
 */
final class LoanRecordArea {

    static final int APPLIED = 1;
    static final int REVIEW = 3;
    static final int REPAYING = 5;
    static final int SETTLED = 7;
    static final int FAILED = 100;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** One period of the schedule (a day loan has one). */
    static final class Period {
        final int number;
        final double principal;
        final double interest;
        final long deadline;
        /** When it was repaid, 0 while unpaid. */
        long repaytime;

        Period(int number, double principal, double interest, long deadline) {
            this.number = number;
            this.principal = principal;
            this.interest = interest;
            this.deadline = deadline;
        }

        double total() {
            return round(principal + interest);
        }
    }

    /** One loan: dealId is also its contract id and the history's orderId. */
    static final class Loan {
        final long dealId;
        final String dealCode;
        final User user;
        final int type;
        final double amount;
        /** Days (types 1, 2) or months (types 3, 4, 5). */
        final int cycle;
        final double brokerFee;
        final double thirdpartyFee;
        final long starttime;
        /** The card the money went to and is repaid from (the user's first debit card), or null. */
        final CardArea.Card card;
        final List<Period> periods = new ArrayList<>();
        /** APPLIED, REVIEW, REPAYING, SETTLED or FAILED. */
        int progress;

        Loan(long dealId, User user, int type, double amount, int cycle, long starttime) {
            this.dealId = dealId;
            this.dealCode = "JK" + new SimpleDateFormat("yyyyMMdd").format(new Date(starttime)) + dealId;
            this.user = user;
            this.type = type;
            this.amount = amount;
            this.cycle = cycle;
            this.starttime = starttime;
            JsonObject fees = Store.data("loanFees").getAsJsonObject();
            this.brokerFee = round(amount * fees.get("brokerRate").getAsDouble());
            this.thirdpartyFee = round(amount * fees.get("thirdpartyRate").getAsDouble());
            List<CardArea.Card> debit = CardArea.of(user, 1);
            this.card = debit.isEmpty() ? null : debit.get(0);
            if (type == 1 || type == 2) {
                periods.add(new Period(1, amount, round(amount * fees.get("dayRate").getAsDouble() * cycle),
                        starttime + cycle * DAY));
            } else {
                double principal = round(amount / cycle);
                Calendar deadline = Calendar.getInstance();
                deadline.setTimeInMillis(starttime);
                for (int i = 1; i <= cycle; i++) {
                    deadline.add(Calendar.MONTH, 1);
                    periods.add(new Period(i, i < cycle ? principal : round(amount - principal * (cycle - 1)),
                            round(amount * fees.get("monthRate").getAsDouble()), deadline.getTimeInMillis()));
                }
            }
        }

        boolean open() {
            return progress != SETTLED && progress != FAILED;
        }

        double interest() {
            double sum = 0;
            for (Period period : periods) {
                sum += period.interest;
            }
            return round(sum);
        }

        double unpaid(boolean principalOnly) {
            double sum = 0;
            for (Period period : periods) {
                sum += period.repaytime > 0 ? 0 : principalOnly ? period.principal : period.total();
            }
            return round(sum);
        }

        Period next() {
            for (Period period : periods) {
                if (period.repaytime == 0) {
                    return period;
                }
            }
            return periods.get(periods.size() - 1);
        }

        int unpaidCount() {
            int count = 0;
            for (Period period : periods) {
                count += period.repaytime > 0 ? 0 : 1;
            }
            return count;
        }

        String pdf(String kind) {
            return "https://app.lender.example/loan/contractPdf?dealCode=" + dealCode + "&kind=" + kind;
        }
    }

    static final List<Loan> loans = new ArrayList<>();
    private static long lastDealId = 300000;

    static void register(Api api) {
        api.get("/loan/currentList", LoanRecordArea::currentList);
        api.get("/loan/progress108", LoanRecordArea::progress);
        api.get("/loan/history", LoanRecordArea::history);
        api.get("/loan/historyStages", LoanRecordArea::historyStages);
        api.open("GET", "/loan/contractPdf", LoanRecordArea::contractPdf);
        api.command("loan", LoanRecordArea::record);
    }

    /** What the user still has to repay: every period of the disbursed loans not repaid yet. */
    static double repayAmount(User user) {
        double sum = 0;
        for (Loan loan : loans) {
            if (loan.user == user && loan.progress == REPAYING) {
                sum += loan.unpaid(false);
            }
        }
        return round(sum);
    }

    /** bean.CreditLoanProgress for each open loan, newest first (both list types show them all). */
    static Object currentList(Request request) {
        User user = request.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = loans.size() - 1; i >= 0; i--) {
            Loan loan = loans.get(i);
            if (loan.user != user || !loan.open()) {
                continue;
            }
            Period next = loan.next();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("dealId", loan.dealId);
            row.put("dealCode", loan.dealCode);
            row.put("type", loan.type);
            row.put("loanType", loan.type);
            row.put("progress", loan.progress);
            row.put("amount", loan.amount);
            row.put("period", loan.cycle);
            row.put("term", 0);
            row.put("interest", loan.interest());
            row.put("everyAmount", loan.periods.get(0).total());
            row.put("surplusPrincipal", loan.unpaid(true));
            row.put("repaidAmount", round(loan.amount + loan.interest() - loan.unpaid(false)));
            row.put("starttime", loan.starttime);
            row.put("deadline", loan.periods.get(loan.periods.size() - 1).deadline);
            row.put("recenttime", next.deadline);
            row.put("recentperiod", next.number);
            row.put("lefttime", Math.max(0, (next.deadline - Store.now()) / DAY));
            list.add(row);
        }
        return list;
    }

    /** bean.DetailProgress of one of the user's loans; payPeriod is the first unpaid period (else the last). */
    static Object progress(Request request) {
        Loan loan = loan(request.user(), request.need("dealId"));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("contractid", loan.dealId);
        detail.put("dealCode", loan.dealCode);
        detail.put("status", loan.progress);
        detail.put("amount", loan.amount);
        detail.put("availableAmount", loan.progress >= REPAYING ? arrival(loan) : 0.0);
        detail.put("interest", loan.interest());
        detail.put("fee", round(loan.brokerFee + loan.thirdpartyFee));
        detail.put("overduefee", 0.0);
        detail.put("period", loan.periods.size());
        detail.put("payPeriod", loan.next().number);
        detail.put("lefttime", loan.unpaidCount());
        detail.put("leftAmount", loan.unpaid(false));
        detail.put("surplusPrincipal", loan.unpaid(true));
        detail.put("repaidAmount", round(loan.amount + loan.interest() - loan.unpaid(false)));
        detail.put("everyAmount", loan.periods.get(0).total());
        detail.put("deadline", loan.periods.get(loan.periods.size() - 1).deadline);
        detail.put("cardno", loan.card == null ? "" : loan.card.cardno.substring(loan.card.cardno.length() - 4));
        detail.put("bankname", loan.card == null ? "" : loan.card.bankname());
        List<Map<String, Object>> steps = new ArrayList<>();
        int[] reached = {1, 3, 5, 6, 7};
        int count = loan.progress == APPLIED ? 1 : loan.progress == REVIEW ? 2 : loan.progress == REPAYING ? 3 : 5;
        for (int i = 0; i < count; i++) {
            steps.add(Map.of("progressStatus", reached[i], "progressType", 1, "dealTime", loan.starttime));
        }
        detail.put("currentProgress", steps);
        List<Map<String, Object>> schedule = new ArrayList<>();
        for (Period period : loan.periods) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("period", period.number);
            row.put("repayProgress", period.repaytime > 0 ? 1 : 0);
            row.put("repayAmount", period.total());
            row.put("totalAmount", period.total());
            row.put("imBJAmount", period.principal);
            row.put("interest", period.interest);
            row.put("surplusAmount", period.repaytime > 0 ? 0.0 : period.total());
            row.put("overdue", 0.0);
            row.put("over_day", 0);
            row.put("settleFee", 0.0);
            row.put("saveInterest", 0.0);
            row.put("deadline", period.deadline);
            row.put("repaytime", period.repaytime);
            row.put("confirmtime", period.repaytime);
            schedule.add(row);
        }
        detail.put("repayStatus", schedule);
        return detail;
    }

    /** bean.CreditLoanHistory of the disbursed, settled and failed loans, newest first, count a page (page 1-based). */
    static Object history(Request request) {
        User user = request.user();
        int count = Integer.parseInt(request.need("count"));
        int page = Integer.parseInt(request.need("page"));
        List<Loan> all = new ArrayList<>();
        for (int i = loans.size() - 1; i >= 0; i--) {
            Loan loan = loans.get(i);
            if (loan.user == user && loan.progress >= REPAYING) {
                all.add(loan);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Loan loan : all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderId", loan.dealId);
            row.put("orderCode", loan.dealCode);
            row.put("type", loan.type);
            row.put("loanType", loan.type);
            row.put("status", loan.progress == SETTLED ? 2 : loan.progress);
            row.put("amount", loan.amount);
            row.put("cycleTime", loan.cycle);
            row.put("term", 0);
            row.put("dealTime", loan.starttime);
            row.put("expiredTime", loan.periods.get(loan.periods.size() - 1).deadline);
            row.put("repayTime", loan.progress == SETTLED ? loan.periods.get(loan.periods.size() - 1).repaytime : 0);
            row.put("brokerFee", loan.brokerFee);
            row.put("thirdpartyFee", loan.thirdpartyFee);
            row.put("interest", loan.interest());
            row.put("fee", round(loan.brokerFee + loan.thirdpartyFee));
            row.put("surplusPrincipal", loan.unpaid(true));
            row.put("overdueDay", 0);
            row.put("overdueFee", 0.0);
            row.put("expiredAmount", 0.0);
            row.put("contractPdf", loan.pdf("contract"));
            row.put("withholdingPdf", loan.pdf("withholding"));
            list.add(row);
        }
        return list;
    }

    /** bean.InstallHistory: the loan's periods as HistoryRepaidDetail (status 1 repaid, 0 not yet). */
    static Object historyStages(Request request) {
        Loan loan = loan(request.user(), request.need("dealId"));
        Map<String, Object> history = new LinkedHashMap<>();
        history.put("dealId", loan.dealId);
        history.put("dealCode", loan.dealCode);
        history.put("dealTime", loan.starttime);
        history.put("status", loan.progress);
        history.put("amount", loan.amount);
        history.put("repayTimes", loan.periods.size());
        history.put("repayedAmount", round(loan.amount + loan.interest() - loan.unpaid(false)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Period period : loan.periods) {
            boolean paid = period.repaytime > 0;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("status", paid ? 1 : 0);
            row.put("paymentStatus", paid ? "已还" : "未还");
            row.put("amount", period.total());
            row.put("bjamount", period.principal);
            row.put("interest", period.interest);
            row.put("surplusAmount", paid ? 0.0 : period.total());
            row.put("overdue", 0.0);
            row.put("over_day", 0);
            row.put("settleFee", 0.0);
            row.put("deadline", period.deadline);
            rows.add(row);
        }
        history.put("repayHistory", rows);
        return history;
    }

    /** The loan contract (kind contract) or the withholding authorization (kind withholding) of dealCode, as a PDF. */
    static Object contractPdf(Request request) {
        String dealCode = request.need("dealCode");
        for (Loan loan : loans) {
            if (loan.dealCode.equals(dealCode)) {
                String title = "withholding".equals(request.param("kind")) ? "Withholding authorization" : "Loan contract";
                return new Api.Raw("application/pdf", pdf(title + " " + loan.dealCode,
                        String.format("Amount %.2f, %d %s", loan.amount, loan.cycle,
                                loan.type == 1 || loan.type == 2 ? "days" : "months")), null);
            }
        }
        throw new Api.Failure("合同不存在");
    }

    /** Console: loan <mobile> <type> <amount> <cycle> <state> [paidPeriods]; prints the dealId and dealCode. */
    static String record(String[] args) {
        if (args.length < 5) {
            throw new Api.Failure("usage: loan <mobile> <type 1-5> <amount> <cycle> <applied|review|repaying|settled|failed> [paidPeriods]");
        }
        User user = Store.user(args[0]);
        if (user == null) {
            throw new Api.Failure("no user " + args[0]);
        }
        int type = Integer.parseInt(args[1]);
        if (type < 1 || type > 5) {
            throw new Api.Failure("type is 1-5");
        }
        Map<String, Integer> states = Map.of("applied", APPLIED, "review", REVIEW, "repaying", REPAYING,
                "settled", SETTLED, "failed", FAILED);
        if (!states.containsKey(args[4])) {
            throw new Api.Failure("state is one of " + states.keySet());
        }
        Loan loan = new Loan(++lastDealId, user, type, Double.parseDouble(args[2]), Integer.parseInt(args[3]), Store.now());
        loan.progress = states.get(args[4]);
        int paid = loan.progress == SETTLED ? loan.periods.size() : args.length > 5 ? Integer.parseInt(args[5]) : 0;
        for (int i = 0; i < paid; i++) {
            loan.periods.get(i).repaytime = Store.now();
        }
        if (loan.open()) {
            if (loan.unpaid(true) > user.availableLine) {
                throw new Api.Failure("available line " + user.availableLine + " is less than " + loan.unpaid(true));
            }
            user.availableLine = round(user.availableLine - loan.unpaid(true));
        }
        loans.add(loan);
        return loan.dealId + " " + loan.dealCode;
    }

    private static Loan loan(User user, String dealId) {
        for (Loan loan : loans) {
            if (loan.user == user && String.valueOf(loan.dealId).equals(dealId)) {
                return loan;
            }
        }
        throw new Api.Failure("借款不存在");
    }

    /** What reached the card: the amount less the fees. */
    private static double arrival(Loan loan) {
        return round(loan.amount - loan.brokerFee - loan.thirdpartyFee);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** A one-page PDF 1.4 showing two lines of text in Helvetica. */
    static byte[] pdf(String title, String line) {
        String text = "BT /F1 18 Tf 72 720 Td (" + title + ") Tj 0 -28 Td /F1 12 Tf (" + line + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                    + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
    }
}

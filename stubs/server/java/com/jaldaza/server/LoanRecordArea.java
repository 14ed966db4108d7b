package com.jaldaza.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users' loans as the account and repayment screens see them: the open ones (/loan/currentList) and each one's
 * detail and schedule (/loan/progress108), the history, paged, with its periods (/loan/history, /loan/historyStages)
 * and the contract PDFs it links to (/loan/contractPdf, generated). The back office records a loan with the console
 * command {@code loan <mobile> <type> <amount> <term> <state> [paidPeriods [daysAgo]]}: type 1 cash or 2 card
 * repayment over term days, 3 phone instalment, 4 cash or 5 card repayment over term months; state applied, review,
 * repaying, settled or failed; paidPeriods of a repaying loan are repaid already; it started daysAgo days ago
 * (default 0). The user's debit card receives it (an ICBC one is bound if the user has none).
 */
final class LoanRecordArea {

    static void register(Api api) {
        api.get("/loan/currentList", LoanRecordArea::currentList);
        api.get("/loan/progress108", request -> Loan.of(request.user(), request.need("dealId")).detail());
        api.get("/loan/history", LoanRecordArea::history);
        api.get("/loan/historyStages", LoanRecordArea::historyStages);
        api.open("GET", "/loan/contractPdf", LoanRecordArea::contractPdf);
        api.command("loan", LoanRecordArea::record);
    }

    /** bean.CreditLoanProgress for each open loan, newest first (both list types show them all). */
    static Object currentList(Request request) {
        User user = request.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Loan.loans.size() - 1; i >= 0; i--) {
            Loan loan = Loan.loans.get(i);
            if (loan.user == user && loan.open()) {
                list.add(loan.progress());
            }
        }
        return list;
    }

    /**
     * bean.CreditLoanHistory of the disbursed, settled and failed loans, newest first, count a page (page 1-based); a
     * partly repaid 102/104 as the history screens read it: type 4/5 with its days as term and the part paid off.
     */
    static Object history(Request request) {
        User user = request.user();
        int count = Integer.parseInt(request.need("count"));
        int page = Integer.parseInt(request.need("page"));
        List<Loan> all = new ArrayList<>();
        for (int i = Loan.loans.size() - 1; i >= 0; i--) {
            Loan loan = Loan.loans.get(i);
            if (loan.user == user && loan.progress >= Loan.REPAYING) {
                all.add(loan);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Loan loan : all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count))) {
            Loan.Period last = loan.periods.get(loan.periods.size() - 1);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderId", loan.dealId);
            row.put("orderCode", loan.dealCode);
            row.put("type", loan.type == 102 ? 4 : loan.type == 104 ? 5 : loan.type);
            row.put("loanType", loan.type);
            row.put("status", loan.progress == Loan.SETTLED ? 2 : loan.progress);
            row.put("amount", loan.amount);
            row.put("cycleTime", loan.type == 1 || loan.type == 2 ? loan.term : loan.periods.size());
            row.put("term", loan.type > 100 ? loan.term : 0);
            row.put("extension_imRepayAmount", String.format("%.2f", loan.partPaid));
            row.put("dealTime", loan.start);
            row.put("expiredTime", last.deadline);
            row.put("repayTime", loan.progress == Loan.SETTLED ? last.repaytime : 0);
            row.put("brokerFee", loan.brokerFee);
            row.put("thirdpartyFee", loan.thirdpartyFee);
            row.put("interest", loan.interest());
            row.put("fee", Loan.round(loan.brokerFee + loan.thirdpartyFee));
            row.put("surplusPrincipal", loan.unpaidPrincipal());
            row.put("overdueDay", loan.overDays(loan.next()));
            row.put("overdueFee", loan.unpaidOverdue());
            row.put("expiredAmount", loan.unpaidOverdue() > 0 ? loan.outstanding() : 0.0);
            row.put("contractPdf", pdfUrl(loan, "contract"));
            row.put("withholdingPdf", pdfUrl(loan, "withholding"));
            list.add(row);
        }
        return list;
    }

    /** bean.InstallHistory: the loan (its goods for a phone) and its periods as HistoryRepaidDetail (status 1 repaid). */
    static Object historyStages(Request request) {
        Loan loan = Loan.of(request.user(), request.need("dealId"));
        Map<String, Object> history = new LinkedHashMap<>();
        history.put("dealId", loan.dealId);
        history.put("dealCode", loan.dealCode);
        history.put("dealTime", loan.start);
        history.put("status", loan.progress);
        history.put("amount", loan.amount);
        history.put("repayTimes", loan.periods.size());
        history.put("repayedAmount", loan.repaid);
        history.put("goods", loan.goods);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Loan.Period period : loan.periods) {
            boolean paid = period.status != 0;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("status", paid ? 1 : 0);
            row.put("paymentStatus", paid ? "已还" : "未还");
            row.put("amount", Loan.round(period.principal + period.interest));
            row.put("bjamount", period.principal);
            row.put("interest", period.interest);
            row.put("surplusAmount", paid ? 0.0 : Loan.round(period.principal + period.interest));
            row.put("overdue", loan.overdue(period));
            row.put("over_day", loan.overDays(period));
            row.put("settleFee", 0.0);
            row.put("deadline", period.deadline);
            rows.add(row);
        }
        history.put("repayHistory", rows);
        return history;
    }

    private static String pdfUrl(Loan loan, String kind) {
        return "https://app.lender.example/loan/contractPdf?dealCode=" + loan.dealCode + "&kind=" + kind;
    }

    /** The loan contract (kind contract) or the withholding authorization (kind withholding) of dealCode, as a PDF. */
    static Object contractPdf(Request request) {
        String dealCode = request.need("dealCode");
        for (Loan loan : Loan.loans) {
            if (loan.dealCode.equals(dealCode)) {
                String title = "withholding".equals(request.param("kind")) ? "Withholding authorization" : "Loan contract";
                return new Api.Raw("application/pdf", pdf(title + " " + loan.dealCode,
                        String.format("Amount %.2f, %d %s", loan.amount, loan.term,
                                loan.type == 1 || loan.type == 2 ? "days" : "months")), null);
            }
        }
        throw new Api.Failure("合同不存在");
    }

    /** Console: loan <mobile> <type> <amount> <term> <state> [paidPeriods [daysAgo]]; prints the dealId and dealCode. */
    static String record(String[] args) {
        if (args.length < 5) {
            throw new Api.Failure("usage: loan <mobile> <type 1-5> <amount> <term> <applied|review|repaying|settled|failed> [paidPeriods [daysAgo]]");
        }
        User user = Store.user(args[0]);
        if (user == null) {
            throw new Api.Failure("no user " + args[0]);
        }
        int type = Integer.parseInt(args[1]);
        if (type < 1 || type > 5) {
            throw new Api.Failure("type is 1-5");
        }
        Map<String, Integer> states = Map.of("applied", Loan.APPLIED, "review", Loan.REVIEW, "repaying", Loan.REPAYING,
                "settled", Loan.SETTLED, "failed", Loan.FAILED);
        if (!states.containsKey(args[4])) {
            throw new Api.Failure("state is one of " + states.keySet());
        }
        long start = Store.now() - (args.length > 6 ? Long.parseLong(args[6]) : 0) * Loan.DAY;
        if (CardArea.of(user, 1).isEmpty()) {
            CardArea.bind(user, "622202" + String.format("%010d", user.uid));
        }
        Loan loan = new Loan(user, type, Double.parseDouble(args[2]), Integer.parseInt(args[3]), start, null,
                CardArea.of(user, 1).get(0), null);
        loan.progress = states.get(args[4]);
        int paid = loan.progress == Loan.SETTLED ? loan.periods.size() : args.length > 5 ? Integer.parseInt(args[5]) : 0;
        for (Loan.Period p : loan.periods.subList(0, paid)) {
            p.status = 1;
            p.repaytime = Store.now();
            loan.repaid = Loan.round(loan.repaid + p.principal + p.interest);
        }
        if (loan.open() && loan.unpaidPrincipal() > user.availableLine) {
            throw new Api.Failure("available line " + user.availableLine + " is less than " + loan.unpaidPrincipal());
        }
        Loan.add(loan);
        return loan.dealId + " " + loan.dealCode;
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

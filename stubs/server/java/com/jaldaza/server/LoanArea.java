package com.jaldaza.server;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Applying for a cash loan or a credit-card repayment loan: the product rules (data.json "rules") and rate lists
 * ("rateLists", by product type), terms, fee quotes, the application and its e-contract (a signing page whose link
 * records the signature, then leads to a "testapp" URL the app catches). The loans live in {@link Loan}.
 */
final class LoanArea {

    private static final String HOST = "https://app.lender.example";

    static void register(Api api) {
        api.get("/shop/getratelist", LoanArea::rateList);
        api.get("/common/stagingModel", request -> new Staging(Store.data("stagingModel"), repayDates()));
        api.get("/getRules", request -> Store.data("rules"));
        api.post("/rate/loanRete", LoanArea::loanRete);
        api.post("/loan/cashLoan", LoanArea::cashLoan);
        api.post("/loan/behalfLoan", LoanArea::behalfLoan);
        api.get("/ssqSign/prepareContract", LoanArea::prepareContract);
        api.get("/ssqSign/judgeContractStatus", LoanArea::contractStatus);
        api.get("/ssqSign/contractInvalid", LoanArea::contractInvalid);
        api.open("GET", "/ssqSign/page", LoanArea::signingPage);
        api.open("GET", "/ssqSign/sign", LoanArea::sign);
    }

    /** The envelope of /common/stagingModel: the repayment dates offered go beside data. */
    static final class Staging extends Api.Result {
        final List<String> dateList;

        Staging(Object data, List<String> dateList) {
            super(0, null, data, 0);
            this.dateList = dateList;
        }
    }

    /** bean.Installment of data.json "rateLists" for type (3 phone instalments, 4 the monthly loans). */
    static Object rateList(Request request) {
        JsonElement list = Store.data("rateLists").getAsJsonObject().get(request.need("type"));
        if (list == null) {
            throw new Api.Failure("不支持的分期类型");
        }
        return list;
    }

    /** The next data.json "repayDates" days from tomorrow, as the card-repayment date picker shows them. */
    static List<String> repayDates() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar day = Calendar.getInstance();
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < Store.data("repayDates").getAsInt(); i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(format.format(day.getTime()));
        }
        return dates;
    }

    /** bean.LoanRete (amounts as strings): the quote for loanAmount over loanPeriod, with the coupon if one is given. */
    static Object loanRete(Request request) {
        User user = request.user();
        int type = Integer.parseInt(request.need("loanType"));
        double amount = Double.parseDouble(request.need("loanAmount"));
        int term = Integer.parseInt(request.need("loanPeriod"));
        CouponArea.Coupon coupon = CouponArea.usable(user, request.param("couponId"), type, amount);
        Loan quote = new Loan(user, type, amount, term, Store.now(), coupon, null, null);
        double interest = quote.interest() + quote.discount;
        Map<String, Object> rete = new LinkedHashMap<>();
        rete.put("totalShouldAlso", yuan(amount + interest));
        rete.put("interest", yuan(interest));
        rete.put("agencyFee", yuan(quote.brokerFee));
        rete.put("thirdFee", yuan(quote.thirdpartyFee));
        rete.put("actualArrivalAmount", yuan(quote.arrival()));
        rete.put("everyMonthsAmount", yuan(quote.inDays() ? 0 : Loan.cent((amount + quote.interest()) / term)));
        rete.put("isCoupon", CouponArea.any(user, type, amount) ? 1 : 0);
        rete.put("discountInterest", yuan(quote.interest()));
        rete.put("discountAmount", yuan(amount + quote.interest()));
        rete.put("saveInterest", yuan(quote.discount));
        return rete;
    }

    /** Applies for a cash loan: days in "time", or months in "period"; answers the debtCode. */
    static Object cashLoan(Request request) {
        User user = request.user();
        double amount = amount(user, request.need("loanAmount"), 1);
        String period = request.param("period");
        boolean monthly = period != null && !period.isEmpty();
        int type = monthly ? 4 : 1;
        int term = Integer.parseInt(monthly ? period : request.need("time"));
        CardArea.Card card = CardArea.bound(user, request.param("boundId"), false, "请选择银行卡");
        CouponArea.Coupon coupon = CouponArea.usable(user, request.param("couponId"), type, amount);
        Loan loan = new Loan(user, type, amount, term, Store.now(), coupon, card, null);
        Store.useCode(user.mobile, "loan", request.param("verifycode"));
        return Loan.add(loan).dealCode;
    }

    /** Applies for a loan that pays the credit card boundId on loanTime: days in "deadline", or months in "period". */
    static Object behalfLoan(Request request) {
        User user = request.user();
        double amount = amount(user, request.need("amount"), 2);
        String period = request.param("period");
        boolean monthly = period != null && !period.isEmpty();
        int type = monthly ? 5 : 2;
        int term = Integer.parseInt(monthly ? period : request.need("deadline"));
        long repayDate = Long.parseLong(request.need("loanTime"));
        if (!repayDates().contains(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(repayDate)))) {
            throw new Api.Failure("请选择预约还款日期");
        }
        CardArea.Card creditCard = CardArea.bound(user, request.param("boundId"), true, "请选择入账信用卡");
        CardArea.Card card = CardArea.bound(user, request.param("repaycardid"), false, "请选择还款储蓄卡");
        CouponArea.Coupon coupon = CouponArea.usable(user, request.param("couponId"), type, amount);
        Loan loan = new Loan(user, type, amount, term, Store.now(), coupon, card, creditCard);
        Store.useCode(user.mobile, "repayCredit", request.param("verifycode"));
        return Loan.add(loan).dealCode;
    }

    /** The amount asked for: from the user's minimum, in hundreds, within the available line and the product's maximum. */
    private static double amount(User user, String text, int type) {
        double amount = Double.parseDouble(text);
        if (Loan.unsigned(user) != null) {
            throw new Api.Failure("您有一笔借款未完成合同签署");
        }
        if (amount < user.minAmount || amount % 100 != 0) {
            throw new Api.Failure((int) user.minAmount + "元起，以100的倍数递增");
        }
        if (amount > user.availableLine || amount > Loan.rules(type).get("maxamount").getAsDouble()) {
            throw new Api.Failure("借款金额超过可用额度");
        }
        return amount;
    }

    /** A new signing page URL for the unsigned contract of debtCode. */
    static Object prepareContract(Request request) {
        Loan loan = unsignedLoan(request);
        loan.contractKey = UUID.randomUUID().toString().replace("-", "");
        return HOST + "/ssqSign/page?contract=" + loan.contractKey;
    }

    /** bean.SsqSignQuery: status 1 signed, 0 not. */
    static Object contractStatus(Request request) {
        Loan loan = Loan.byCode(request.user(), request.need("debtCode"));
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("status", loan.progress == Loan.REVIEW ? 1 : 0);
        query.put("debtCode", loan.dealCode);
        return query;
    }

    /** Abandons the application of debtCode before its contract is signed. */
    static Object contractInvalid(Request request) {
        unsignedLoan(request).cancel();
        return null;
    }

    private static Loan unsignedLoan(Request request) {
        Loan loan = Loan.byCode(request.user(), request.need("debtCode"));
        if (loan.progress != Loan.APPLIED) {
            throw new Api.Failure(loan.progress == Loan.FAILED ? "该借款申请已取消" : "合同已签署");
        }
        return loan;
    }

    /** The contract to sign: the loan's terms and one link, to /ssqSign/sign. */
    static Object signingPage(Request request) {
        Loan loan = Loan.byContractKey(request.param("contract"));
        if (loan == null || loan.progress != Loan.APPLIED) {
            return Api.Raw.page(page("<p>合同已失效</p>"));
        }
        boolean cash = loan.creditCard == null;
        return Api.Raw.page(page("<h3>" + (cash ? "借款合同（立刻借现金）" : "借款合同（代还信用卡）") + "</h3>"
                + "<p>合同编号：" + loan.dealCode + "</p>"
                + "<p>借款金额：" + yuan(loan.amount) + "元，期限：" + loan.term + (loan.inDays() ? "天" : "个月") + "</p>"
                + "<p>利息：" + yuan(loan.interest()) + "元，居间服务费："
                + yuan(loan.brokerFee) + "元，第三方服务费：" + yuan(loan.thirdpartyFee) + "元</p>"
                + "<p>" + (cash ? "收款" : "还款") + "银行卡：" + loan.card.bankname() + " 尾号"
                + loan.card.cardno.substring(loan.card.cardno.length() - 4) + "</p>"
                + "<p><a href=\"" + HOST + "/ssqSign/sign?contract=" + loan.contractKey + "\">确认签署</a></p>"));
    }

    /** The page's link: records the signature, then redirects to the "testapp" URL the app catches. */
    static Object sign(Request request) {
        Loan loan = Loan.byContractKey(request.param("contract"));
        if (loan == null || loan.progress != Loan.APPLIED) {
            return Api.Raw.page(page("<p>合同已失效</p>"));
        }
        loan.progress = Loan.REVIEW;
        return Api.Raw.redirect(HOST + "/testapp/signed?debtCode=" + loan.dealCode);
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>借款合同</title></head><body>" + body
                + "</body></html>";
    }

    private static String yuan(double amount) {
        return String.format("%.2f", amount);
    }
}

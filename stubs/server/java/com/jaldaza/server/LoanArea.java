package com.jaldaza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Applying for a cash loan or a credit-card repayment loan: quota, rules, terms, fee quotes, coupons, the application
 * and its e-contract (a signing page whose link records the signature, then leads to a "testapp" URL the app
 * catches). The loans live in {@link LoanStore}; the cards in {@link BankCards}, registered here too.
 */
final class LoanArea {

    private static final String HOST = "https://app.lender.example";

    static void register(Api api) {
        BankCards.register(api);
        api.get("/user/myCredit", LoanArea::quota);
        api.get("/shop/getratelist", LoanArea::rateList);
        api.get("/common/stagingModel", request -> new Staging(Store.data("stagingModel"), repayDates()));
        api.get("/getRules", request -> Store.data("rules"));
        api.post("/rate/loanRete", LoanArea::loanRete);
        api.post("/rate/couponList", LoanArea::couponList);
        api.post("/loan/cashLoan", LoanArea::cashLoan);
        api.post("/loan/behalfLoan", LoanArea::behalfLoan);
        api.get("/ssqSign/prepareContract", LoanArea::prepareContract);
        api.get("/ssqSign/judgeContractStatus", LoanArea::contractStatus);
        api.get("/ssqSign/contractInvalid", LoanArea::contractInvalid);
        api.open("GET", "/ssqSign/page", LoanArea::signingPage);
        api.open("GET", "/ssqSign/sign", LoanArea::sign);
        api.command("coupon", LoanArea::grantCoupon);
    }

    /** The envelope of /common/stagingModel: the repayment dates offered go beside data. */
    static final class Staging extends Api.Result {
        final List<String> dateList;

        Staging(Object data, List<String> dateList) {
            super(0, null, data, 0);
            this.dateList = dateList;
        }
    }

    /** bean.Quota: the app reads used* as what is still available. */
    static Object quota(Request request) {
        User user = request.user();
        Map<String, Object> quota = new LinkedHashMap<>();
        quota.put("amount", user.creditLine);
        quota.put("creditAmount", user.creditLine);
        quota.put("totalAmount", user.creditLine);
        quota.put("usedAmount", user.availableLine);
        quota.put("usedCreditAmount", user.availableLine);
        return quota;
    }

    /** bean.Installment of data.json "rateLists" for type. */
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
        LoanStore.Coupon coupon = LoanStore.coupon(user, request.param("couponId"), type, amount);
        LoanStore.Fees fees = LoanStore.fees(type, amount, term, coupon);
        boolean couponFits = false;
        for (LoanStore.Coupon mine : LoanStore.coupons) {
            couponFits |= mine.user == user && mine.usable(type, amount);
        }
        Map<String, Object> rete = new LinkedHashMap<>();
        rete.put("totalShouldAlso", yuan(amount + fees.interest()));
        rete.put("interest", yuan(fees.interest()));
        rete.put("agencyFee", yuan(fees.agencyFee()));
        rete.put("thirdFee", yuan(fees.thirdFee()));
        rete.put("actualArrivalAmount", yuan(amount - fees.agencyFee() - fees.thirdFee()));
        rete.put("everyMonthsAmount", yuan(fees.everyMonth()));
        rete.put("isCoupon", couponFits || coupon != null ? 1 : 0);
        rete.put("discountInterest", yuan(fees.interest() - fees.discount()));
        rete.put("discountAmount", yuan(amount + fees.interest() - fees.discount()));
        rete.put("saveInterest", yuan(fees.discount()));
        return rete;
    }

    /**
     * bean.SelectDiscount list. With loanType: the unused coupons for that product, favourStatus 1 where they fit
     * amount; without: all the user's coupons, status 1 unused, 2 used, 3 expired.
     */
    static Object couponList(Request request) {
        User user = request.user();
        String loanType = request.param("loanType");
        double amount = request.param("amount") == null ? 0 : Double.parseDouble(request.param("amount"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<Object> list = new ArrayList<>();
        for (LoanStore.Coupon coupon : LoanStore.coupons) {
            boolean unused = coupon.usedBy == null && coupon.validUntil > Store.now();
            if (coupon.user != user || loanType != null && !(unused && coupon.fits(Integer.parseInt(loanType)))) {
                continue;
            }
            JsonObject kind = coupon.kind;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("couponId", coupon.couponId);
            item.put("favourStatus", loanType == null ? (unused ? 1 : 0)
                    : coupon.usable(Integer.parseInt(loanType), amount) ? 1 : 0);
            item.put("status", coupon.usedBy != null ? 2 : unused ? 1 : 3);
            item.put("favourType", kind.get("favourType").getAsString());
            item.put("rateName", kind.get("rateName").getAsString());
            item.put("couponDes", kind.get("couponDes").getAsString());
            item.put("product", kind.get("product").getAsString());
            item.put("fee", "¥" + kind.get("fee").getAsInt());
            item.put("validDate", "有效期至" + format.format(new Date(coupon.validUntil)));
            list.add(item);
        }
        return list;
    }

    /** Applies for a cash loan: days in "time", or months in "period"; answers the debtCode. */
    static Object cashLoan(Request request) {
        User user = request.user();
        double amount = amount(user, request.need("loanAmount"), LoanStore.CASH_DAYS);
        String period = request.param("period");
        boolean monthly = period != null && !period.isEmpty();
        int type = monthly ? LoanStore.CASH_MONTHS : LoanStore.CASH_DAYS;
        int term = Integer.parseInt(monthly ? period : request.need("time"));
        BankCards.Card card = BankCards.of(user, request.param("boundId"), false, "请选择银行卡");
        LoanStore.Coupon coupon = LoanStore.coupon(user, request.param("couponId"), type, amount);
        LoanStore.fees(type, amount, term, coupon);
        Store.useCode(user.mobile, "loan", request.param("verifycode"));
        return LoanStore.add(user, type, amount, term, coupon, card, null, 0, request.param("purpose")).debtCode;
    }

    /** Applies for a loan that pays the credit card boundId on loanTime: days in "deadline", or months in "period". */
    static Object behalfLoan(Request request) {
        User user = request.user();
        double amount = amount(user, request.need("amount"), LoanStore.CARD_DAYS);
        String period = request.param("period");
        boolean monthly = period != null && !period.isEmpty();
        int type = monthly ? LoanStore.CARD_MONTHS : LoanStore.CARD_DAYS;
        int term = Integer.parseInt(monthly ? period : request.need("deadline"));
        long repayDate = Long.parseLong(request.need("loanTime"));
        if (!repayDates().contains(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(repayDate)))) {
            throw new Api.Failure("请选择预约还款日期");
        }
        BankCards.Card creditCard = BankCards.of(user, request.param("boundId"), true, "请选择入账信用卡");
        BankCards.Card card = BankCards.of(user, request.param("repaycardid"), false, "请选择还款储蓄卡");
        LoanStore.Coupon coupon = LoanStore.coupon(user, request.param("couponId"), type, amount);
        LoanStore.fees(type, amount, term, coupon);
        Store.useCode(user.mobile, "repayCredit", request.param("verifycode"));
        return LoanStore.add(user, type, amount, term, coupon, card, creditCard, repayDate, null).debtCode;
    }

    /** The amount asked for: from the user's minimum, in hundreds, within the available line and the product's maximum. */
    private static double amount(User user, String text, int type) {
        double amount = Double.parseDouble(text);
        if (LoanStore.unsigned(user) != null) {
            throw new Api.Failure("您有一笔借款未完成合同签署");
        }
        if (amount < user.minAmount || amount % 100 != 0) {
            throw new Api.Failure((int) user.minAmount + "元起，以100的倍数递增");
        }
        if (amount > user.availableLine || amount > LoanStore.rules(type).get("maxamount").getAsDouble()) {
            throw new Api.Failure("借款金额超过可用额度");
        }
        return amount;
    }

    /** A new signing page URL for the unsigned contract of debtCode. */
    static Object prepareContract(Request request) {
        LoanStore.Loan loan = unsignedLoan(request);
        loan.contractKey = UUID.randomUUID().toString().replace("-", "");
        return HOST + "/ssqSign/page?contract=" + loan.contractKey;
    }

    /** bean.SsqSignQuery: status 1 signed, 0 not. */
    static Object contractStatus(Request request) {
        LoanStore.Loan loan = LoanStore.byDebtCode(request.user(), request.need("debtCode"));
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("status", loan.status == LoanStore.SIGNED ? 1 : 0);
        query.put("debtCode", loan.debtCode);
        return query;
    }

    /** Abandons the application of debtCode before its contract is signed. */
    static Object contractInvalid(Request request) {
        LoanStore.cancel(unsignedLoan(request));
        return null;
    }

    private static LoanStore.Loan unsignedLoan(Request request) {
        LoanStore.Loan loan = LoanStore.byDebtCode(request.user(), request.need("debtCode"));
        if (loan.status != LoanStore.UNSIGNED) {
            throw new Api.Failure(loan.status == LoanStore.SIGNED ? "合同已签署" : "该借款申请已取消");
        }
        return loan;
    }

    /** The contract to sign: the loan's terms and one link, to /ssqSign/sign. */
    static Object signingPage(Request request) {
        LoanStore.Loan loan = LoanStore.byContractKey(request.param("contract"));
        if (loan == null || loan.status != LoanStore.UNSIGNED) {
            return Api.Raw.page(page("<p>合同已失效</p>"));
        }
        boolean cash = loan.creditCard == null;
        boolean monthly = loan.type == LoanStore.CASH_MONTHS || loan.type == LoanStore.CARD_MONTHS;
        return Api.Raw.page(page("<h3>" + (cash ? "借款合同（立刻借现金）" : "借款合同（代还信用卡）") + "</h3>"
                + "<p>合同编号：" + loan.debtCode + "</p>"
                + "<p>借款金额：" + yuan(loan.amount) + "元，期限：" + loan.term + (monthly ? "个月" : "天") + "</p>"
                + "<p>利息：" + yuan(loan.fees.interest() - loan.fees.discount()) + "元，居间服务费："
                + yuan(loan.fees.agencyFee()) + "元，第三方服务费：" + yuan(loan.fees.thirdFee()) + "元</p>"
                + "<p>" + (cash ? "收款" : "还款") + "银行卡：" + loan.card.bankname + " 尾号"
                + loan.card.cardno.substring(loan.card.cardno.length() - 4) + "</p>"
                + "<p><a href=\"" + HOST + "/ssqSign/sign?contract=" + loan.contractKey + "\">确认签署</a></p>"));
    }

    /** The page's link: records the signature, then redirects to the "testapp" URL the app catches. */
    static Object sign(Request request) {
        LoanStore.Loan loan = LoanStore.byContractKey(request.param("contract"));
        if (loan == null || loan.status != LoanStore.UNSIGNED) {
            return Api.Raw.page(page("<p>合同已失效</p>"));
        }
        loan.status = LoanStore.SIGNED;
        loan.signed = Store.now();
        return Api.Raw.redirect(HOST + "/testapp/signed?debtCode=" + loan.debtCode);
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>借款合同</title></head><body>" + body
                + "</body></html>";
    }

    /** Console: coupon &lt;mobile&gt; &lt;kind&gt; grants a coupon of a data.json "coupons" kind. */
    static String grantCoupon(String[] args) {
        if (args.length < 2 || !Store.data("coupons").getAsJsonObject().has(args[1])) {
            throw new Api.Failure("usage: coupon <mobile> <kind of data.json coupons>");
        }
        User user = Store.user(args[0]);
        if (user == null) {
            throw new Api.Failure("no user " + args[0]);
        }
        return String.valueOf(LoanStore.addCoupon(user, Store.data("coupons").getAsJsonObject().getAsJsonObject(args[1])).couponId);
    }

    private static String yuan(double amount) {
        return String.format("%.2f", amount);
    }
}

package com.jaldaza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The loans (cash loans and credit-card repayment loans, each with its e-contract) and the users' coupons, with the
 * fee rules of data.json ("rules", "rateLists") they are priced by.
 */
final class LoanStore {

    /** Loan.type, the app's loanType: cash in days, card repayment in days, cash in months, card repayment in months. */
    static final int CASH_DAYS = 1;
    static final int CARD_DAYS = 2;
    static final int CASH_MONTHS = 4;
    static final int CARD_MONTHS = 5;

    /** Loan.status, in the app's progress numbers: applied, contract not signed yet (it holds credit). */
    static final int UNSIGNED = 1;
    /** Contract signed; the application is in review. */
    static final int SIGNED = 3;
    /** Abandoned before signing (/ssqSign/contractInvalid); credit and coupon are released. */
    static final int CANCELLED = 100;

    static final class Loan {
        final long dealId;
        final String debtCode;
        final User user;
        final int type;
        final double amount;
        /** Days for types 1 and 2, months for types 4 and 5. */
        final int term;
        final Fees fees;
        final Coupon coupon;
        /** The debit card: it receives a cash loan and repays either loan. */
        final BankCards.Card card;
        /** Card repayment only (else null / 0): the credit card paid off, and the repayment date chosen (epoch ms). */
        final BankCards.Card creditCard;
        final long repayDate;
        /** Cash loans: the purpose picked. */
        final String purpose;
        final long created = Store.now();
        int status = UNSIGNED;
        /** When the contract was signed (epoch ms), 0 before. */
        long signed;
        /** The key in the URL of the signing page, new for each /ssqSign/prepareContract. */
        String contractKey;

        Loan(long dealId, User user, int type, double amount, int term, Fees fees, Coupon coupon, BankCards.Card card,
                BankCards.Card creditCard, long repayDate, String purpose) {
            this.dealId = dealId;
            this.debtCode = "D" + dealId;
            this.user = user;
            this.type = type;
            this.amount = amount;
            this.term = term;
            this.fees = fees;
            this.coupon = coupon;
            this.card = card;
            this.creditCard = creditCard;
            this.repayDate = repayDate;
            this.purpose = purpose;
        }
    }

    /**
     * What a loan costs: interest over the whole term, the agency and third-party fees (kept back from the amount paid
     * out), the interest a coupon waives, and for monthly loans the amount due each month; all in yuan, rounded up to
     * the cent.
     */
    record Fees(double interest, double agencyFee, double thirdFee, double discount, double everyMonth) {
    }

    /** A coupon granted to a user (console "coupon"), of a kind in data.json "coupons". */
    static final class Coupon {
        final long couponId;
        final User user;
        final JsonObject kind;
        final long validUntil;
        /** The loan it is used by, or null. */
        Loan usedBy;

        Coupon(long couponId, User user, JsonObject kind, long validUntil) {
            this.couponId = couponId;
            this.user = user;
            this.kind = kind;
            this.validUntil = validUntil;
        }

        boolean fits(int loanType) {
            for (JsonElement type : kind.getAsJsonArray("loanTypes")) {
                if (type.getAsInt() == loanType) {
                    return true;
                }
            }
            return false;
        }

        boolean usable(int loanType, double amount) {
            return usedBy == null && validUntil > Store.now() && fits(loanType)
                    && amount >= kind.get("minAmount").getAsDouble();
        }
    }

    static final List<Loan> loans = new ArrayList<>();
    static final List<Coupon> coupons = new ArrayList<>();
    private static long lastDealId = 100000;
    private static long lastCouponId = 0;

    static Loan add(User user, int type, double amount, int term, Coupon coupon, BankCards.Card card,
            BankCards.Card creditCard, long repayDate, String purpose) {
        Loan loan = new Loan(++lastDealId, user, type, amount, term, fees(type, amount, term, coupon), coupon, card,
                creditCard, repayDate, purpose);
        loans.add(loan);
        if (coupon != null) {
            coupon.usedBy = loan;
        }
        user.availableLine -= amount;
        return loan;
    }

    static void cancel(Loan loan) {
        loan.status = CANCELLED;
        loan.user.availableLine += loan.amount;
        if (loan.coupon != null) {
            loan.coupon.usedBy = null;
        }
    }

    static Coupon addCoupon(User user, JsonObject kind) {
        long valid = Store.now() + kind.get("validDays").getAsLong() * 24 * 3600 * 1000;
        Coupon coupon = new Coupon(++lastCouponId, user, kind, valid);
        coupons.add(coupon);
        return coupon;
    }

    /** The user's loan with this debtCode; fails when there is none. */
    static Loan byDebtCode(User user, String debtCode) {
        for (Loan loan : loans) {
            if (loan.user == user && loan.debtCode.equals(debtCode)) {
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
            if (loan.user == user && loan.status == UNSIGNED) {
                return loan;
            }
        }
        return null;
    }

    /** The user's coupon couponId usable for this loan, or null for couponId null; fails otherwise. */
    static Coupon coupon(User user, String couponId, int loanType, double amount) {
        if (couponId == null) {
            return null;
        }
        for (Coupon coupon : coupons) {
            if (coupon.user == user && String.valueOf(coupon.couponId).equals(couponId)
                    && coupon.usable(loanType, amount)) {
                return coupon;
            }
        }
        throw new Api.Failure("该优惠券不可用");
    }

    /** data.json "rules": "loan" prices cash loans, "creditcard" card repayment loans. */
    static JsonObject rules(int type) {
        boolean cash = type == CASH_DAYS || type == CASH_MONTHS;
        return Store.data("rules").getAsJsonObject().getAsJsonObject(cash ? "loan" : "creditcard");
    }

    /**
     * Interest is amount x daily rate x days, or amount x monthly rate x months with the month rate of data.json
     * "rateLists" 4 (the list both monthly products are quoted from); the fees are amount x brokerRate and amount x
     * thirdpartyRate; a coupon waives up to its value of the interest. Fails for a term the rules do not offer.
     */
    static Fees fees(int type, double amount, int term, Coupon coupon) {
        JsonObject rules = rules(type);
        boolean monthly = type == CASH_MONTHS || type == CARD_MONTHS;
        double rate = 0;
        if (monthly) {
            for (JsonElement row : Store.data("rateLists").getAsJsonObject().getAsJsonObject("4").getAsJsonArray("list")) {
                if (row.getAsJsonObject().get("debtMonth").getAsInt() == term) {
                    rate = row.getAsJsonObject().get("monthRate").getAsDouble();
                }
            }
        } else if (term >= rules.get("mindays").getAsInt() && term <= rules.get("maxdays").getAsInt()) {
            rate = rules.get("interest").getAsDouble();
        }
        if (rate == 0) {
            throw new Api.Failure("不支持的借款期限");
        }
        double interest = cent(amount * rate * term);
        double discount = coupon == null ? 0 : Math.min(interest, coupon.kind.get("fee").getAsDouble());
        return new Fees(interest, cent(amount * rules.get("brokerRate").getAsDouble()),
                cent(amount * rules.get("thirdpartyRate").getAsDouble()), discount,
                monthly ? cent((amount + interest - discount) / term) : 0);
    }

    /** Rounded up to the cent (after dropping the binary noise below 1e-6 yuan). */
    static double cent(double yuan) {
        return BigDecimal.valueOf(yuan).setScale(6, RoundingMode.HALF_UP).setScale(2, RoundingMode.CEILING).doubleValue();
    }
}

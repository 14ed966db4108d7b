package com.jaldaza.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users' bound bank cards (bean.BankCard) and /user/queryBankcard. Binding through the app is not here yet:
 * console "card" binds one as the back office would.
 */
final class BankCards {

    /** One bound card, keyed as bean.BankCard. */
    static final class Card {
        final long boundId;
        final User user;
        final boolean credited;
        final String bankcode;
        final String bankname;
        final String cardno;
        /** "ght" (bound through the payment channel) or "yb". */
        String authsource = "ght";
        /** 0 not verified, 1 verified. */
        int authstatus = 1;
        /** 0 needs a payment verification, 1 usable. */
        int paystatus = 1;

        Card(long boundId, User user, boolean credited, String bankcode, String bankname, String cardno) {
            this.boundId = boundId;
            this.user = user;
            this.credited = credited;
            this.bankcode = bankcode;
            this.bankname = bankname;
            this.cardno = cardno;
        }

        /** The bean.BankCard the app reads. */
        Map<String, Object> bean() {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("boundId", boundId);
            card.put("bankId", boundId);
            card.put("credited", credited);
            card.put("bankcode", bankcode);
            card.put("bankname", bankname);
            card.put("cardno", cardno);
            card.put("lastCardNumber", cardno.substring(cardno.length() - 4));
            card.put("authsource", authsource);
            card.put("authstatus", authstatus);
            card.put("paystatus", paystatus);
            card.put("unBank", 1);
            card.put("mobile", user.mobile);
            return card;
        }
    }

    static final List<Card> cards = new ArrayList<>();
    private static long lastBoundId = 500;

    static void register(Api api) {
        api.get("/user/queryBankcard", BankCards::query);
        api.command("card", BankCards::bind);
    }

    /** type 0 all cards, 1 debit cards, 2 credit cards. */
    static Object query(Request request) {
        User user = request.user();
        String type = request.need("type");
        List<Object> list = new ArrayList<>();
        for (Card card : cards) {
            if (card.user == user && (type.equals("0") || card.credited == type.equals("2"))) {
                list.add(card.bean());
            }
        }
        return list;
    }

    /** The user's card boundId of the given kind, or a failure with message. */
    static Card of(User user, String boundId, boolean credited, String message) {
        for (Card card : cards) {
            if (card.user == user && card.credited == credited && String.valueOf(card.boundId).equals(boundId)) {
                return card;
            }
        }
        throw new Api.Failure(message);
    }

    /** Console: card &lt;mobile&gt; debit|credit &lt;bankcode&gt; &lt;bankname&gt; binds a usable card. */
    static String bind(String[] args) {
        if (args.length < 4 || !args[1].matches("debit|credit")) {
            throw new Api.Failure("usage: card <mobile> debit|credit <bankcode> <bankname>");
        }
        User user = Store.user(args[0]);
        if (user == null) {
            throw new Api.Failure("no user " + args[0]);
        }
        long boundId = ++lastBoundId;
        String cardno = (args[1].equals("credit") ? "6225" : "6222") + String.format("%012d", user.uid * 1000 + boundId);
        cards.add(new Card(boundId, user, args[1].equals("credit"), args[2], args[3], cardno));
        user.bankCnt++;
        return boundId + " " + cardno;
    }
}

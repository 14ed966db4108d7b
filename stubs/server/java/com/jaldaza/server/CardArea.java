package com.jaldaza.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's bound debit cards as /user/queryBankcard lists them (bean.BankCard), and the back-office console
 * "bindcard <mobile> <cardno>" that binds one. Only what the instalment purchase needs: the card area replaces it.
 */
final class CardArea {

    static final Map<User, List<Map<String, Object>>> cards = new HashMap<>();
    private static long lastBoundId = 50000;

    static void register(Api api) {
        api.get("/user/queryBankcard", CardArea::queryBankcard);
        api.command("bindcard", CardArea::bindCard);
    }

    /** type 0 all cards, 1 debit cards, 2 credit cards (none bound here). */
    static Object queryBankcard(Request request) {
        List<Map<String, Object>> list = cards.getOrDefault(request.user(), new ArrayList<>());
        return request.need("type").equals("2") ? new ArrayList<>() : list;
    }

    static String bindCard(String[] args) {
        if (args.length < 2 || !args[1].matches("\\d{16,19}")) {
            throw new Api.Failure("usage: bindcard <mobile> <16-19 digit cardno>");
        }
        User user = Store.user(args[0]);
        if (user == null) {
            throw new Api.Failure("no user " + args[0]);
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("boundId", ++lastBoundId);
        card.put("bankId", 3);
        card.put("bankname", "招商银行");
        card.put("bankcode", "CMB");
        card.put("cardno", args[1]);
        card.put("lastCardNumber", args[1].substring(args[1].length() - 4));
        card.put("credited", false);
        card.put("authsource", "ght");
        card.put("authstatus", 1);
        card.put("paystatus", 1);
        card.put("unBank", 1);
        card.put("mobile", user.mobile);
        cards.computeIfAbsent(user, u -> new ArrayList<>()).add(card);
        user.bankCnt++;
        return user.mobile + " " + card.get("boundId");
    }
}

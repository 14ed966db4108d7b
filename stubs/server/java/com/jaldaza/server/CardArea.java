package com.jaldaza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The users' bank cards. A debit card is bound by /user/addBankcard (a code goes to the card's mobile) and
 * /user/verifyBankcard; a credit card through the GHT channel: /ghtfiled/filed hands out the session's 3DES key,
 * /ghtpayment/sendMsgGHT sends a code for a purpose (bk bind, pm payment check, un unbind), and bindBankcardGHT,
 * paymentGHT and unBindBankCard take their fields 3DES-encrypted with that key. The bank of a card comes from the
 * first six digits (data.json "cardBins"); its bankcode is one every screen has an icon for. The back office binds a
 * verified, usable card with the console command {@code card <mobile> <cardno> [paystatus]} (the kind and bank from the
 * number; paystatus 0 leaves a credit card awaiting its payment check).
 * Other areas find a user's cards with {@link #of} and {@link #bound}, and read a 3DES field of the session with
 * {@link #decrypt} (the key /ghtfiled/filed handed out, {@link Store.Session#desKey}).
 */
final class CardArea {

    /** One bound card, as bean.BankCard shows it. */
    static final class Card {
        final long boundId;
        final User user;
        final String cardno;
        final JsonObject bank;
        final boolean credited;
        final String mobile;
        /** Credit cards: 0 until the payment check (paymentGHT) passed, then 1. Debit cards are usable at once. */
        int paystatus;

        Card(long boundId, User user, String cardno, JsonObject bank, boolean credited, String mobile) {
            this.boundId = boundId;
            this.user = user;
            this.cardno = cardno;
            this.bank = bank;
            this.credited = credited;
            this.mobile = mobile;
            this.paystatus = credited ? 0 : 1;
        }

        String bankname() {
            return bank.get("bankname").getAsString();
        }

        String bankcode() {
            return bank.get("bankcode").getAsString();
        }

        /** bean.BankCard: authsource "ght", authstatus 1 (verified); unBank 1 lets a credit card be unbound. */
        Map<String, Object> bean() {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("boundId", boundId);
            bean.put("bankId", bank.get("bankId").getAsInt());
            bean.put("bankname", bankname());
            bean.put("bankcode", bankcode());
            bean.put("cardno", cardno);
            bean.put("lastCardNumber", cardno.substring(cardno.length() - 4));
            bean.put("credited", credited);
            bean.put("authsource", "ght");
            bean.put("authstatus", 1);
            bean.put("paystatus", paystatus);
            bean.put("unBank", credited ? 1 : 0);
            bean.put("mobile", mobile);
            return bean;
        }
    }

    /** A card waiting for the code sent to its mobile. */
    private record Pending(User user, String cardno, JsonObject bank, boolean credited, String mobile) {
    }

    /** A GHT code sent to a mobile for one purpose (filed2 of sendMsgGHT). */
    private record Message(User user, String mobile, String purpose) {
    }

    static final List<Card> cards = new ArrayList<>();
    private static final Map<String, Pending> pending = new HashMap<>();
    private static final Map<String, Message> messages = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static long lastId = 5000;

    static void register(Api api) {
        api.get("/user/queryBankcard", CardArea::query);
        api.get("/user/addBankcard", CardArea::add);
        api.get("/user/verifyBankcard", CardArea::verify);
        api.post("/ghtfiled/filed", CardArea::key);
        api.post("/ghtpayment/sendMsgGHT", CardArea::sendMessage);
        api.post("/ghtpayment/bindBankcardGHT", CardArea::bindCredit);
        api.post("/ghtpayment/paymentGHT", CardArea::payment);
        api.post("/ghtpayment/unBindBankCard", CardArea::unbind);
        api.command("card", CardArea::console);
    }

    /** The user's cards, oldest first: type 0 all, 1 debit, 2 credit. */
    static List<Card> of(User user, int type) {
        List<Card> list = new ArrayList<>();
        for (Card card : cards) {
            if (card.user == user && (type == 0 || card.credited == (type == 2))) {
                list.add(card);
            }
        }
        return list;
    }

    /** The user's card boundId of the given kind; fails with message when there is none. */
    static Card bound(User user, String boundId, boolean credited, String message) {
        for (Card card : of(user, credited ? 2 : 1)) {
            if (String.valueOf(card.boundId).equals(boundId)) {
                return card;
            }
        }
        throw new Api.Failure(message);
    }

    static Object query(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card card : of(request.user(), Integer.parseInt(request.need("type")))) {
            list.add(card.bean());
        }
        return list;
    }

    /** cardType 1 (debit; 2 would be credit): keeps the card pending and answers its requestId. */
    static Object add(Request request) {
        User user = request.user();
        boolean credited = "2".equals(request.param("cardType"));
        String cardno = request.need("cardNumber");
        String mobile = AccountArea.mobile(request, "mobile");
        if (!cardno.matches("\\d{15,19}")) {
            throw new Api.Failure("请输入正确的银行卡号");
        }
        JsonObject bank = bank(cardno, credited);
        unbound(cardno);
        String requestId = "R" + (++lastId);
        pending.put(requestId, new Pending(user, cardno, bank, credited, mobile));
        Store.sendCode(requestId, mobile, "bankCard");
        return requestId;
    }

    static Object verify(Request request) {
        User user = request.user();
        String requestId = request.need("requestid");
        Pending card = pending.get(requestId);
        if (card == null || card.user != user) {
            throw new Api.Failure("绑卡申请已失效，请重新提交");
        }
        Store.useCode(requestId, "bankCard", request.param("verifycode"));
        pending.remove(requestId);
        bind(user, card.cardno, card.bank, card.credited, card.mobile);
        return null;
    }

    /** bean.AddCredFiled: filed1 = Base64 of the session's 24-character 3DES key (made on the first call). */
    static Object key(Request request) {
        request.user();
        if (request.session.desKey == null) {
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 24; i++) {
                key.append((char) ('A' + random.nextInt(26)));
            }
            request.session.desKey = key.toString();
        }
        return Map.of("filed1", Base64.getEncoder().encodeToString(request.session.desKey.getBytes(StandardCharsets.UTF_8)));
    }

    /** filed1 = the mobile (plain), filed2 = purpose; answers the message id (bean.Sendmsgght filed1). */
    static Object sendMessage(Request request) {
        User user = request.user();
        String mobile = AccountArea.mobile(request, "filed1");
        String purpose = request.need("filed2");
        if (!purpose.equals("bk") && !purpose.equals("pm") && !purpose.equals("un")) {
            throw new Api.Failure("不支持的短信类型");
        }
        String id = "M" + (++lastId);
        messages.put(id, new Message(user, mobile, purpose));
        Store.sendCode(id, mobile, purpose);
        return Map.of("filed1", id);
    }

    /** filed1 card, filed3 mobile, filed4 code, filed5 expiry MMYY, filed6 CVV (all 3DES), filed7 the "bk" message id. */
    static Object bindCredit(Request request) {
        User user = request.user();
        String cardno = decrypt(request, "filed1");
        String mobile = decrypt(request, "filed3");
        String code = decrypt(request, "filed4");
        String expiry = decrypt(request, "filed5");
        String cvv = decrypt(request, "filed6");
        if (!cardno.matches("\\d{15,16}")) {
            throw new Api.Failure("请输入正确的信用卡卡号");
        }
        if (!expiry.matches("(0[1-9]|1[0-2])\\d{2}") || !cvv.matches("\\d{3}")) {
            throw new Api.Failure("有效期或安全码不正确");
        }
        JsonObject bank = bank(cardno, true);
        useMessage(request, "filed7", "bk", mobile, code);
        Card card = bind(user, cardno, bank, true, mobile);
        return Map.of("boundId", card.boundId, "bankCode", card.bankcode(), "bankName", card.bankname());
    }

    /** filed1 code (3DES), filed2 the "pm" message id, filed3 card (3DES): the 1-yuan check passed, the card is usable. */
    static Object payment(Request request) {
        Card card = card(request.user(), decrypt(request, "filed3"));
        useMessage(request, "filed2", "pm", card.mobile, decrypt(request, "filed1"));
        card.paystatus = 1;
        return null;
    }

    /** filed1 card (3DES), filed2 code (3DES), filed3 the "un" message id. */
    static Object unbind(Request request) {
        User user = request.user();
        Card card = card(user, decrypt(request, "filed1"));
        useMessage(request, "filed3", "un", card.mobile, decrypt(request, "filed2"));
        cards.remove(card);
        user.bankCnt = of(user, 0).size();
        return null;
    }

    private static void unbound(String cardno) {
        for (Card card : cards) {
            if (card.cardno.equals(cardno)) {
                throw new Api.Failure("该银行卡已绑定");
            }
        }
    }

    /** Console: card <mobile> <cardno> [paystatus] binds the card, verified, usable unless paystatus 0; prints its boundId. */
    static String console(String[] args) {
        if (args.length < 2) {
            throw new Api.Failure("usage: card <mobile> <cardno> [paystatus]");
        }
        User user = Store.user(args[0]);
        if (user == null) {
            throw new Api.Failure("no user " + args[0]);
        }
        Card card = bind(user, args[1]);
        card.paystatus = args.length > 2 ? Integer.parseInt(args[2]) : card.paystatus;
        return String.valueOf(card.boundId);
    }

    /** Binds the card as the back office does: kind and bank from the number, verified and usable. */
    static Card bind(User user, String cardno) {
        JsonObject bank = bank(cardno);
        Card card = bind(user, cardno, bank, bank.get("credited").getAsBoolean(), user.mobile);
        card.paystatus = 1;
        return card;
    }

    private static Card bind(User user, String cardno, JsonObject bank, boolean credited, String mobile) {
        unbound(cardno);
        Card card = new Card(++lastId, user, cardno, bank, credited, mobile);
        cards.add(card);
        user.bankCnt = of(user, 0).size();
        return card;
    }

    private static Card card(User user, String cardno) {
        for (Card card : of(user, 0)) {
            if (card.cardno.equals(cardno)) {
                return card;
            }
        }
        throw new Api.Failure("未找到该银行卡");
    }

    /** The bank of the card's first six digits; fails for an unknown bank or the wrong kind of card. */
    private static JsonObject bank(String cardno, boolean credited) {
        JsonObject bank = bank(cardno);
        if (bank.get("credited").getAsBoolean() != credited) {
            throw new Api.Failure(credited ? "请使用信用卡" : "请使用储蓄卡");
        }
        return bank;
    }

    private static JsonObject bank(String cardno) {
        for (JsonElement element : Store.list("cardBins")) {
            if (cardno.startsWith(element.getAsJsonObject().get("bin").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new Api.Failure("暂不支持该银行卡");
    }

    /** Checks (and consumes) the code of message id param: it must be this user's, for purpose, sent to mobile. */
    private static void useMessage(Request request, String param, String purpose, String mobile, String code) {
        String id = request.need(param);
        Message message = messages.get(id);
        if (message == null || message.user != request.user() || !message.purpose.equals(purpose)
                || !message.mobile.equals(mobile)) {
            throw new Api.Failure("请先获取验证码");
        }
        Store.useCode(id, purpose, code);
        messages.remove(id);
    }

    /** The 3DES field param decrypted with the session's key (DESede/CBC/PKCS5Padding, IV "01234567", Base64). */
    static String decrypt(Request request, String param) {
        String key = request.session.desKey;
        if (key == null) {
            throw new Api.Failure("请先获取密钥");
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec("01234567".getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(request.need(param)));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new Api.Failure("数据校验失败");
        }
    }
}

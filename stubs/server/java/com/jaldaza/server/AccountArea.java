package com.jaldaza.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Users: register, login (both bind the user to the calling token), the account header (user info, credit line),
 * the quota, password and mobile changes, closing the account; console "approve" grants a credit line, "identity"
 * records a checked identity, "reject" turns a credit application down.
 */
final class AccountArea {

    static void register(Api api) {
        api.get("/user/getUserInfo", request -> request.user().info());
        api.post("/user/login", AccountArea::login);
        api.post("/user/register", AccountArea::register);
        api.post("/user/resetPassword", AccountArea::resetPassword);
        api.post("/user/modifyPassword", AccountArea::modifyPassword);
        api.post("/user/modifyMobile", AccountArea::modifyMobile);
        api.get("/user/userBlack", AccountArea::userBlack);
        api.get("/user/retrieveCreditline", AccountArea::creditLine);
        api.get("/user/myCredit", AccountArea::quota);
        api.command("approve", AccountArea::approve);
        api.command("identity", AccountArea::identity);
        api.command("reject", AccountArea::reject);
    }

    static Object login(Request request) {
        User user = Store.user(request.need("username"));
        if (user == null || !user.password.equals(request.need("password"))) {
            throw new Api.Failure("手机号或密码错误");
        }
        if (user.blacklisted) {
            throw new Api.Failure("该账户已注销");
        }
        request.session.user = user;
        return user.info();
    }

    static Object register(Request request) {
        String mobile = mobile(request, "username");
        String password = request.need("password");
        if (Store.user(mobile) != null) {
            throw new Api.Failure("该手机号已注册");
        }
        Store.useCode(mobile, "onLineRegister", request.param("verifycode"));
        User user = Store.addUser(mobile, password);
        request.session.user = user;
        return user.info();
    }

    static Object resetPassword(Request request) {
        String mobile = request.need("username");
        User user = Store.user(mobile);
        if (user == null) {
            throw new Api.Failure("该手机号未注册");
        }
        String password = request.need("password");
        Store.useCode(mobile, "forgotPassword", request.param("verifycode"));
        user.password = password;
        return null;
    }

    static Object modifyPassword(Request request) {
        User user = request.user();
        if (!user.password.equals(request.need("oldPassword"))) {
            throw new Api.Failure("原密码错误");
        }
        user.password = request.need("newPassword");
        return null;
    }

    /** Needs the code sent to the new mobile, the full ID number and the password. */
    static Object modifyMobile(Request request) {
        User user = request.user();
        String mobile = mobile(request, "mobile");
        if (Store.user(mobile) != null) {
            throw new Api.Failure("该手机号已注册");
        }
        if (user.idNumber == null) {
            throw new Api.Failure("请先完成实名认证");
        }
        if (!user.idNumber.equalsIgnoreCase(request.need("identify"))) {
            throw new Api.Failure("身份证号不正确");
        }
        if (!user.password.equals(request.need("password"))) {
            throw new Api.Failure("密码错误");
        }
        Store.useCode(mobile, "modifyMobile", request.param("verifycode"));
        user.mobile = mobile;
        user.changedUsername = true;
        return user.info();
    }

    /** Closes the account: every token of the user goes back to anonymous and login is refused from now on. */
    static Object userBlack(Request request) {
        User user = request.user();
        user.blacklisted = true;
        for (Store.Session session : Store.sessions.values()) {
            if (session.user == user) {
                session.user = null;
            }
        }
        return null;
    }

    /** bean.CreditLine for the account header. */
    static Object creditLine(Request request) {
        User user = request.user();
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("creditLine", user.creditLine);
        line.put("availableLine", user.availableLine);
        line.put("repayAmount", Loan.repayAmount(user));
        line.put("score", user.score);
        line.put("totalScore", credit().get("totalScore").getAsDouble());
        return line;
    }

    /**
     * bean.Quota: one credit line serves both products (cash: amount, card repayment: creditAmount); the app reads
     * used* as what is still available.
     */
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

    /** Console: approve <mobile> <creditLine> [score] grants the credit line (userStatus 2). */
    static String approve(String[] args) {
        if (args.length < 2) {
            throw new Api.Failure("usage: approve <mobile> <creditLine> [score]");
        }
        User user = Store.user(args[0]);
        if (user == null) {
            throw new Api.Failure("no user " + args[0]);
        }
        user.creditLine = Double.parseDouble(args[1]);
        user.availableLine = user.creditLine;
        user.minAmount = credit().get("minAmount").getAsDouble();
        user.score = args.length > 2 ? Double.parseDouble(args[2]) : user.score;
        user.userStatus = 2;
        return user.mobile + " " + user.creditLine;
    }

    /** Console: identity <mobile> <realName> <idNumber> records the identity the back office checked (authentication 1). */
    static String identity(String[] args) {
        if (args.length < 3 || !args[2].matches("\\d{17}[\\dXx]")) {
            throw new Api.Failure("usage: identity <mobile> <realName> <18-character idNumber>");
        }
        User user = consoleUser(args[0]);
        user.realName = args[1];
        user.idNumber = args[2];
        user.authentication = 1;
        return user.mobile + " " + user.realName;
    }

    /** Console: reject <mobile> turns the user's credit application down (userStatus -1). */
    static String reject(String[] args) {
        if (args.length < 1) {
            throw new Api.Failure("usage: reject <mobile>");
        }
        User user = consoleUser(args[0]);
        user.userStatus = -1;
        return user.mobile;
    }

    private static User consoleUser(String mobile) {
        User user = Store.user(mobile);
        if (user == null) {
            throw new Api.Failure("no user " + mobile);
        }
        return user;
    }

    private static JsonObject credit() {
        return Store.data("credit").getAsJsonObject();
    }

    /** The 11-digit mobile number in parameter name. */
    static String mobile(Request request, String name) {
        String mobile = request.need(name);
        if (!mobile.matches("1\\d{10}")) {
            throw new Api.Failure("手机号格式不正确");
        }
        return mobile;
    }
}
